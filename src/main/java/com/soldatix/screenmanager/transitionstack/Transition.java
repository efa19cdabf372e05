package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * Visual effect blending the outgoing and incoming screen textures.
 */
public interface Transition {

    void dispose();

    /**
     * Renders transition visual effect
     *
     * @return true if transition is done and it should be killed. false otherwise
     */
    boolean render(Batch batch, float delta, Texture textureOut, Texture textureIn);
}

package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.screenmanager.transitionstack.Transition;

/**
 * Switches to the new screen at once: draws it a single time and reports done on the first call.
 */
public class InstantTransition implements Transition {

    @Override
    public boolean render(Batch batch, float delta, Texture textureOut, Texture textureIn) {
        // The colour is set to white so that no earlier tint reaches the new screen.
        batch.setColor(Color.WHITE);
        batch.begin();
        // v 0..1 flips the frame buffer texture upright.
        batch.draw(textureIn, 0, 0, textureIn.getWidth(), textureIn.getHeight(), 0, 0, 1, 1);
        batch.end();
        // Done after the first frame. textureOut is never drawn.
        return true;
    }

    @Override
    public void dispose() {
    }
}

package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

/**
 * Cross-fades from the old screen to the new one: the new screen is drawn over the old with alpha
 * equal to progress.
 */
public class FadeTransition extends ProgressTransition {

    public FadeTransition duration(float duration) {
        setDuration(duration);
        return this;
    }

    @Override
    protected void render(Batch batch, float delta, float progress, Texture textureOut, Texture textureIn) {
        batch.begin();
        // The batch colour carries over between draws, so it is set to white for the old screen.
        batch.setColor(Color.WHITE);
        // v 0..1 flips the frame buffer textures upright.
        batch.draw(textureOut, 0, 0, textureOut.getWidth(), textureOut.getHeight(), 0, 0, 1, 1);
        // Example: progress 0.25 draws the new screen at a quarter opacity over the old one.
        batch.setColor(1f, 1f, 1f, progress);
        batch.draw(textureIn, 0, 0, textureIn.getWidth(), textureIn.getHeight(), 0, 0, 1, 1);
        batch.end();
    }
}

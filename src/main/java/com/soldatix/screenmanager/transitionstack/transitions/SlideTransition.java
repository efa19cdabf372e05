package com.soldatix.screenmanager.transitionstack.transitions;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

/**
 * The new screen slides in from the right while the old one slides off to the left.
 */
public class SlideTransition extends ProgressTransition {

    public SlideTransition() {
        // Fast at the start and slowing towards the end.
        setInterpolation(Interpolation.pow2Out);
    }

    @Override
    protected void render(Batch batch, float delta, float progress, Texture textureOut, Texture textureIn) {
        // Example: width 1200 and progress 0.5 put the old screen at x -600 and the new one at
        // 600.
        float offset = textureIn.getWidth() * progress;

        batch.setColor(Color.WHITE);
        batch.begin();
        // v 0..1 flips the frame buffer textures upright.
        batch.draw(textureOut, -offset, 0, textureOut.getWidth(), textureOut.getHeight(), 0, 0, 1, 1);
        // The new screen starts one width to the right and ends at x 0.
        batch.draw(textureIn, textureIn.getWidth() - offset, 0, textureIn.getWidth(), textureIn.getHeight(), 0, 0, 1, 1);
        batch.end();
    }
}

/*
 * Slides both screens upward over 0.75 seconds with circleOut easing. At progress 0 texture A
 * fills the screen and texture B sits one full height below it. At progress 1, A has moved one
 * height above the screen and B rests at the origin.
 */
package com.soldatix.petool.loadscreen;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.screenmanager.transitionstack.ProgressTransition;

public class PostLoadTransition extends ProgressTransition {

    public PostLoadTransition() {
        setDuration(0.75f);
        setInterpolation(Interpolation.circleOut);
    }

    @Override
    protected void render(Batch batch, float delta, float progress, Texture textureA, Texture textureB) {
        // Reset the batch color before drawing.
        batch.setColor(Color.WHITE);

        batch.begin();
        // With v = 0 and v2 = 1, the texture is flipped vertically compared with a default draw.
        batch.draw(textureB, 0, -textureB.getHeight()*(1f-progress), textureB.getWidth(), textureB.getHeight(), 0, 0, 1, 1);
        batch.draw(textureA, 0,  textureA.getHeight()*progress,      textureA.getWidth(), textureA.getHeight(), 0, 0, 1, 1);
        batch.end();
    }
}

/*
 * Screen-change animation that pulls one rendered screen vertically over another during a fixed
 * 0.5 second run. render adds up frame deltas into an eased progress value from 0 to 1 and draws
 * both screen textures. It then hands the same progress to renderScreens, where In slides the
 * destination down over the source and Out slides the source up off the destination. Each variant
 * draws a shadow strip under the moving screen's lower edge.
 */
package com.soldatix.petool.screenmanager;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MathUtils2;
import com.soldatix.petool.App;
import com.soldatix.screenmanager.transitionstack.Transition;

public abstract class PullTransition implements Transition {

    public static final float DURATION = 0.5f;

    /**
     * Seconds since this transition's first render. It is never reset, so each instance animates
     * only once.
     */
    private float deltaCounter;

    /**
     * Taken from the app's AssetManager when the instance is created, so the shadow texture must
     * already be loaded by then.
     */
    protected final Texture shadowTexture = App.inst().getAssets().get("textures/pull_transition_shadow.png");

    /**
     * Only the nested In and Out classes can construct this class.
     */
    private PullTransition() {
    }

    @Override
    public boolean render(Batch batch, float delta, Texture srcTexture, Texture dstTexture) {
        deltaCounter += delta;

        // Maps elapsed time over 0 to DURATION onto a progress of 0 to 1 through a pow5Out curve,
        // so most of the movement happens early in the half second.
        float progress = MathUtils2.lerpCut(deltaCounter, 0f, DURATION, 0f, 1f, Interpolation.pow5Out);

        batch.begin();
        batch.setColor(Color.WHITE);
        // Draw the source screen as background
        batch.draw(srcTexture, 0, 0, srcTexture.getWidth(), srcTexture.getHeight(), 0f, 0f, 1f, 1f);
        // Draw the top screen
        batch.draw(dstTexture, 0, dstTexture.getHeight() * (1f - progress), dstTexture.getWidth(), dstTexture.getHeight(), 0f, 0f, 1f, 1f);
        batch.end();

        renderScreens(batch, srcTexture, dstTexture, progress);

        // Returning true tells the caller the transition is finished, once at least DURATION
        // seconds have piled up.
        return deltaCounter >= DURATION;
    }

    @Override
    public void dispose() {
    }

    protected abstract void renderScreens(Batch batch, Texture srcTexture, Texture dstTexture, float progress);


    /**
     * Pulls the new screen down from above. It fades from transparent to opaque, and its shadow
     * grows to half opacity as it settles at y 0.
     */
    public static class In extends PullTransition {
        @Override
        protected void renderScreens(Batch batch, Texture srcTexture, Texture dstTexture, float progress) {
            float screenTop = dstTexture.getHeight() * (1f - progress);

            batch.begin();
            batch.setColor(Color.WHITE);
            batch.draw(srcTexture, 0, 0, srcTexture.getWidth(), srcTexture.getHeight(), 0f, 0f, 1f, 1f);
            batch.setColor(1f, 1f, 1f, 0.0f + progress * 1f);
            batch.draw(dstTexture, 0, screenTop, dstTexture.getWidth(), dstTexture.getHeight(), 0f, 0f, 1f, 1f); // Draw the top screen
            batch.setColor(1f, 1f, 1f, 0.5f * progress);
            // The shadow is as wide as the screen and is drawn directly beneath the sliding
            // screen's lower edge.
            batch.draw(shadowTexture, 0, screenTop - shadowTexture.getHeight(), dstTexture.getWidth(), shadowTexture.getHeight());
            batch.end();
        }
    }

    /**
     * Pushes the old screen up from y 0 to a full height above, revealing the new screen drawn
     * still underneath. The old screen fades from opaque to 30% alpha, and its shadow fades from
     * half opacity to nothing.
     */
    public static class Out extends PullTransition {
        @Override
        protected void renderScreens(Batch batch, Texture srcTexture, Texture dstTexture, float progress) {
            float screenTop = dstTexture.getHeight() * progress; // screenTop == y axis

            batch.begin();
            batch.setColor(Color.WHITE);
            batch.draw(dstTexture, 0, 0, srcTexture.getWidth(), srcTexture.getHeight(), 0f, 0f, 1f, 1f);  //Draw the first screen

            // Alpha is 1 at progress 0 and 0.3 at progress 1. For example, progress 0.5 gives 0.3
            // + 0.35 = 0.65.
            batch.setColor(1f, 1f, 1f, 0.3f + 0.7f * (1f - progress));
            batch.draw(srcTexture, 0, screenTop, dstTexture.getWidth(), dstTexture.getHeight(), 0f, 0f, 1f, 1f); //Draw the second screen

            batch.setColor(1f, 1f, 1f, 0.5f * (1f - progress));
            batch.draw(shadowTexture, 0, screenTop - shadowTexture.getHeight(), dstTexture.getWidth(), shadowTexture.getHeight()); //Draw the shadow
            batch.end();
        }
    }

}

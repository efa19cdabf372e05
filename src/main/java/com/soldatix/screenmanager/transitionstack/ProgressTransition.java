/*
 * Turns elapsed time into an eased progress value and passes it, with both screen textures, to a
 * subclass render. Each outer render adds delta to a running total. It maps that total from
 * 0..duration onto 0..1 through MathUtils2.lerpCut and the interpolation. It reports the
 * transition done once the total reaches duration.
 */
package com.soldatix.screenmanager.transitionstack;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.soldatix.common.MathUtils2;

public abstract class ProgressTransition implements Transition {

    private float duration = 0.5f;
    private Interpolation interpolation = Interpolation.linear;

    /**
     * Seconds accumulated across render calls; nothing here resets it.
     */
    private float deltaCounter;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    @Override
    public final boolean render(Batch batch, float delta, Texture textureOut, Texture textureIn) {
        deltaCounter += delta;
        float progress = MathUtils2.lerpCut(deltaCounter, 0f, duration, 0f, 1f, interpolation);

        render(batch, delta, progress, textureOut, textureIn);

        // Done is checked after drawing, so the final frame is still rendered. For example, with
        // duration 0.5 and frames of 0.2, the third call sees 0.6 and returns true.
        return deltaCounter >= duration;
    }

    @Override
    public void dispose() {
    }

    protected abstract void render(Batch batch, float delta, float progress, Texture textureOut, Texture textureIn);
}

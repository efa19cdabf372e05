/*
 * Maps a progress value to a color between two endpoint colors, shaping the progress with a
 * replaceable interpolation that starts as the identity. Endpoints are copied at construction, so
 * later changes to the caller's colors do not affect the range.
 */
package com.soldatix.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;

public class ColorRange {
    private final Color startColor;
    private final Color endColor;
    private Interpolation interpolation;

    /**
     * Scratch result for obtainColor(float): every such call returns this same instance and
     * overwrites the previous result.
     */
    private final Color tmpColor = new Color();

    public ColorRange(Color startColor, Color endColor) {
        this.startColor = new Color(startColor);
        this.endColor = new Color(endColor);
        this.interpolation = new Interpolation() {
            @Override
            public float apply(float progress) {
                return progress;
            }
        };
    }

    public void setInterpolation(Interpolation interpolation) {
        this.interpolation = interpolation;
    }

    public Color obtainColor(float progressValue) {
        return obtainColor(tmpColor, progressValue);
    }

    /**
     * Each channel is lerped on its own; with the identity curve, red (1,0,0,1) to blue (0,0,1,1)
     * at progress 0.25 gives (0.75, 0, 0.25, 1).
     */
    public Color obtainColor(Color color, float progressValue) {
        return color.set(
            MathUtils.lerp(startColor.r, endColor.r, interpolation.apply(progressValue)),
            MathUtils.lerp(startColor.g, endColor.g, interpolation.apply(progressValue)),
            MathUtils.lerp(startColor.b, endColor.b, interpolation.apply(progressValue)),
            MathUtils.lerp(startColor.a, endColor.a, interpolation.apply(progressValue))
        );
    }
}

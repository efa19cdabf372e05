/*
 * Converts hue, saturation and lightness to RGB, with hue given as a fraction of the full circle
 * so each sixth of 0..1 is one hue segment. Results go into one static color shared by all
 * callers, so each call overwrites the last result.
 */
package com.soldatix.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;

public class ColorUtils {

    private static final Color TMP_COLOR = new Color();
    private static final float HUE_SEGMENT = 1f/6f;

    public static Color hslToRgb(float h, float s, float l, float alpha) {
        // Chroma c is the spread between the strongest and weakest channel; x is the middle
        // channel, rising or falling within each segment.
        final float c = (1f - Math.abs(2f * l - 1f)) * s;

        final float k = h / HUE_SEGMENT;
        final float x = c * (1f - Math.abs(k % 2f - 1f));

        float r;
        float g;
        float b;

        // The segment index picks which channel gets c and which gets x; h=0.5, s=1, l=0.5 gives
        // c=1, k=3, x=1, so case 3 yields cyan (0,1,1). Case 6 covers h from 1 up to 7/6 and gives
        // red at h=1.
        switch ((int)k) {
            case 0:
                r = c; g = x; b = 0;
                break;
            case 1:
                r = x; g = c; b = 0;
                break;
            case 2:
                r = 0; g = c; b = x;
                break;
            case 3:
                r = 0; g = x; b = c;
                break;
            case 4:
                r = x; g = 0; b = c;
                break;
            case 5:
            case 6:
                r = c; g = 0; b = x;
                break;
            default:
                // Hue out of range yields black
                return TMP_COLOR.set(0f, 0f, 0f, alpha);
        }

        // m lifts all channels so that the midpoint of the strongest and weakest equals l.
        final float m = l - 0.5f * c;

        // Shifting brightness
        r += m;
        g += m;
        b += m;

        // Range fitting
        r = MathUtils.clamp(r, 0f, 1f);
        g = MathUtils.clamp(g, 0f, 1f);
        b = MathUtils.clamp(b, 0f, 1f);

        return TMP_COLOR.set(r, g, b, alpha);
    }

}

/*
 * Estimates the physical screen diagonal in inches from the pixel diagonal and a density of 160
 * pixels per inch per libGDX density unit.
 */
package com.soldatix.common;

import com.badlogic.gdx.Gdx;

public class ScreenUtils {

    public static float getScreenInches() {
        float ppi = 160 * Gdx.graphics.getDensity();
        float pixelsX = Gdx.graphics.getWidth();
        float pixelsY = Gdx.graphics.getHeight();

        float d = (float) Math.sqrt(pixelsX * pixelsX + pixelsY * pixelsY);
        return d / ppi;
    }
}

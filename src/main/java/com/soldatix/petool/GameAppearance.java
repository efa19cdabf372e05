/*
 * Variants of the game, each with a suffix appended to resource names.
 */
package com.soldatix.petool;

import com.badlogic.gdx.math.MathUtils;

public enum GameAppearance {
    JOLLY_PET("_jp"),
    JOLLY_DOG("_jd"),
    PEPPY_CAT("_pc");

    public final String resourceSuffix;

    GameAppearance(String resourceSuffix) {
        this.resourceSuffix = resourceSuffix;
    }

    public String resolveMascotSkelSuffix() {
        if (this != JOLLY_PET) return resourceSuffix;

        // JOLLY_PET takes the dog or the cat suffix at random on each call, so it never returns
        // its own suffix.
        GameAppearance realAppearance = MathUtils.randomBoolean() ? JOLLY_DOG : PEPPY_CAT;
        return realAppearance.resourceSuffix;
    }
}

/*
 * Colibri toy with a flying loop on track 0 and a wings loop on track 1, so both can run together.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class ColibriToy extends BaseToy {

    public ColibriToy(AssetManager assets) {
        super(assets, "colibri");
    }

    public void animateFly() {
        getAnimState().setAnimation(0, "flying", true);
    }

    public void animateWings() {
        getAnimState().setAnimation(1, "wings", true);
    }

}

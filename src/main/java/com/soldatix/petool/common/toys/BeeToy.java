/*
 * Bee toy whose move animation is the looping "fly" clip on track 0.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class BeeToy extends BaseToy {

    public BeeToy(AssetManager assets) {
        super(assets, "bee");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "fly", true);
    }

}

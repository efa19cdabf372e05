/*
 * Piggy toy that adds a one-shot "jump" animation on track 0 to BaseToy, with nothing queued after
 * it.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class PiggyToy extends BaseToy {

    public PiggyToy(AssetManager assets) {
        super(assets, "piggy");
    }

    public void animateJump() {
        getAnimState().setAnimation(0, "jump", false);
    }
}

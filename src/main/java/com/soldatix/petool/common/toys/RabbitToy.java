/*
 * Rabbit toy whose move plays the "jump" animation once and then falls back to a looping "idle"
 * that is queued with no delay.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class RabbitToy extends BaseToy {

    public RabbitToy(AssetManager assets) {
        super(assets, "rabbit");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        getAnimState().addAnimation(0, "idle", true, 0f);
    }
}

/*
 * Sparrow toy with two looping animations on track 0, "moving" for a move and "flying" for flight,
 * where each call replaces whatever track 0 was playing.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class SparrowToy extends BaseToy {

    public SparrowToy(AssetManager assets) {
        super(assets, "sparrow");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "moving", true);
    }

    public void animateFly(){
        getAnimState().setAnimation(0,"flying", true);
    }
}

/*
 * Duck toy that moves by jumping once, with a looping idle queued after it on track 0.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class DuckToy extends BaseToy {

    public DuckToy(AssetManager assets) {
        super(assets, "duck");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        getAnimState().addAnimation(0, "idle", true, 0f);
    }

    /**
     * Left empty, so idle comes only from the queue after a jump.
     */
    @Override
    public void animateIdle() {
        // do nothing
    }

}

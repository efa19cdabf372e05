/*
 * Frog toy that moves by one jump followed by a queued idle loop, and turns with looping rotate
 * clips. All of these run on track 0, so each replaces the last.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;

public class FrogToy extends BaseToy {

    public FrogToy(AssetManager assets) {
        super(assets, "frog");
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "jump", false);
        getAnimState().addAnimation(0, "idle", true, 0f);
    }

    public void rotateLeft() {
        getAnimState().setAnimation(0, "rotate_left", true);
    }

    public void rotateRight() {
        getAnimState().setAnimation(0, "rotate_right", true);
    }

}

/*
 * Ball toy whose skeleton has a "ball" bone for scaling and a "squash_lock" bone that sets the
 * direction of the squash animation.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.Bone;

public class BallToy extends BaseToy {

    private static final int TRACK_GENERAL = 0;
    /**
     * A track separate from track 0, so a squash plays on top of the charging animation instead of
     * replacing it.
     */
    private static final int TRACK_SQUASH = 5;

    private final Bone boneBall;
    private final Bone boneSquash;

    public BallToy(AssetManager assets) {
        super(assets, "ball");
        this.boneBall = getSkeleton().findBone("ball");
        this.boneSquash = getSkeleton().findBone("squash_lock");
    }

    public void animateSquash(float degrees) {
        // The rotation is set before the animation starts, so the squash runs along the given
        // angle.
        boneSquash.setRotation(degrees);
        getAnimState().setAnimation(TRACK_SQUASH, "squash", false);
    }

    public void animateCharging() {
        getAnimState().setAnimation(TRACK_GENERAL, "charging", false);
    }

    public void setBallScale(float scale) {
        boneBall.setScale(scale);
    }

    @Override
    public void animateIdle() {
        // do nothing
    }

}

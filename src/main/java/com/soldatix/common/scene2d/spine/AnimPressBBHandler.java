/*
 * Press handler that plays one non-looping Spine animation on a fixed track when pressed and
 * another when released, after the superclass's own press and release handling.
 */
package com.soldatix.common.scene2d.spine;

import com.esotericsoftware.spine.AnimationState;

public abstract class AnimPressBBHandler extends VisualBBHandler {
    private final AnimationState animState;
    private final int track;
    private final String downAnimation;
    private final String upAnimation;

    public AnimPressBBHandler(AnimationState animState, int track, String downAnimation, String upAnimation) {
        this.downAnimation = downAnimation;
        this.upAnimation = upAnimation;
        this.animState = animState;
        this.track = track;
    }

    @Override
    protected void visualizePress() {
        super.visualizePress();
        // Clearing the track first drops its current entry, so the new animation does not blend
        // from whatever was playing there.
        animState.clearTrack(track);
        animState.setAnimation(track, downAnimation, false);
    }

    @Override
    protected void visualizeRelease() {
        super.visualizeRelease();
        animState.clearTrack(track);
        animState.setAnimation(track, upAnimation, false);
    }
}

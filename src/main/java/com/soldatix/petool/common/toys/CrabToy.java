/*
 * Crab toy with looping movement clips on track 0 and one-shot claw clicks on tracks 1 and 2.
 * Either claw can click while the crab moves, and both claws can click at the same time.
 * "claw_click" events go to an optional SoundEventListener through an
 * AnimationStateListenerPostWrapper.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.soldatix.common.spine.AnimationStateListenerPostWrapper;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class CrabToy extends BaseToy {

    private SoundEventListener soundEventListener;

    public CrabToy(AssetManager assets) {
        super(assets, "crab");

        getAnimState().addListener(new AnimationStateListenerPostWrapper(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (event.getData().getName().equals("claw_click")) {
                    // Dropped when no listener is set.
                    if (soundEventListener != null) soundEventListener.onClawClick();
                }
            }
        }));
    }


    public void animateLeftClawClick() {
        // Left claw on track 1 and right claw on track 2. Each call restarts only that claw's
        // clip.
        getAnimState().setAnimation(1, "claw_click_left", false);
    }

    public void animateRightClawClick() {
        getAnimState().setAnimation(2, "claw_click_right", false);
    }

    public void animateMoveForward() {
        // Each move call replaces the current move clip on track 0.
        getAnimState().setAnimation(0, "move_forward", true);
    }

    public void animateMoveBackward() {
        getAnimState().setAnimation(0, "move_backward", true);
    }

    public void animateMoveStrafeLeft() {
        getAnimState().setAnimation(0, "move_strafe_left", true);
    }

    public void animateMoveStrafeRight() {
        getAnimState().setAnimation(0, "move_strafe_right", true);
    }

    public void setSoundEventListener(SoundEventListener soundEventListener) {
        this.soundEventListener = soundEventListener;
    }

    public interface SoundEventListener {
        void onClawClick();
    }

}

/*
 * Chick toy that forwards Spine events to one optional EventListener. "sound-scream" and
 * "sound-inflate" events become sound callbacks, and the completion of the "jump" and "inflate"
 * animations becomes finished callbacks. animateJump and animateInflate play those clips once on
 * track 0, replacing whatever was running there.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ChickToy extends BaseToy {

    private EventListener eventListener;

    public ChickToy(AssetManager assets) {
        super(assets, "chick");
        getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                if (eventListener != null) {
                    // Event names not listed fall through the switch and are ignored.
                    switch (event.getData().getName()) {
                        case "sound-scream":
                            eventListener.onScreamSound();
                            break;
                        case "sound-inflate":
                            eventListener.onInflateSound();
                            break;
                    }
                }
            }

            @Override
            public void complete(AnimationState.TrackEntry entry) {
                if (eventListener != null) {
                    // Finds the finished animation by the name of the entry reporting completion.
                    String animName = entry.getAnimation().getName();
                    // jump and inflate play without looping, so this fires when their single run
                    // ends. Other animations are ignored.
                    switch (animName) {
                        case "jump":
                            eventListener.onJumpAnimFinished();
                            break;
                        case "inflate":
                            eventListener.onInflateAnimFinished();
                            break;
                    }
                }
            }
        });
    }

    /**
     * One listener at a time; null turns the callbacks off.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void animateJump() {
        getAnimState().setAnimation(0, "jump", false);
    }

    public void animateInflate() {
        getAnimState().setAnimation(0, "inflate", false);
    }

    public interface EventListener {
        void onScreamSound();
        void onInflateSound();
        void onJumpAnimFinished();
        void onInflateAnimFinished();
    }

}

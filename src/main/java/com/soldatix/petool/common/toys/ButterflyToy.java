/*
 * Butterfly toy that loops a "fly" clip while moving. It reports each "wing_flap" animation event
 * to an optional SoundEventListener set through setSoundEventListener.
 */
package com.soldatix.petool.common.toys;

import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

public class ButterflyToy extends BaseToy {

    private SoundEventListener soundEventListener;

    public ButterflyToy(AssetManager assets) {
        super(assets, "butterfly");

        getAnimState().addListener(new AnimationState.AnimationStateAdapter() {
            @Override
            public void event(AnimationState.TrackEntry entry, Event event) {
                // Other events are ignored. With no listener set, the flap is dropped.
                if (event.getData().getName().equals("wing_flap")) {
                    if (soundEventListener != null) soundEventListener.onWingFlap();
                }
            }
        });
    }

    @Override
    public void animateMove() {
        getAnimState().setAnimation(0, "fly", true);
    }

    public void setSoundEventListener(SoundEventListener soundEventListener) {
        this.soundEventListener = soundEventListener;
    }

    /**
     * Callback timed to each wing flap, so the caller can play a matching sound.
     */
    public interface SoundEventListener {
        void onWingFlap();
    }

}

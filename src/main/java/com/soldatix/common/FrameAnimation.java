/*
 * Plays a frame-by-frame animation described by FrameAnimationData, resolving each frame's texture
 * region from an atlas up front. update advances scaled time and steps through frames; at the end
 * of each pass the remaining repeat count decides between restarting and finishing. Listeners hear
 * about each frame change and about completion, whether the passes ran out or stop was called.
 */
package com.soldatix.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.DelayedRemovalArray;

public class FrameAnimation {
    private final FrameAnimationData data;

    private final Array<Frame> frames;

    private final DelayedRemovalArray<Listener> listeners;

    private boolean running = true;
    private float timeMultiplier = 1f;

    private int currentFrame = 0;
    /**
     * Time spent in the current frame, already scaled by the multiplier.
     */
    private float counter;
    /**
     * Countdown of extra passes; the initial 1 is always replaced from the data. A value N plays
     * N+1 passes, and a negative value such as INFINITE never counts down to 0, so the animation
     * loops until stopped.
     */
    private int repeat = 1;

    public FrameAnimation(FrameAnimationData data, TextureAtlas atlas) {
        Preconditions.checkNotNull(atlas);
        if (data.getFrames().size == 0)
            throw new IllegalArgumentException("At least one frame should be specified");

        this.data = data;

        repeat = data.getRepeat();
        timeMultiplier = data.getTimeMultiplier();

        // Preparing regions
        frames = new Array<>(data.getFrames().size);
        for (int i = 0; i < data.getFrames().size; i++) {
            FrameAnimationData.FrameData frameData = data.getFrames().get(i);
            frames.add(new Frame(atlas, frameData));
        }

        listeners = new DelayedRemovalArray<>();
    }

    public FrameAnimationData getData() {
        return data;
    }

    public Array<Frame> getFrames() {
        return frames;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public Array<Listener> getListeners() {
        return listeners;
    }

    public void clearListeners() {
        listeners.clear();
    }

    /** Stops the animation */
    public void stop() {
        // Keeps completion from being reported twice for an animation that already finished or was
        // stopped.
        if (!running) return;

        running = false;
        notifyCompletion();
    }

    public float getTimeMultiplier() {
        return timeMultiplier;
    }

    public void setTimeMultiplier(float timeMultiplier) {
        // Zero is allowed and freezes progress, since update then adds nothing to the counter.
        if (timeMultiplier < 0) throw new IllegalArgumentException("Time multiplier cannot be less than 0");
        this.timeMultiplier = timeMultiplier;
    }

    public TextureRegion getCurrentFrame() {
        return frames.get(currentFrame).region;
    }

    public void update(float deltaTime) {
        if (!running) return;

        // At most one frame advances per update and leftover time carries over: with 0.5 frames,
        // deltas of 0.3 then 0.3 advance on the second call with 0.1 left.
        counter += deltaTime * timeMultiplier;
        float currentFrameDuration = frames.get(currentFrame).duration;
        if (counter >= currentFrameDuration) {
            counter -= currentFrameDuration;
            nextFrame();
        }
    }

    private void nextFrame() {
        if (currentFrame < frames.size - 1) { // Iterating current anim loop
            currentFrame++;
            notifyFrameChanged();
        } else { // End of current loop
            // Completion fires after the last frame's duration elapses and leaves that last frame
            // current.
            if (repeat == 0) {
                running = false;
                notifyCompletion();
            } else {
                repeat--;
                currentFrame = 0;
                notifyFrameChanged();
            }
        }
    }

    private void notifyFrameChanged() {
        if (listeners.size == 0) return;

        // begin and end defer removals made by listeners during the loop, so a listener may
        // unsubscribe itself from inside its callback.
        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).frameChanged(this);
        }
        listeners.end();
    }

    private void notifyCompletion() {
        if (listeners.size == 0) return;

        listeners.begin();
        for (int i = 0; i < listeners.size; i++) {
            listeners.get(i).complete(this);
        }
        listeners.end();
    }

    /**
     * Pairs a resolved region with how long it shows, in the same scaled units as the update
     * counter.
     */
    private static class Frame {
        private final TextureRegion region;
        private final float duration;

        /**
         * @param regionName should be in format that is fed to {@link TextureAtlas#findRegion(String)} method.
         */
        public Frame(TextureAtlas atlas, String regionName, float duration) {
            region = atlas.findRegion(regionName);
            if (region == null) {
                throw new NullPointerException("Can't find region " + regionName + " inside atlas: " + atlas);
            }
            this.duration = duration;
        }

        public Frame(TextureAtlas atlas, FrameAnimationData.FrameData frameData) {
            region = atlas.findRegion(frameData.getRegionName(), frameData.getIndex());
            if (region == null) {
                throw new NullPointerException("Can't find region " + frameData.getRegionName() + " index " + frameData.getIndex() + " inside atlas: " + atlas);
            }
            this.duration = frameData.getDuration();
        }
    }

    /**
     * Callbacks run synchronously inside update or stop, before those calls return.
     */
    public interface Listener {
        void complete(FrameAnimation animation);
        void frameChanged(FrameAnimation animation);
    }
}

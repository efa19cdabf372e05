package com.soldatix.common.spine;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Event;

/**
 * The implementation postpones all events to the next update cycle, so we can be sure that
 * all event invocations would be performed from the GL thread.
 */
public class AnimationStateListenerPostWrapper implements AnimationState.AnimationStateListener {
    private final AnimationState.AnimationStateListener listener;

    /**
     * One reusable delegate per callback kind, so posting allocates nothing. If the same callback
     * kind fires twice before the posted runnable runs, the second call overwrites the fields, and
     * both runs see the latest arguments.
     */
    private final EventDelegate eventDelegate;
    private final CompleteDelegate completeDelegate;
    private final StartDelegate startDelegate;
    private final EndDelegate endDelegate;

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;

        eventDelegate = new EventDelegate(listener);
        completeDelegate = new CompleteDelegate(listener);
        startDelegate = new StartDelegate(listener);
        endDelegate = new EndDelegate(listener);
    }

    @Override
    public void event(int trackIndex, Event event) {
        // The fields are set before posting, so the runnable reads these values when it runs, not
        // when it was posted.
        eventDelegate.setTrackIndex(trackIndex);
        eventDelegate.setEvent(event);
        // The Event object is held by reference until run, so any change made to it in the
        // meantime is what the listener sees.
        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(int trackIndex, int loopCount) {
        completeDelegate.setTrackIndex(trackIndex);
        completeDelegate.setLoopCount(loopCount);
        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(int trackIndex) {
        startDelegate.setTrackIndex(trackIndex);
        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void end(int trackIndex) {
        endDelegate.setTrackIndex(trackIndex);
        Gdx.app.postRunnable(endDelegate);
    }

    /**
     * Carries the track index and event of the most recent event() call to the render thread.
     */
    private static class EventDelegate extends Delegate {
        private int trackIndex;
        private Event event;

        public EventDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            listener.event(trackIndex, event);
        }
    }

    /**
     * Carries the track index and loop count of the most recent complete() call.
     */
    private static class CompleteDelegate extends Delegate {
        private int trackIndex;
        private int loopCount;

        public CompleteDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        public void setLoopCount(int loopCount) {
            this.loopCount = loopCount;
        }

        @Override
        public void run() {
            listener.complete(trackIndex, loopCount);
        }
    }

    /**
     * Carries the track index of the most recent start() call.
     */
    private static class StartDelegate extends Delegate {
        private int trackIndex;

        public StartDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        @Override
        public void run() {
            listener.start(trackIndex);
        }
    }

    /**
     * Carries the track index of the most recent end() call.
     */
    private static class EndDelegate extends Delegate {
        private int trackIndex;

        public EndDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setTrackIndex(int trackIndex) {
            this.trackIndex = trackIndex;
        }

        @Override
        public void run() {
            listener.end(trackIndex);
        }
    }

    /**
     * Holds the wrapped listener that every subclass forwards to from run().
     */
    private static abstract class Delegate implements Runnable {
        protected final AnimationState.AnimationStateListener listener;

        public Delegate(AnimationState.AnimationStateListener listener) {
            this.listener = listener;
        }
    }
}

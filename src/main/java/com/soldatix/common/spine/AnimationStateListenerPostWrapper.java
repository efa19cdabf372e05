package com.soldatix.common.spine;

import com.badlogic.gdx.Gdx;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationState.TrackEntry;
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
    private final InterruptDelegate interruptDelegate;
    private final EndDelegate endDelegate;
    private final DisposeDelegate disposeDelegate;

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;

        eventDelegate = new EventDelegate(listener);
        completeDelegate = new CompleteDelegate(listener);
        startDelegate = new StartDelegate(listener);
        interruptDelegate = new InterruptDelegate(listener);
        endDelegate = new EndDelegate(listener);
        disposeDelegate = new DisposeDelegate(listener);
    }

    @Override
    public void event(TrackEntry entry, Event event) {
        // The fields are set before posting, so the runnable reads these values when it runs, not
        // when it was posted.
        eventDelegate.setEntry(entry);
        eventDelegate.setEvent(event);
        // The Event and the pooled TrackEntry are held by reference until run, so any change made
        // to them in the meantime is what the listener sees.
        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(TrackEntry entry) {
        completeDelegate.setEntry(entry);
        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(TrackEntry entry) {
        startDelegate.setEntry(entry);
        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void interrupt(TrackEntry entry) {
        interruptDelegate.setEntry(entry);
        Gdx.app.postRunnable(interruptDelegate);
    }

    @Override
    public void end(TrackEntry entry) {
        endDelegate.setEntry(entry);
        Gdx.app.postRunnable(endDelegate);
    }

    @Override
    public void dispose(TrackEntry entry) {
        disposeDelegate.setEntry(entry);
        Gdx.app.postRunnable(disposeDelegate);
    }

    /**
     * Carries the track entry and event of the most recent event() call to the render thread.
     */
    private static class EventDelegate extends Delegate {
        private Event event;

        public EventDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        public void setEvent(Event event) {
            this.event = event;
        }

        @Override
        public void run() {
            listener.event(entry, event);
        }
    }

    /**
     * Carries the track entry of the most recent complete() call.
     */
    private static class CompleteDelegate extends Delegate {

        public CompleteDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            listener.complete(entry);
        }
    }

    /**
     * Carries the track entry of the most recent start() call.
     */
    private static class StartDelegate extends Delegate {

        public StartDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            listener.start(entry);
        }
    }

    /**
     * Carries the track entry of the most recent interrupt() call.
     */
    private static class InterruptDelegate extends Delegate {

        public InterruptDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            listener.interrupt(entry);
        }
    }

    /**
     * Carries the track entry of the most recent end() call.
     */
    private static class EndDelegate extends Delegate {

        public EndDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            listener.end(entry);
        }
    }

    /**
     * Carries the track entry of the most recent dispose() call.
     */
    private static class DisposeDelegate extends Delegate {

        public DisposeDelegate(AnimationState.AnimationStateListener listener) {
            super(listener);
        }

        @Override
        public void run() {
            listener.dispose(entry);
        }
    }

    /**
     * Holds the wrapped listener that every subclass forwards to from run(), and the track entry
     * to pass.
     */
    private static abstract class Delegate implements Runnable {
        protected final AnimationState.AnimationStateListener listener;
        protected TrackEntry entry;

        public Delegate(AnimationState.AnimationStateListener listener) {
            this.listener = listener;
        }

        public void setEntry(TrackEntry entry) {
            this.entry = entry;
        }
    }
}

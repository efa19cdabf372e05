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

    public AnimationStateListenerPostWrapper(AnimationState.AnimationStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void event(TrackEntry entry, Event event) {
        // Each call posts its own delegate, so calls made before the posted runnables run each
        // reach the listener with their own arguments.
        EventDelegate eventDelegate = new EventDelegate(listener);
        eventDelegate.setEntry(entry);
        eventDelegate.setEvent(event);
        // The Event and the pooled TrackEntry are held by reference until run, so any change made
        // to them in the meantime is what the listener sees.
        Gdx.app.postRunnable(eventDelegate);
    }

    @Override
    public void complete(TrackEntry entry) {
        CompleteDelegate completeDelegate = new CompleteDelegate(listener);
        completeDelegate.setEntry(entry);
        Gdx.app.postRunnable(completeDelegate);
    }

    @Override
    public void start(TrackEntry entry) {
        StartDelegate startDelegate = new StartDelegate(listener);
        startDelegate.setEntry(entry);
        Gdx.app.postRunnable(startDelegate);
    }

    @Override
    public void interrupt(TrackEntry entry) {
        InterruptDelegate interruptDelegate = new InterruptDelegate(listener);
        interruptDelegate.setEntry(entry);
        Gdx.app.postRunnable(interruptDelegate);
    }

    @Override
    public void end(TrackEntry entry) {
        EndDelegate endDelegate = new EndDelegate(listener);
        endDelegate.setEntry(entry);
        Gdx.app.postRunnable(endDelegate);
    }

    @Override
    public void dispose(TrackEntry entry) {
        DisposeDelegate disposeDelegate = new DisposeDelegate(listener);
        disposeDelegate.setEntry(entry);
        Gdx.app.postRunnable(disposeDelegate);
    }

    /**
     * Carries the track entry and event of one event() call to the render thread.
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
     * Carries the track entry of one complete() call.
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
     * Carries the track entry of one start() call.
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
     * Carries the track entry of one interrupt() call.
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
     * Carries the track entry of one end() call.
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
     * Carries the track entry of one dispose() call.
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

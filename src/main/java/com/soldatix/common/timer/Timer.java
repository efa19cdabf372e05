package com.soldatix.common.timer;

import com.badlogic.gdx.utils.Pool;

/**
 * Counts down a duration advanced only by update(), then calls its listener once. The timer is
 * already stopped when the listener runs, so the listener may start it again or free it to a pool;
 * update() writes nothing after the listener returns.
 */
public class Timer implements Pool.Poolable {
    private float duration;
    private float timeLeft;
    private boolean running;
    private TimeUpListener listener;

    /**
     * Starts or restarts the timer; the listener may be null.
     */
    public void start(float duration, TimeUpListener listener) {
        this.duration = duration;
        this.listener = listener;
        restart();
    }

    /**
     * Starts again with the last duration and listener, also after the timer has fired.
     */
    public void restart() {
        timeLeft = duration;
        running = true;
    }

    /**
     * Fires at most once per call; time past the duration is dropped.
     */
    public void update(float delta) {
        if (!running) return;
        timeLeft -= delta;
        // Fires on exactly zero too. Example: after start(1f), two update(0.5f) calls fire on the
        // second.
        if (timeLeft <= 0f) {
            // Clamped, so getTimeLeft() never goes negative after firing.
            timeLeft = 0f;
            // Cleared before the listener runs, so a restart() or start() made inside the listener
            // stays in effect.
            running = false;
            if (listener != null) listener.onTimeUp();
        }
    }

    public boolean isRunning() {
        return running;
    }

    public float getTimeLeft() {
        return timeLeft;
    }

    /**
     * Goes from 1 at the start to 0 at the end.
     */
    public float getTimeLeftPercentage() {
        // Example: duration 2 and 0.5 left give 0.25. After add() the value can go above 1.
        return timeLeft / duration;
    }

    /**
     * Adds time to what is left, without changing the duration.
     */
    public void add(float seconds) {
        // Also works while stopped, but does not start the timer.
        timeLeft += seconds;
    }

    /**
     * Stops the timer without firing it and drops the listener.
     */
    @Override
    public void reset() {
        running = false;
        timeLeft = 0f;
        duration = 0f;
        listener = null;
    }
}

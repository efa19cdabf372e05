/*
 * Runs one-shot actions after a delay measured in the time passed to update. post takes a timer
 * and a listener from their pools, starts the timer with the listener and adds it to the active
 * list. update advances every active timer by the frame delta. When a timer reports time-up, its
 * listener runs the action, queues the timer for removal and returns both objects to their pools.
 * Queued timers leave the active list only after the update loop finishes, so update must keep
 * being called for posted actions to run.
 */
package com.soldatix.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.soldatix.common.timer.TimeUpListener;
import com.soldatix.common.timer.Timer;

public class TaskScheduler {
    private final Array<Timer> timers = new Array<>();
    /**
     * Timers that fired during the current update, held here so the loop over timers is not
     * changed while it runs.
     */
    private final Array<Timer> timersToDelete = new Array<>();
    private final Pool<Timer> timerPool = new TimerPool();
    private final Pool<TimerListener> listenerPool = new ListenerPool();

    public void post(float delay, Runnable action) {
        Timer timer = timerPool.obtain();
        TimerListener listener = listenerPool.obtain().prepare(action, timer);
        timer.start(delay, listener);

        timers.add(timer);
    }

    public void clear() {
        timers.clear();
        timersToDelete.clear();
        timerPool.clear();
    }

    public void update(float delta) {
        if (timers.size == 0) return;

        for (Timer timer : timers) {
            timer.update(delta);
        }

        if (timersToDelete.size != 0) {
            // Removal matches by identity, so only the exact timer objects that fired are dropped.
            for (Timer timer : timersToDelete) {
                timers.removeValue(timer, true);
            }
            timersToDelete.clear();
        }
    }

    private void removeTimer(Timer timer) {
        timersToDelete.add(timer);
    }

    /**
     * Ties one action to the timer that triggers it, so the time-up callback knows which timer to
     * retire.
     */
    private class TimerListener implements TimeUpListener, Pool.Poolable {
        private Runnable runnable;
        private Timer timer;

        public TimerListener prepare(Runnable runnable, Timer timer) {
            this.runnable = runnable;
            this.timer = timer;
            return this;
        }

        @Override
        public void onTimeUp() {
            if (runnable != null) {
                runnable.run();
            }

            // Schedule timer to be removed
            removeTimer(timer);

            // Free allocated resources
            timerPool.free(timer);
            listenerPool.free(this);
        }

        @Override
        public void reset() {
            this.runnable = null;
            this.timer = null;
        }
    }

    private static class TimerPool extends Pool<Timer> {
        @Override
        protected Timer newObject() {
            return new Timer();
        }
    }

    /**
     * Not static because TimerListener is an inner class that needs the enclosing scheduler's
     * pools and removal queue.
     */
    private class ListenerPool extends Pool<TimerListener> {
        @Override
        protected TimerListener newObject() {
            return new TimerListener();
        }
    }
}

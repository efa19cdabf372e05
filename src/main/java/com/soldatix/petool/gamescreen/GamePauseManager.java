/*
 * Tracks pause as a set of named holders, and the game counts as paused while at least one holder
 * remains. Each hold or release recomputes the state and dispatches a PAUSE or RESUME lifecycle
 * event only when it changes. affect turns frame deltas to zero while paused.
 */
package com.soldatix.petool.gamescreen;

import com.badlogic.gdx.Gdx;
import com.soldatix.petool.gamescreen.events.GameScreenLifecycleEvent;

import java.util.HashSet;
import java.util.Set;

public class GamePauseManager {

    private static final String TAG = GamePauseManager.class.getSimpleName();

    protected final Set<String> pauseHolders = new HashSet<String>();

    private boolean paused = false;

    private final GameContext ctx;

    public GamePauseManager(GameContext ctx) {
        this.ctx = ctx;
    }

    /**
     * Callers pass the raw frame time and get it back unchanged, or 0 while paused; for example,
     * 0.016 becomes 0.
     */
    public float affect(float delta) {
        return paused ? 0f : delta;
    }

    public void holdPause(String holder) {
        // Holding twice with the same name only logs an error, and the set still keeps a single
        // entry, so one release undoes both holds.
        if (!pauseHolders.add(holder)) {
            Gdx.app.error(TAG, holder + " is already in use", new IllegalArgumentException());
        }
        refresh();
    }

    public void releasePause(String holder) {
        if (!pauseHolders.remove(holder)) {
            Gdx.app.error(TAG, holder + " is not in pause holders", new IllegalArgumentException());
        }
        refresh();
    }

    /**
     * The paused field keeps the last announced state so that events fire only on transitions. For
     * example, holding A and then B dispatches PAUSE on A and nothing on B, and releasing both
     * dispatches RESUME only after the second release.
     */
    private void refresh() {
        boolean isPaused = isPaused();
        if (paused != isPaused) {
            paused = isPaused;

            GameScreenLifecycleEvent.dispatch(ctx,
                    isPaused ? GameScreenLifecycleEvent.Type.PAUSE : GameScreenLifecycleEvent.Type.RESUME);

        }
    }

    public boolean isPaused() {
        return !pauseHolders.isEmpty();
    }

    public void releaseAll() {
        pauseHolders.clear();
    }
}

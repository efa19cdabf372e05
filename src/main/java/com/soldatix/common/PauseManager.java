package com.soldatix.common;

import com.badlogic.gdx.Gdx;

import java.util.HashSet;
import java.util.Set;

/**
 * App-wide pause: paused while at least one named holder holds it; holders are a set, so each name
 * counts once. Sends no events.
 */
public class PauseManager {

    private static final String TAG = PauseManager.class.getSimpleName();

    private final Set<String> pauseHolders = new HashSet<String>();

    /**
     * Returns 0 while paused and the delta unchanged otherwise.
     */
    public float affect(float dt) {
        return pauseHolders.isEmpty() ? dt : 0f;
    }

    public void holdPause(String holder) {
        // Holding the same name twice only logs an error; one release ends it.
        if (!pauseHolders.add(holder)) {
            // The exception only gives the log a stack trace; nothing is thrown.
            Gdx.app.error(TAG, holder + " is already in use", new IllegalArgumentException());
        }
    }

    public void releasePause(String holder) {
        // Releasing a name that is not held only logs an error.
        if (!pauseHolders.remove(holder)) {
            Gdx.app.error(TAG, holder + " is not in pause holders", new IllegalArgumentException());
        }
    }

    /**
     * Drops every holder at once; releasing one of those names afterwards logs an error.
     */
    public void releaseAll() {
        pauseHolders.clear();
    }
}

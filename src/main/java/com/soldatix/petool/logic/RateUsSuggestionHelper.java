/*
 * Decides when to show a rate-us prompt, keeping the accepted flag and the last suggestion time in
 * the app's default libGDX Preferences. Once the prompt is accepted, no further suggestion is
 * offered. The first suggestion needs at least five unlocked toys and environments combined; each
 * later one needs more than five days since the previous one.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.petool.App;
import com.soldatix.petool.data.EnvironmentData;
import com.soldatix.petool.data.GameData;
import com.soldatix.petool.data.ToyData;

public class RateUsSuggestionHelper {
    private static final int OPENED_STUFF_AMOUNT_FOR_SUGGESTION = 5;
    private static final String PREF_KEY_RATE_US_ACCEPTED = "rate_us_accepted";
    private static final String PREF_KEY_RATE_US_LAST_SUGGESTION_TIME = "rate_us_last_suggestion_time";
    /**
     * 5 × 24 × 3600 × 1000 = 432,000,000 ms, which still fits in an int.
     */
    private static final int DURATION_BETWEEN_SUGGESTIONS = 5 * 24 * 3600 * 1000; // 5 days.

    /**
     * A true result also stores the current time, so calling this counts as having shown the
     * suggestion.
     */
    public static boolean isTimeForRateUsSuggestion() {
        if (rateUsSuggestionWasAccepted()) return false;

        long lastSuggestionTime = getLastSuggestionTime();
        long currentTime = TimeUtils.millis();
        // -1, the default returned by getLastSuggestionTime, means no suggestion has been recorded
        // yet.
        if (lastSuggestionTime < 0) {
            // Time of last suggestion is undefined
            GameData gameData = App.inst().getGameData();
            // Count unlocked stuff.
            int openedStuffCount = 0;
            for (ToyData toy : gameData.getToys()) {
                if (!toy.isLocked()) openedStuffCount++;
            }
            for (EnvironmentData env : gameData.getEnvironments()) {
                if (!env.isLocked()) openedStuffCount++;
            }
            // For example, 3 unlocked toys plus 2 unlocked environments reach the threshold of 5.
            if (openedStuffCount >= OPENED_STUFF_AMOUNT_FOR_SUGGESTION) {
                setLastSuggestionTime(currentTime);
                return true;
            } else {
                return false;
            }
        } else {
            if ((currentTime - lastSuggestionTime) > DURATION_BETWEEN_SUGGESTIONS) {
                setLastSuggestionTime(currentTime);
                return true;
            } else {
                return false;
            }
        }
    }

    public static void rateUsSuggestionAccepted() {
        // flush() writes the preference to storage at once, so acceptance persists even if the app
        // closes right after.
        getPrefs().putBoolean(PREF_KEY_RATE_US_ACCEPTED, true).flush();
    }

    private static boolean rateUsSuggestionWasAccepted() {
        return getPrefs().getBoolean(PREF_KEY_RATE_US_ACCEPTED, false);
    }

    private static void setLastSuggestionTime(long currentTime) {
        getPrefs().putLong(PREF_KEY_RATE_US_LAST_SUGGESTION_TIME, currentTime).flush();
    }

    private static long getLastSuggestionTime() {
        return getPrefs().getLong(PREF_KEY_RATE_US_LAST_SUGGESTION_TIME, -1);
    }

    private static Preferences getPrefs() {
        return Gdx.app.getPreferences(App.PREF_DEFAULT);
    }

}

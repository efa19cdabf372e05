/*
 * Tests when a rate-us suggestion is due. After wipe three items are unlocked, so the second
 * unlock makes five and the check turns true; that true answer is used up, and the next one
 * depends on the stored last-suggestion time being five days old, until the suggestion is
 * accepted.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.TimeUtils;
import com.soldatix.petool.Headless;
import com.soldatix.petool.common.toys.ToyType;
import com.soldatix.petool.data.EnvironmentType;
import com.soldatix.petool.data.GameData;
import org.junit.Test;

import static org.junit.Assert.*;

/** Rate-us is first suggested at five unlocked items, then every five days, never once accepted. */
public class RateUsSuggestionHelperTest {

    @Test
    public void suggestsAtFiveUnlockedItemsThenAfterFiveDaysUntilAccepted() {
        Headless.wipe();
        Headless.start();
        GameData data = Headless.app.getGameData();
        GameLogic.inst().unlockToy(data.findToy(ToyType.LOVEBUG));
        assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
        GameLogic.inst().unlockEnvironment(data.findEnvironment(EnvironmentType.FOREST));
        assertTrue(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
        assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());

        // A stored time one minute short of five days ago gives false; two minutes earlier, one
        // minute past five days, gives true.
        long almostFiveDays = TimeUtils.millis() - 5L * 24 * 3600 * 1000 + 60000;
        Gdx.app.getPreferences("prefs.xml").putLong("rate_us_last_suggestion_time", almostFiveDays).flush();
        assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
        Gdx.app.getPreferences("prefs.xml").putLong("rate_us_last_suggestion_time", almostFiveDays - 120000).flush();
        assertTrue(RateUsSuggestionHelper.isTimeForRateUsSuggestion());

        // Even with the stored time at 0, accepting the suggestion stops it for good.
        Gdx.app.getPreferences("prefs.xml").putLong("rate_us_last_suggestion_time", 0).flush();
        RateUsSuggestionHelper.rateUsSuggestionAccepted();
        assertFalse(RateUsSuggestionHelper.isTimeForRateUsSuggestion());
    }
}

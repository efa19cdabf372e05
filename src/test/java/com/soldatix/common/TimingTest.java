/*
 * Drives Timer and PauseManager through fixed call sequences, asserting state after the steps that
 * change it.
 */
package com.soldatix.common;

import com.soldatix.common.timer.Timer;
import com.soldatix.petool.Headless;
import org.junit.Test;

import static org.junit.Assert.*;

/** The timer's count-down and the app-wide pause's holders. */
public class TimingTest {

    @Test
    public void timerFiresOnceWhenItsTimeIsUsedUpAndMayBeRestartedByItsListener() {
        Timer timer = new Timer();
        int[] fired = {0};
        timer.start(1f, () -> {
            if (++fired[0] == 1) timer.restart();
        });
        timer.update(0.5f);
        assertEquals(0.5f, timer.getTimeLeftPercentage(), 1e-6);
        // Adding 0.5 brings timeLeft back to 1.0, so the 0.9 update leaves 0.1 and the 0.2 update
        // takes it below zero and fires.
        timer.add(0.5f);
        timer.update(0.9f);
        assertEquals(0, fired[0]);
        timer.update(0.2f);
        assertEquals(1, fired[0]);
        assertTrue(timer.isRunning());
        // The listener restarted only on its first call, so this second firing leaves the timer
        // stopped.
        timer.update(1f);
        assertEquals(2, fired[0]);
        assertFalse(timer.isRunning());
        timer.update(5f);
        assertEquals(2, fired[0]);

        timer.restart();
        timer.reset();
        timer.update(5f);
        assertEquals(2, fired[0]);
    }

    @Test
    public void pauseHoldsUntilEveryHolderReleasesAndEachNameCountsOnce() {
        Headless.boot();
        PauseManager pause = new PauseManager();
        pause.holdPause("menu");
        pause.holdPause("menu");
        pause.holdPause("suspend");
        assertEquals(0f, pause.affect(0.1f), 0);
        pause.releasePause("menu");
        assertEquals(0f, pause.affect(0.1f), 0);
        // By now menu, held twice, is released, and stranger was never held, so once suspend goes
        // the full delta passes.
        pause.releasePause("stranger");
        pause.releasePause("suspend");
        assertEquals(0.1f, pause.affect(0.1f), 0);

        pause.holdPause("menu");
        pause.releaseAll();
        assertEquals(0.1f, pause.affect(0.1f), 0);
    }
}

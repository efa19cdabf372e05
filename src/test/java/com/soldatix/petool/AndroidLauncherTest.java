/*
 * Builds a fresh AndroidLauncher through onCreate before each test, then drives the hooks it hands
 * to the game. These are the App parameters it creates, the review request, app pinning through
 * lock task mode, the debug reset of a bought product, and the removal of a delayed audio task on
 * destroy. Work the launcher posts for the render thread is run by hand with runPostedRunnables,
 * because no render loop exists here.
 */
package com.soldatix.petool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.badlogic.gdx.utils.Array;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * AndroidLauncher started by Robolectric: onCreate and the hooks it gives the game. There is no
 * OpenGL here, so the game itself never runs; App is only created.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest {

    private ActivityController<AndroidLauncher> controller;
    private AndroidLauncher launcher;

    @Before
    public void setUp() {
        // Only create() is called, so each test sees the activity just after onCreate, without
        // start or resume.
        controller = Robolectric.buildActivity(AndroidLauncher.class).create();
        launcher = controller.get();
    }

    @Test
    public void onCreateCreatesAppWithStoreStandIn() {
        AppParams params = ((App) launcher.getApplicationListener()).getParams();
        assertFalse(params.debug);
        // The launcher passes itself as purchaseDebugUtils, which is why the tests can call
        // resetEntitlementPurchase on it.
        assertTrue(params.purchaseManager instanceof PurchaseManagerGoogleBilling);
        assertSame(launcher, params.purchaseDebugUtils);
    }

    @Test
    public void handleRateUsLaunchesReviewFlow() {
        launcher.handleRateUs();
        assertTrue(ShadowLog.getLogsForTag("AndroidStoreReview").stream()
                .anyMatch(log -> log.msg.equals("The review offer was shown successfully.")));
    }

    @Test
    public void appPinningStartsLockTaskOnlyWhenUnpinned() {
        ActivityManager activityManager = launcher.getSystemService(ActivityManager.class);
        // Lock task mode is reported as supported, so the pinning calls below are not skipped.
        assertTrue(launcher.isAppExclusiveModeSupported());

        launcher.tryEnterAppExclusiveMode();
        // From the unlocked state, the first call must put the activity into lock task mode.
        assertTrue(shadowOf(launcher).isLockTask());

        // For each state already in force, a further call must leave the state reported by
        // ActivityManager as the test set it.
        for (int state : new int[] {ActivityManager.LOCK_TASK_MODE_LOCKED, ActivityManager.LOCK_TASK_MODE_PINNED}) {
            shadowOf(activityManager).setLockTaskModeState(state);
            launcher.tryEnterAppExclusiveMode();
            assertEquals(state, activityManager.getLockTaskModeState());
        }
    }

    @Test
    public void resetEntitlementPurchaseConsumesOwnedPurchase() {
        // Seeds one owned purchase, so the first reset has something to consume.
        BillingClient.addPurchase(new Purchase("pro_version", "token"));
        launcher.resetEntitlementPurchase("pro_version");
        // The reset is posted rather than run at once, so its log line only appears after the
        // posted runnables run.
        runPostedRunnables();
        assertTrue(ShadowLog.getLogsForTag("DebugBillingHelper").stream()
                .anyMatch(log -> log.msg.equals("Aaaaand it's gone :) Product ID: pro_version")));

        // Consumed, so the store holds none now.
        launcher.resetEntitlementPurchase("pro_version");
        // The failure is thrown from the posted runnable, not from resetEntitlementPurchase, so it
        // surfaces here.
        RuntimeException e = assertThrows(RuntimeException.class, this::runPostedRunnables);
        assertEquals("Cannot find a purchase with the product ID: pro_version", e.getMessage());
    }

    @Test
    public void onDestroyDisposesAudioLagFixer() {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // idle() runs everything due now, so a nonzero next task time means a delayed task is
        // still queued.
        looper.idle();
        // The silence that keeps the audio output awake is played again later.
        assertNotEquals(Duration.ZERO, looper.getNextScheduledTaskTime());

        controller.destroy();
        // A zero next task time means destroy left nothing queued on the main looper.
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }

    /** Runs what was posted to the render thread, which never runs here. */
    private void runPostedRunnables() {
        // Iterating over a copy, then clearing the original, lets runnables posted during the run
        // wait for the next call instead of changing the list being walked.
        Array<Runnable> runnables = new Array<>(launcher.getRunnables());
        launcher.getRunnables().clear();
        for (Runnable runnable : runnables) {
            runnable.run();
        }
    }
}

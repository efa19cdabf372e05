/*
 * Android activity that starts the game: it builds the libGDX configuration and AppParams, hands
 * both to App with itself as the ActionResolver, and then sets up the audio helper and the store
 * review handler. It also serves platform requests from the game, forwarding rate-us to the review
 * handler, pinning the task with lock task mode on Android M and later, and consuming purchases
 * for debugging.
 */
package com.soldatix.petool;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.soldatix.jollypet.BuildConfig;
import com.soldatix.petool.purchases.DebugPurchaseManager;

public class AndroidLauncher extends PatchedAndroidApplication implements ActionResolver, AppParams.PurchaseDebugUtils {

    private AndroidStoreReviewHandler storeReviewHandler;
    private AudioLagFixer audioLagFixer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useWakelock = true;

        AppParams params = new AppParams();
        params.debug = BuildConfig.DEBUG;
        // Debug builds get DebugPurchaseManager and release builds the Google Play Billing
        // manager, chosen by the generated DEBUG flag.
        params.purchaseManager = params.debug
                ? new DebugPurchaseManager()
                : new PurchaseManagerGoogleBilling(this);
        params.purchaseDebugUtils = this;
        params.appearance = GameAppearance.JOLLY_PET;

        initialize(new App(params, this), config);

        // Built once initialize has run, and released in onDestroy.
        audioLagFixer = new AudioLagFixer(getHandler());
        storeReviewHandler = new AndroidStoreReviewHandler(this);
    }

    @Override
    public void handleRateUs() {
        storeReviewHandler.tryShowStoreReviewOffer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        audioLagFixer.dispose();
    }

    // <editor-fold "App pinning mode">

    @Override
    public boolean isAppExclusiveModeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @Override
    public void tryEnterAppExclusiveMode() {
        Log.d("AndroidLauncher", "Request app pinning...");
        // getLockTaskModeState needs API 23 (M), so older devices return here, matching the bound
        // in isAppExclusiveModeSupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int lockTaskModeState = activityManager.getLockTaskModeState();
        switch (lockTaskModeState) {
            case ActivityManager.LOCK_TASK_MODE_NONE:
                // Only an unpinned task asks to be pinned; the other states leave the current mode
                // as it is.
                startLockTask();
                break;

            case ActivityManager.LOCK_TASK_MODE_LOCKED:
                // Ugh. Nothing to do. The most probably reason is the device already has device-policy app assigned for this device.
                break;

            case ActivityManager.LOCK_TASK_MODE_PINNED:
                // Noice. We successfully started lock task. No need to do anything else.
                break;
        }
    }

    /**
     * True only on M or later while the task is locked or pinned; the API level check comes first,
     * so getLockTaskModeState is never called on older versions.
     */
    private boolean isAppExclusiveModeActive() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activityManager.getLockTaskModeState() != ActivityManager.LOCK_TASK_MODE_NONE;
    }

    // </editor-fold>

    // DEBUG

    @Override
    public void resetEntitlementPurchase(final String productId) {
        // The consume call runs through postRunnable, on the application's render thread rather
        // than the caller's.
        postRunnable(() -> {
            GooglePlayDebugBillingHelper.consumeProduct(AndroidLauncher.this, productId);
        });
    }
}

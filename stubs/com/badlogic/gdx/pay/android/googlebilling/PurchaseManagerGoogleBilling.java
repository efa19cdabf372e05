// Stand-in for gdx-pay's PurchaseManagerGoogleBilling (com.badlogicgames.gdxpay:
// gdx-pay-android-googlebilling), which is not served on Maven Central.
package com.badlogic.gdx.pay.android.googlebilling;

import android.app.Activity;

import com.badlogic.gdx.pay.GdxPayException;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * A PurchaseManager for a store that holds no purchase: install succeeds, a purchase does not go
 * through and a restore finds nothing. The observer is called at once, on the caller's thread.
 */
public class PurchaseManagerGoogleBilling implements PurchaseManager {

    private PurchaseObserver observer;

    /**
     * Ignores the activity, which the real manager needs for billing.
     */
    public PurchaseManagerGoogleBilling(Activity activity) { }

    @Override
    public String storeName() {
        return PurchaseManagerConfig.STORE_NAME_ANDROID_GOOGLE;
    }

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetchInformation) {
        this.observer = observer;
        observer.handleInstall();
    }

    @Override
    public boolean installed() {
        return observer != null;
    }

    @Override
    public void dispose() {
        observer = null;
    }

    @Override
    public void purchase(String identifier) {
        observer.handlePurchaseError(new GdxPayException("The store stand-in sells nothing: " + identifier));
    }

    @Override
    public void purchaseRestore() {
        observer.handleRestore(new Transaction[0]);
    }

    @Override
    public Information getInformation(String identifier) {
        // Always unavailable, unlike the real store's fetched details.
        return Information.UNAVAILABLE;
    }
}

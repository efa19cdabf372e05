// Stand-in for Google Play Billing's BillingClient (com.android.billingclient:billing), which is
// not served on Maven Central. Only what GooglePlayDebugBillingHelper calls.
package com.android.billingclient.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * A client for a store that holds no purchase: it connects at once, a query finds only what a
 * test put in with {@link #addPurchase(Purchase)}, and a consume takes that purchase out again.
 * Listeners are called at once, on the caller's thread.
 */
public class BillingClient {

    /** The in-app purchases the store holds. Only a test adds to it. */
    private static final List<Purchase> purchases = new ArrayList<>();

    private boolean ready = false;

    private BillingClient() { }

    /**
     * Puts a purchase into the store, so that consuming it can be tried. For tests only.
     */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The store holds in-app products only, so the product type is not looked at.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        listener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(purchases));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        listener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
    }

    public static class Builder {
        private Builder() { }

        /**
         * The stand-in never sells, so it never calls the listener.
         */
        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds with no listener set, whereas the real builder throws IllegalArgumentException
         * without one.
         */
        public BillingClient build() {
            return new BillingClient();
        }
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;

        private BillingResponseCode() { }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() { }
    }
}

/*
 * Consumes an already-owned in-app product on Google Play so that the same product can be bought
 * again while debugging. The work is a chain of three asynchronous callbacks: once the billing
 * connection is set up, owned in-app purchases are queried, the first purchase listing the given
 * product ID is picked, and its token is consumed. A failing step throws a RuntimeException from
 * inside its callback instead of returning to the caller. consumeProduct itself returns as soon as
 * the connection has started, before any of this work is done.
 */
package com.soldatix.petool;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.badlogic.gdx.Gdx;

import javax.annotation.Nonnull;

/**
 * Helper class that allows debugging google play billing purchases.
 * Consumes an owned in-app product so it can be purchased again.
 */
class GooglePlayDebugBillingHelper {
    private static final String TAG = "DebugBillingHelper";

    /**
     * Private so the class is used only through its static method.
     */
    private GooglePlayDebugBillingHelper() { }

    /**
     * Builds a fresh BillingClient for each call and drives the whole connect, query and consume
     * sequence from its callbacks.
     */
    public static void consumeProduct(Activity context, final String productId) {
        // Purchase updates are ignored here because this helper only acts on purchases that
        // already exist.
        BillingClient billingClient = BillingClient.newBuilder(context)
                .setListener((billingResult, purchases) -> { /* ignore callback */ })
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@Nonnull BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                Gdx.app.debug(TAG, "Setup finished. Response code: " + responseCode);
                // A setup error stops the chain before any query is made.
                if (responseCode != BillingClient.BillingResponseCode.OK) {
                    throw new RuntimeException("Failed to connect to billing client service. Response code: " + responseCode);
                }

                // Only in-app products are queried, so subscriptions are never matched.
                QueryPurchasesParams queryPurchasesParams = QueryPurchasesParams.newBuilder()
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                billingClient.queryPurchasesAsync(queryPurchasesParams, (billingResult1, list) -> {
                    int queryResponseCode = billingResult1.getResponseCode();
                    if (queryResponseCode != BillingClient.BillingResponseCode.OK) {
                        // The query and consume steps close the connection, when it is still
                        // ready, before throwing, so a failed call does not leave the client open.
                        if (billingClient.isReady()) {
                            billingClient.endConnection();
                        }
                        throw new RuntimeException("Failed to query for purchase details. Response code: " + queryResponseCode);
                    }

                    Purchase promoPurchase = null;
                    // A purchase may list several products, so each purchase is matched if any of
                    // its products equals productId. The first match wins and the loop stops.
                    for (Purchase purchase : list) {
                        if (purchase.getProducts().stream().anyMatch(product -> product.equals(productId))) {
                            promoPurchase = purchase;
                            break;
                        }
                    }
                    if (promoPurchase == null) {
                        if (billingClient.isReady()) {
                            billingClient.endConnection();
                        }
                        throw new RuntimeException("Cannot find a purchase with the product ID: " + productId);
                    }

                    // Allow this product to be purchased again
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(promoPurchase.getPurchaseToken())
                            .build();
                    // The purchase token taken from the matched purchase is what identifies the
                    // item to consume.
                    billingClient.consumeAsync(consumeParams, (consumptionResult, token) -> {
                        int consumptionResponseCode = consumptionResult.getResponseCode();
                        if (consumptionResponseCode != BillingClient.BillingResponseCode.OK) {
                            if (billingClient.isReady()) {
                                billingClient.endConnection();
                            }
                            throw new RuntimeException("Failed to consume a product. Response code: " + consumptionResponseCode);
                        }
                        Log.d(TAG, "Aaaaand it's gone :) Product ID: " + productId);
                        // On success the connection is closed too, since the client is not reused
                        // after this call.
                        if (billingClient.isReady()) {
                            billingClient.endConnection();
                        }
                    });
                });
            }

            // A disconnect is ignored and no reconnect is attempted.
            @Override
            public void onBillingServiceDisconnected() { }
        });
    }
}

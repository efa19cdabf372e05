/*
 * Applies completed and restored purchases to the game by routing each purchase key to GameLogic,
 * which must already be initialized. PRO_VERSION is the only handled key; any other key throws.
 * Restoration failures are ignored.
 */
package com.soldatix.petool.logic;

import com.badlogic.gdx.utils.Array;
import com.soldatix.petool.purchases.PurchaseKey;
import com.soldatix.petool.purchases.PurchaseListener;
import com.soldatix.petool.purchases.RestorePurchasesListener;

public class SuccessfulPurchaseRestoreHandler implements PurchaseListener, RestorePurchasesListener {

    @Override
    public void onPurchaseDone(PurchaseKey purchaseKey, boolean success) {
        // Expected to be called only for successful purchases, so a failed result throws instead
        // of being handled.
        if (!success) {
            throw new IllegalStateException("It must be fired only on successful purchase");
        }
        handlePurchase(purchaseKey);
    }

    @Override
    public void purchasesRestored(Array<String> skus) {
        for (String sku : skus) {
            // Each restored SKU is mapped back to its key and handled like a fresh purchase.
            handlePurchase(PurchaseKey.fromSku(sku));
        }
    }

    @Override
    public void purchasesRestorationFailed() {
    }

    private void handlePurchase(PurchaseKey purchaseKey) {
        switch (purchaseKey) {
            case PRO_VERSION: {
                GameLogic.inst().onProVersionBought();
                break;
            }
            default: throw new IllegalStateException();
        }
    }

}

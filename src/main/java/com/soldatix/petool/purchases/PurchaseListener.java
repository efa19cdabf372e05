/*
 * Receives the product and outcome of a completed purchase.
 */
package com.soldatix.petool.purchases;

public interface PurchaseListener {
	void onPurchaseDone(PurchaseKey purchaseKey, boolean success);
}

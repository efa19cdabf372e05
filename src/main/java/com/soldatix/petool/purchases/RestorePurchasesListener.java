/*
 * Receives the product identifiers recovered by a purchase restore.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.utils.Array;

public interface RestorePurchasesListener {
	void purchasesRestored(Array<String> restoredProductIds);
	void purchasesRestorationFailed();
}

/*
 * Receives whether a single purchase or restore request succeeded.
 */
package com.soldatix.petool.purchases;

public interface PurchaseTransactionListener {
    void onFinish(boolean success);
}

/*
 * A purchase manager for debugging that never contacts a store. Install succeeds at once, each
 * purchase succeeds two seconds later under the requested identifier, and restore returns nothing.
 * The observer stored by install must be set before purchase or restore is called.
 */
package com.soldatix.petool.purchases;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.utils.Timer;

public class DebugPurchaseManager implements PurchaseManager {

    private PurchaseObserver observer;

    @Override
    public void install(PurchaseObserver observer, PurchaseManagerConfig purchaseManagerConfig, boolean b) {
        this.observer = observer;
        // Reports success synchronously, inside the install call itself.
        observer.handleInstall();
    }

    @Override
    public void dispose() {
    }

    @Override
    public Information getInformation(String s) {
        return null;
    }

    @Override
    public String storeName() {
        return "DEBUG";
    }

    @Override
    public boolean installed() {
        return true;
    }

    @Override
    public void purchase(final String s) {
        // A libGDX timer fires the task after 2 seconds, giving callers a delay like a real store
        // round trip.
        new Timer().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                Transaction transaction = new Transaction();
                transaction.setIdentifier(s);
                observer.handlePurchase(transaction);
            }
        }, 2f);
    }

    @Override
    public void purchaseRestore() {
        // Restore reports success with an empty array, so no purchases are restored.
        observer.handleRestore(new Transaction[0]);
    }
}

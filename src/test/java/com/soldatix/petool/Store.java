package com.soldatix.petool;

import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.pay.PurchaseManagerConfig;
import com.badlogic.gdx.pay.PurchaseObserver;
import com.badlogic.gdx.pay.Transaction;

/**
 * A store the test holds: it logs what the game asks of it, and answers only when the test calls
 * the observer, as a store answers later and from its own thread.
 */
public class Store implements PurchaseManager {
    /**
     * Public, so a test can answer purchases through the observer.
     */
    public PurchaseObserver observer;
    public PurchaseManagerConfig config;

    @Override public void install(PurchaseObserver observer, PurchaseManagerConfig config, boolean autoFetch) {
        this.observer = observer;
        this.config = config;
        Headless.log.add("install");
    }
    @Override public boolean installed() { return true; }
    @Override public void dispose() { }
    @Override public void purchase(String sku) { Headless.log.add("purchase " + sku); }
    @Override public void purchaseRestore() { Headless.log.add("restore"); }
    /**
     * No product information is ever known.
     */
    @Override public Information getInformation(String sku) { return null; }
    @Override public String storeName() { return "test"; }

    /**
     * A transaction with only its identifier set, for a test to hand to the observer as a finished
     * purchase.
     */
    public static Transaction bought(String sku) {
        Transaction t = new Transaction();
        t.setIdentifier(sku);
        return t;
    }
}

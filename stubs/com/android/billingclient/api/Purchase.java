// Stand-in for Google Play Billing's Purchase (com.android.billingclient:billing).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final List<String> products;
    private final String purchaseToken;

    /**
     * A purchase of one product. Only tests make one, for {@link BillingClient#addPurchase}.
     */
    public Purchase(String productId, String purchaseToken) {
        this.products = Collections.singletonList(productId);
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return products;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

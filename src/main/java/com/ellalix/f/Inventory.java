/*
 * Map from SKU to verified purchase, filled by BillingHelper through the package-private
 * addPurchase; code outside the package can only read it.
 */
package com.ellalix.f;

import java.util.HashMap;
import java.util.Map;

/**
 * The owned in-app purchases whose signature verified, by SKU.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        // A second purchase with the same SKU replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }

    /**
     * @return the purchase of the SKU, or null if it is not owned
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}

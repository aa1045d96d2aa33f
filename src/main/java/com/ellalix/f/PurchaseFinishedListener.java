package com.ellalix.f;

/**
 * Told when a purchase flow has finished.
 */
public interface PurchaseFinishedListener {
    /**
     * @param purchase the purchase if one could be read, else null
     */
    void onPurchaseFinished(BillingResult result, Purchase purchase);
}

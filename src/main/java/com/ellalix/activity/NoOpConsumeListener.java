/*
 * Ignores the outcome of consuming a purchase; it only keeps a reference to the
 * InventoryQueryListener that requested the consumption.
 */
package com.ellalix.activity;

import com.ellalix.f.BillingResult;
import com.ellalix.f.ConsumeFinishedListener;
import com.ellalix.f.Purchase;

class NoOpConsumeListener implements ConsumeFinishedListener {
    final InventoryQueryListener owner;

    NoOpConsumeListener(InventoryQueryListener owner) {
        this.owner = owner;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, BillingResult result) {
    }
}

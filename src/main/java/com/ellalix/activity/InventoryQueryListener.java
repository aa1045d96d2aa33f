/*
 * Handles the billing inventory query: nothing happens once MainActivity's billingHelper is null,
 * and every other path ends in requestAd. A failed query leaves showAds false; a successful one
 * first consumes any test purchase, then sets showAds only when the sku_ads purchase exists and
 * handlePurchase accepts it.
 */
package com.ellalix.activity;

import com.ellalix.f.BillingResult;
import com.ellalix.f.Inventory;
import com.ellalix.f.InventoryListener;
import com.ellalix.f.Purchase;

class InventoryQueryListener implements InventoryListener {
    final MainActivity activity;

    InventoryQueryListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onQueryFinished(BillingResult result, Inventory inventory) {
        if (this.activity.billingHelper == null) {
            return;
        }

        if (result.isFailure()) {
            this.activity.showAds = false;
            this.activity.requestAd();
        } else {
            try {
                // Any exception while looking up or consuming the test purchase is swallowed, so
                // the ad check below still runs.
                Purchase premiumPurchase = inventory.getPurchase("android.test.purchased");
                if (premiumPurchase != null) {
                    this.activity.billingHelper.consume(premiumPurchase, new NoOpConsumeListener(this));
                }
            } catch (Exception e) {
            }

            Purchase purchase = inventory.getPurchase("sku_ads");
            this.activity.showAds = false;

            if ((purchase != null) && (this.activity.handlePurchase(purchase))) {
                this.activity.showAds = true;
            }

            this.activity.requestAd();
        }
    }
}

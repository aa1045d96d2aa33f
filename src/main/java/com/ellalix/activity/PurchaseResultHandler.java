/*
 * Handles the end of a purchase flow, doing nothing once billingHelper is null. A failed sku_ads
 * purchase is logged and sent as an analytics error event; an accepted successful one sets
 * showAds, calls requestAd and sends a success event. Analytics failures are swallowed.
 */
package com.ellalix.activity;

import android.util.Log;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ellalix.c.AlarmController;
import com.ellalix.f.BillingResult;
import com.ellalix.f.Purchase;
import com.ellalix.f.PurchaseFinishedListener;

class PurchaseResultHandler implements PurchaseFinishedListener {
    final MainActivity activity;

    PurchaseResultHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase info) {
        if (this.activity.billingHelper == null) {
            return;
        }

        if ((info != null) && ("sku_ads".equals(info.getSku())) && (result.isFailure())) {
            Log.e("", "Error purchasing: " + result);

            try {
                Tracker t = AlarmController.getInstance().getTracker();
                t.send(new HitBuilders.EventBuilder("Actions", "Purchase - Error").build());
            } catch (Exception e) {
            }
        } else if ((this.activity.handlePurchase(info)) &&
                (info != null) &&
                ("sku_ads".equals(info.getSku())) &&
                (result.isSuccess())) {
            this.activity.showAds = true;
            this.activity.requestAd();

            try {
                Tracker t = AlarmController.getInstance().getTracker();
                t.send(new HitBuilders.EventBuilder("Actions", "Purchase - Successful").build());
            } catch (Exception e) {
            }
        }
    }
}

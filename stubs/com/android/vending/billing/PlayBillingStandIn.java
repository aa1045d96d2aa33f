package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for Google Play's billing service, which can't be had here. It supports in-app
 * products, owns nothing, and refuses every purchase (response 3, no BUY_INTENT), so nothing
 * is ever bought. Only a test may give it an owned purchase, with {@link #addOwnedPurchase}.
 */
public class PlayBillingStandIn extends IInAppBillingService.Stub {
    private static final int OK = 0;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ITEM_NOT_OWNED = 8;

    private final List<String[]> owned = new ArrayList<>();

    /**
     * For tests only: makes the service report the purchase as owned.
     */
    public synchronized void addOwnedPurchase(String sku, String purchaseJson, String signature) {
        owned.add(new String[] {sku, purchaseJson, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // The apiVersion is ignored here, while Google Play reports billing unavailable for an API
        // version it does not support.
        return "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
                                            String continuationToken) {
        ArrayList<String> skus = new ArrayList<>();
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        if ("inapp".equals(type)) {
            for (String[] purchase : owned) {
                skus.add(purchase[0]);
                data.add(purchase[1]);
                signatures.add(purchase[2]);
            }
        }
        // The continuationToken is ignored and no INAPP_CONTINUATION_TOKEN is returned, so all
        // owned purchases come in one page, unlike Google Play, which pages long lists.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    /**
     * Refuses: nothing can be paid for here.
     */
    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    /**
     * Removes the owned purchase with this token (0), or returns 8 if none is owned.
     */
    @Override
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.iterator(); it.hasNext(); ) {
            String[] purchase = it.next();
            if (purchaseToken != null && purchaseToken.equals(tokenOf(purchase[1]))) {
                it.remove();
                return OK;
            }
        }
        return ITEM_NOT_OWNED;
    }

    private static String tokenOf(String purchaseJson) {
        try {
            return new JSONObject(purchaseJson).optString("purchaseToken", null);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}

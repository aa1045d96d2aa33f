/*
 * Parses the purchase data JSON once, at construction, and keeps three fields from it: productId
 * as the SKU, developerPayload and purchaseToken.
 */
package com.ellalix.f;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An in-app purchase, read from the purchase data JSON that the billing service returns.
 */
public class Purchase {
    private final String sku;
    private final String developerPayload;
    private final String token;

    /**
     * @param json the purchase data JSON as returned by the service
     * @param signature its signature; {@link BillingHelper} checks it before reporting the purchase
     */
    public Purchase(String json, String signature) throws JSONException {
        // Throws JSONException when json is not a JSON object; BillingHelper catches it and
        // reports an error instead.
        JSONObject o = new JSONObject(json);
        // optString gives an empty string for a missing key, so none of the fields is ever null
        // and a missing value reads as empty.
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
        this.token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * The purchase token, which consuming needs.
     */
    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase: " + sku;
    }
}

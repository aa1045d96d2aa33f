/*
 * Parses a code response from JSON, and all the work happens in the constructor. It reads the code
 * string, a status and optional error info, then, by status, either an offer (SUCCESS) or a list
 * of conditions (CONDITIONAL). The getters only read these results. Each of c(), f() and h() pairs
 * with a getter and tests it for null or emptiness.
 */
package com.batch.android.c.a;

import android.content.Context;

import com.batch.android.CodeErrorInfo;
import com.batch.android.Offer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class a extends e {

    private com.batch.android.a.c b;
    private CodeErrorInfo errorInfo;
    private String code;
    private Offer d;
    /**
     * Starts empty and is never reassigned, so g() never returns null; only the CONDITIONAL branch
     * fills it.
     */
    private List conditions = new ArrayList(0);

    public a(Context ctx, JSONObject json) throws JSONException {
        super(ctx, com.batch.android.c.e.CODE, json);

        // An explicit JSON null is rejected as well as a missing key, so code never holds a coerced
        // "null".
        if (!json.has("code") || json.isNull("code")) {
            throw new JSONException("code is missing");
        }
        code = json.getString("code");

        // getString throws if "status" is absent; a lookup that yields null is rejected below,
        // after the error info has already been read.
        b = com.batch.android.a.c.a(json.getString("status"));
        errorInfo = b(json);

        if (b == null) {
            throw new JSONException("Unable to retrieve status value from json");
        }
        // Any other status leaves d null and conditions empty, so f() and h() both return false.
        switch (b) {
            case SUCCESS:
                c(json);
                break;
            case CONDITIONAL:
                d(json);
                break;
            default:
                break;
        }
    }

    public String a() {
        return code;
    }

    public com.batch.android.a.c b() {
        return b;
    }

    public boolean c() {
        return errorInfo != null;
    }

    public CodeErrorInfo d() {
        return errorInfo;
    }

    public Offer e() {
        return d;
    }

    public boolean f() {
        return d != null;
    }

    public List g() {
        return conditions;
    }

    public boolean h() {
        return !conditions.isEmpty();
    }

    private void c(JSONObject json) throws JSONException {
        // A SUCCESS response without an "offer" object throws JSONException and aborts
        // construction.
        d = a(json.getJSONObject("offer"));
    }

    private void d(JSONObject json) throws JSONException {
        // A missing "conds" array throws JSONException, so a CONDITIONAL response must carry it.
        List conds = a(json.getJSONArray("conds"));
        conditions.addAll(conds);
    }
}

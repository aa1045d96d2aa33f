// Stand-in for the Batch SDK's base of parsed server responses, giving com.batch.android.c.a.a
// the parts it reads with org.json. Besides "code" and "status", which a reads itself, these are:
//   "error": {"code": int, "message": string or absent/null}  (absent or null: no error)
//   "offer": {"features": [{"reference": string, "value": string or absent/null}, ...]}
//   "conds": [string, ...]
// A field of the wrong type throws JSONException.
package com.batch.android.c.a;

import android.content.Context;

import com.batch.android.CodeErrorInfo;
import com.batch.android.Feature;
import com.batch.android.Offer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {

    protected e(Context context, com.batch.android.c.e kind, JSONObject json) throws JSONException {
        if (json == null) {
            throw new JSONException("response is null");
        }
    }

    /** The response's error, or null when it has none. */
    protected CodeErrorInfo b(JSONObject json) throws JSONException {
        if (json.isNull("error")) {
            return null;
        }
        JSONObject error = json.getJSONObject("error");
        return new CodeErrorInfo(error.getInt("code"), optionalString(error, "message"));
    }

    protected Offer a(JSONObject offerJson) throws JSONException {
        JSONArray array = offerJson.getJSONArray("features");
        List<Feature> features = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            JSONObject feature = array.getJSONObject(i);
            features.add(new Feature(string(feature.get("reference")), optionalString(feature, "value")));
        }
        return new Offer(features);
    }

    /** The conditions, each a string. */
    protected List<String> a(JSONArray conds) throws JSONException {
        List<String> list = new ArrayList<>(conds.length());
        for (int i = 0; i < conds.length(); i++) {
            list.add(string(conds.get(i)));
        }
        return list;
    }

    private static String optionalString(JSONObject json, String name) throws JSONException {
        return json.isNull(name) ? null : string(json.get(name));
    }

    // getString would turn a number or a JSON null into text; a string is required instead.
    private static String string(Object value) throws JSONException {
        if (!(value instanceof String)) {
            throw new JSONException("expected a string, got " + value);
        }
        return (String) value;
    }
}

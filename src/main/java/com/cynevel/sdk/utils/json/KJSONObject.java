/*
 * Extends org.json's JSONObject so that lookups return null or a caller default instead of
 * throwing JSONException. Nested objects come back re-wrapped, so the same lenient getters apply
 * at every depth.
 */
package com.cynevel.sdk.utils.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONObject whose getters never throw: a missing or mistyped key gives null or the default.
 */
public class KJSONObject extends JSONObject {

    public KJSONObject() {
        super();
    }

    public KJSONObject(String pJson) throws JSONException {
        super(pJson);
    }

    public KJSONObject(JSONObject pJson) throws JSONException {
        // A null source becomes an empty object; otherwise the source is copied by serializing it
        // to text and parsing that text again.
        super(pJson == null ? "{}" : pJson.toString());
    }

    @Override
    public KJSONObject getJSONObject(String pKey) {
        JSONObject value = optJSONObject(pKey);
        if (value == null) {
            return null;
        }
        try {
            return new KJSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public String getString(String pKey) {
        // Checking has and isNull first makes both an absent key and an explicit JSON null give
        // null, which optString alone would not do.
        return has(pKey) && !isNull(pKey) ? optString(pKey) : null;
    }

    public String getString(String pKey, String pDefault) {
        return has(pKey) && !isNull(pKey) ? optString(pKey, pDefault) : pDefault;
    }

    public int getInt(String pKey, int pDefault) {
        return optInt(pKey, pDefault);
    }

    public boolean getBoolean(String pKey, boolean pDefault) {
        return optBoolean(pKey, pDefault);
    }
}

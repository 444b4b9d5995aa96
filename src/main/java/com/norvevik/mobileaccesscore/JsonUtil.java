package com.norvevik.mobileaccesscore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class JsonUtil {

    /** A copy of base (may be null) with the values of update put over it, objects merged member by member. */
    static JSONObject merge(JSONObject update, JSONObject base) throws JSONException {
        JSONObject merged = base == null ? new JSONObject() : new JSONObject(base.toString());
        for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = update.get(key);
            if (value instanceof JSONObject && merged.opt(key) instanceof JSONObject) {
                value = merge((JSONObject) value, merged.getJSONObject(key));
            }
            merged.put(key, value);
        }
        return merged;
    }
}

package com.telmetia.accesssdk.actions;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * The SDK's storage: the enrolled device and the pulled rights and payloads, kept as JSON in the application's
 * preferences so that the locks can be opened offline.
 */
class AlAccessStorage {

    private static final String PREFS_NAME = "telmetia_access_sdk";
    private static final Gson GSON = new Gson();

    static <T> T retrieve(String key, Class<T> type) {
        SharedPreferences preferences = preferences();
        String json = preferences != null ? preferences.getString(key, null) : null;
        return json != null ? GSON.fromJson(json, type) : null;
    }

    static void store(String key, Object value) {
        SharedPreferences preferences = preferences();
        if (preferences != null) {
            preferences.edit().putString(key, GSON.toJson(value)).apply();
        }
    }

    private static SharedPreferences preferences() {
        if (AlSdkConfiguration.getAlConfig() == null || AlSdkConfiguration.getAlConfig().getApplication() == null) {
            return null;
        }
        return AlSdkConfiguration.getAlConfig().getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}

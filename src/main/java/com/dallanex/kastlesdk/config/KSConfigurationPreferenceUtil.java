/*
 * Wraps reads, writes and removals on one private SharedPreferences file for the configuration
 * package. It looks up the application context from DallanexManager on every call instead of
 * holding it. When that context is null, writes are dropped, reads return the caller's default and
 * removal returns false.
 */
package com.dallanex.kastlesdk.config;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

public class KSConfigurationPreferenceUtil {

    static void putString(String key, String value) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // commit writes synchronously and blocks until the change is saved; its boolean result
            // is discarded here but returned by removeSpecificKeyValue.
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    static String getString(String key, String defaultValue) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // The default is returned both when the key is absent and, below, when no context
            // exists, so callers cannot tell these two cases apart.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
        return defaultValue;
    }

    static void putInt(String key, int value) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    static int getInt(String key, int defaultValue) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // SharedPreferences.getInt throws ClassCastException if this key holds a value of
            // another type.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        return defaultValue;
    }

    static void putBoolean(String key, boolean value) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    static boolean removeSpecificKeyValue(String key) {
        String PREFS_NAME = "ks_config_app_prefs";
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // Returns commit's result, which is true when the edit was written to storage.
            return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
        }
        return false;
    }

}

/*
 * Thin wrapper over one private Android SharedPreferences file that reads and writes typed values
 * by key. Most methods fetch the application context from the DallanexManager singleton on every
 * call. When that context is null, writes are skipped without notice and reads return the caller's
 * default. Writes go through commit(), which blocks until the write finishes. The two overloads
 * that take a Context use that context's application context instead of the singleton's.
 */
package com.dallanex.kastlesdk.storage.preference;

import android.content.Context;

import com.dallanex.kastlesdk.DallanexManager;

import java.util.LinkedHashSet;
import java.util.Set;

class KSSharedPrefsUtil {

    /**
     * Single file shared by every method here; values saved under another name are not visible
     * through this class.
     */
    private static final String SHARED_PREF_NAME = "ks_native_app_prefs";

    static void putString(String key, String value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // commit() writes synchronously, so a value put here can be read back right after the
            // call; its boolean result is not passed on.
            context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
        }
    }

    /**
     * Returns defaultValue both when no context is available and when the key is absent, so
     * callers cannot tell the two cases apart.
     */
    static String getString(String key, String defaultValue) {
        String returnValue = defaultValue;
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            returnValue = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        }
        return returnValue;
    }

    static void putInt(String key, int value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).commit();
        }
    }

    /**
     * An Android SharedPreferences getInt on a key stored as another type throws
     * ClassCastException, so each key must keep one type across the puts and gets here.
     */
    static int getInt(String key, int defaultValue) {
        int returnValue = defaultValue;
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            returnValue = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
        }
        return returnValue;
    }

    static void putLong(String key, long value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
        }
    }

    /**
     * Does not depend on the singleton: a null argument makes it a no-op, otherwise it writes
     * through the application context derived from the given one.
     */
    static void putLong(Context context, String key, long value) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putLong(key, value).commit();
        }
    }

    static long getLong(String key, long defaultValue) {
        long returnValue = defaultValue;
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            returnValue = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
        }
        return returnValue;
    }

    static void putBoolean(String key, boolean value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    /**
     * Same pattern as the Context overload of putLong; the value lands in the same named file that
     * the singleton-based getters read.
     */
    static void putBoolean(Context context, String key, boolean value) {
        if (context != null) {
            Context applicationContext = context.getApplicationContext();
            applicationContext.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
        }
    }

    static boolean getBoolean(String key, boolean defaultValue) {
        boolean returnValue = defaultValue;
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            returnValue = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        }
        return returnValue;
    }

    static void putStringSet(String key, Set<String> value) {
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().putStringSet(key, value).commit();
        }
    }

    /**
     * Starts from an empty LinkedHashSet so callers get a non-null set when there is no context;
     * with a context, the stored set or a fresh empty one is returned.
     */
    static Set<String> getStringSet(String key) {
        Set<String> returnValue = new LinkedHashSet<>();
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            // Callers should treat the returned set as read-only, because SharedPreferences does
            // not support modifying the instance it hands back.
            returnValue = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).getStringSet(key, new LinkedHashSet<String>());
        }
        return returnValue;
    }

    /**
     * Clears every key in this file, not only keys written through this class. Returns false when
     * there is no context or the commit fails.
     */
    static boolean reset() {
        boolean clearSharedPreferencesData = false;

        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            clearSharedPreferencesData = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        }
        return clearSharedPreferencesData;
    }

    /**
     * Reports the commit result for removing one key; returns false without touching storage when
     * there is no context.
     */
    static boolean removeSpecificKeyValue(String key) {
        boolean removeSpecificKeyValueData = false;

        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            removeSpecificKeyValueData = context.getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE).edit().remove(key).commit();
        }
        return removeSpecificKeyValueData;
    }


}

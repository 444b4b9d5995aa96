/*
 * Static wrappers that send debug, verbose and error messages to Logcat under one shared tag, with
 * an optional throwable for errors.
 */
package com.norvevik.mobileaccesscore;

import android.util.Log;

/**
 * The SDK's log (Logcat, tag "Openpath").
 */
class OpenpathLogging {
    private static final String TAG = "Openpath";

    static void d(String message) {
        Log.d(TAG, message);
    }

    static void v(String message) {
        Log.v(TAG, message);
    }

    static void e(String message) {
        Log.e(TAG, message);
    }

    static void e(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}

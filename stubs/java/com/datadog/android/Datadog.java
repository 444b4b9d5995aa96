// Stand-in for Datadog dd-sdk-android 1.x (no registry here serves it): Datadog's service is not rebuilt; only the
// members the app calls, holding what they are given.
package com.datadog.android;

import android.content.Context;

import com.datadog.android.core.configuration.Configuration;
import com.datadog.android.core.configuration.Credentials;
import com.datadog.android.privacy.TrackingConsent;

public class Datadog {

    private static boolean initialized;
    private static int verbosity = Integer.MAX_VALUE;
    private static String userName;
    private static String userEmail;

    public static void initialize(Context context, Credentials credentials, Configuration configuration, TrackingConsent consent) {
        initialized = true;
    }

    public static void setVerbosity(int level) {
        verbosity = level;
    }

    public static void setUserInfo(String id, String name, String email) {
        userName = name;
        userEmail = email;
    }
}

package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlConfig;
import com.telmetia.alsecurity.AlKeyManagement;

/**
 * Holds the SDK's configuration (subscription key, application, the secure storage's key management).
 */
public class AlSdkConfiguration {

    private static AlImmutableSdkConfiguration sConfig;

    public static void setConfig(AlConfig config) {
        sConfig = new AlImmutableSdkConfiguration(config.getSubscriptionKey(), config.getApplication(), new AlKeyManagement());
    }

    static AlImmutableSdkConfiguration getConfig() {
        return sConfig;
    }
}

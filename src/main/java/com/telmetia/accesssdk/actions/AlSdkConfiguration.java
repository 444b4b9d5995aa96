package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlConfig;

/**
 * Holds the SDK's configuration (subscription key, application).
 */
public class AlSdkConfiguration {

    private static AlConfig sConfig;

    public static void setConfig(AlConfig config) {
        sConfig = config;
    }

    static AlConfig getAlConfig() {
        return sConfig;
    }
}

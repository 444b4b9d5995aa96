/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): the SDK's configuration holder.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.models.AlConfig;

public class AlSdkConfiguration {

    private static AlConfig sConfig;

    public static void setConfig(AlConfig config) {
        sConfig = config;
    }

    static AlConfig getAlConfig() {
        return sConfig;
    }
}

// Stand-in for Datadog dd-sdk-android 1.x (no registry here serves it): Datadog's service is not rebuilt; only the
// members the app calls, holding what they are given.
package com.datadog.android.core.configuration;

public class Credentials {

    public final String clientToken;
    public final String envName;
    public final String variant;
    public final String rumApplicationId;
    public final String serviceName;

    public Credentials(String clientToken, String envName, String variant, String rumApplicationId, String serviceName) {
        this.clientToken = clientToken;
        this.envName = envName;
        this.variant = variant;
        this.rumApplicationId = rumApplicationId;
        this.serviceName = serviceName;
    }
}

/*
 * Mutable holder the app fills with the subscription key and application. It is then passed to
 * AlSdkConfiguration.setConfig, which copies both into an immutable configuration.
 */
package com.telmetia.accesssdk.models;

import android.app.Application;

import java.util.UUID;

/**
 * The SDK's configuration: the subscription key and the application.
 */
public class AlConfig {

    private UUID subscriptionKey;
    private Application application;

    public UUID getSubscriptionKey() {
        return subscriptionKey;
    }

    public void setSubscriptionKey(UUID subscriptionKey) {
        this.subscriptionKey = subscriptionKey;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }
}

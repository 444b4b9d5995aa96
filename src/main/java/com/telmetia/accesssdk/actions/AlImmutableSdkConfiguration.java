package com.telmetia.accesssdk.actions;

import android.content.Context;

import com.telmetia.alsecurity.AlKeyManagement;

import java.util.UUID;

/**
 * The SDK's configuration as set: the subscription key, the application's context and the key management of the
 * secure storage.
 */
final class AlImmutableSdkConfiguration {

    private final UUID subscriptionKey;
    private final Context context;
    private final AlKeyManagement keyManagement;

    AlImmutableSdkConfiguration(UUID subscriptionKey, Context context, AlKeyManagement keyManagement) {
        this.subscriptionKey = subscriptionKey;
        this.context = context;
        this.keyManagement = keyManagement;
    }

    UUID getSubscriptionKey() {
        return subscriptionKey;
    }

    Context getContext() {
        return context;
    }

    AlKeyManagement getKeyManagement() {
        return keyManagement;
    }
}

/*
 * Gson fills five account strings from the JSON keys named in each @SerializedName. There are no
 * setters, so only deserialization sets these fields. Any key missing from the JSON leaves its
 * field null.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's Telmetia account.
 */
public class KSTelmetiaCMSData {

    /**
     * Gson matches the JSON key exactly as written, capitals included, so "credentialId" in the
     * JSON would not fill this field.
     */
    @SerializedName("CredentialId")
    @Expose
    private String credentialId;

    @SerializedName("IntegrationId")
    @Expose
    private String itegrationId;

    @SerializedName("SubscriptionKey")
    @Expose
    private String subscriptionKey;

    /**
     * The token arrives as a plain string, and nothing here checks its form or its expiry.
     */
    @SerializedName("TelmetiaAccessToken")
    @Expose
    private String telmetiaAccessToken;

    @SerializedName("TelmetiaIdToken")
    @Expose
    private String telmetiaIdToken;

    public String getCredentialId() {
        return credentialId;
    }

    public String getItegrationId() {
        return itegrationId;
    }

    public String getSubscriptionKey() {
        return subscriptionKey;
    }

    public String getTelmetiaAccessToken() {
        return telmetiaAccessToken;
    }

    public String getTelmetiaIdToken() {
        return telmetiaIdToken;
    }
}

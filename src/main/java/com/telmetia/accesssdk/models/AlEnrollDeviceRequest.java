/*
 * Holds the two inputs of a device enrolment, the id token and the integration UUID, in mutable
 * fields set through chainable setters that return this, and exposes them through the enrolment
 * request interface the class implements.
 */
package com.telmetia.accesssdk.models;

import com.telmetia.accesssdk.actions.AlImmutableEnrollmentRegisterDeviceRequest;

import java.util.UUID;

/**
 * Enrolment of this device: the user's id token and the integration.
 */
public class AlEnrollDeviceRequest implements AlImmutableEnrollmentRegisterDeviceRequest {

    private String idToken;
    private UUID integrationId;

    public AlEnrollDeviceRequest setIdToken(String idToken) {
        this.idToken = idToken;
        return this;
    }

    public String getIdToken() {
        return idToken;
    }

    public AlEnrollDeviceRequest setIntegrationId(UUID integrationId) {
        this.integrationId = integrationId;
        return this;
    }

    public UUID getIntegrationId() {
        return integrationId;
    }
}

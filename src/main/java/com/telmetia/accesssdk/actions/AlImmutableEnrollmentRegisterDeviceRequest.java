package com.telmetia.accesssdk.actions;

import java.util.UUID;

/**
 * The registration of this device (the user's id token and the integration), as the enrolment service reads it.
 */
public interface AlImmutableEnrollmentRegisterDeviceRequest {
    String getIdToken();

    UUID getIntegrationId();
}

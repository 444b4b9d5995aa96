/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): enrols this device with the Telmetia
 * cloud. Here the enrolment is kept in memory: a device id made from the id token and the integration.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;
import com.telmetia.accesssdk.models.AlEnrollDeviceResponse;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AlEnrollmentManager {

    private static UUID sEnrolledDeviceId;
    private IAlListener<AlEnrollDeviceResponse> mListener;

    public void setEnrollDeviceListener(IAlListener<AlEnrollDeviceResponse> listener) {
        mListener = listener;
    }

    public void enrollDevice(AlEnrollDeviceRequest request) {
        if (AlSdkConfiguration.getAlConfig() == null) {
            mListener.onError(new IllegalStateException("SDK not configured"));
        } else if (request.getIdToken() == null || request.getIntegrationId() == null) {
            mListener.onError(new IllegalArgumentException("Id token and integration id are required"));
        } else {
            sEnrolledDeviceId = UUID.nameUUIDFromBytes((request.getIntegrationId() + ":" + request.getIdToken())
                    .getBytes(StandardCharsets.UTF_8));
            mListener.onSuccess(new AlEnrollDeviceResponse(sEnrolledDeviceId));
        }
    }

    static UUID getEnrolledDeviceId() {
        return sEnrolledDeviceId;
    }
}

/*
 * Enrols the device once the SDK is configured. It checks the configuration and request, asks the
 * cloud for a device id, stores it and reports it. Every outcome reaches the listener
 * synchronously on the calling thread, so setEnrollDeviceListener must come first.
 * getEnrolledDeviceId gives the rights manager the stored id, and only while a configuration is
 * set.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlEnrollDeviceRequest;
import com.telmetia.accesssdk.models.AlEnrollDeviceResponse;

import java.util.UUID;

/**
 * Enrols this device with the Telmetia cloud and keeps the enrolled device id.
 */
public class AlEnrollmentManager {

    /**
     * Storage key shared by enrollDevice and getEnrolledDeviceId.
     */
    static final String KEY_DEVICE_ID = "enrolled_device_id";

    private static final IAlStorageService STORAGE = new AlStorageService();

    private IAlListener<AlEnrollDeviceResponse> mListener;

    public void setEnrollDeviceListener(IAlListener<AlEnrollDeviceResponse> listener) {
        mListener = listener;
    }

    public void enrollDevice(AlEnrollDeviceRequest request) {
        if (AlSdkConfiguration.getConfig() == null) {
            mListener.onError(new IllegalStateException("SDK not configured"));
            return;
        }
        if (request.getIdToken() == null || request.getIntegrationId() == null) {
            mListener.onError(new IllegalArgumentException("Id token and integration id are required"));
            return;
        }
        try {
            UUID deviceId = AlTelmetiaCloud.enrollDevice(AlSdkConfiguration.getConfig().getSubscriptionKey(),
                    request.getIntegrationId(), request.getIdToken());
            // Stored only after the cloud returns; a storage failure after enrolment still ends in
            // onError.
            STORAGE.store(KEY_DEVICE_ID, deviceId);
            mListener.onSuccess(new AlEnrollDeviceResponse(deviceId));
        } catch (RuntimeException e) {
            // Cloud and storage failures thrown unchecked go to the listener, not the caller.
            mListener.onError(e);
        }
    }

    static UUID getEnrolledDeviceId() {
        return AlSdkConfiguration.getConfig() != null ? STORAGE.retrieve(KEY_DEVICE_ID, UUID.class) : null;
    }
}

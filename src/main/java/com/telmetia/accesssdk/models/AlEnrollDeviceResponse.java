/*
 * Carries the UUID of the enrolled device, fixed at construction; toString shows it as
 * AlEnrollDeviceResponse{deviceId=...}.
 */
package com.telmetia.accesssdk.models;

import java.util.UUID;

/**
 * The enrolled device.
 */
public class AlEnrollDeviceResponse {

    private final UUID deviceId;

    public AlEnrollDeviceResponse(UUID deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "AlEnrollDeviceResponse{deviceId=" + deviceId + "}";
    }
}

/*
 * Single-field body: Gson writes deviceId under the DeviceId key, and the class exposes only a
 * setter.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of UpdateDeviceId: the push token.
 */
public class KSUpdateDeviceIdRequest {

    @SerializedName("DeviceId")
    @Expose
    private String deviceId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}

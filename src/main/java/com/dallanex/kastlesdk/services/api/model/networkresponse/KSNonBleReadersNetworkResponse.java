/*
 * Shared status fields from KSBaseNetworkResponse plus the non-BLE reader payload under Data,
 * which stays null when the answer omits it.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of NonBleReaders.
 */
public class KSNonBleReadersNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSNonBleReadersNetworkData data;

    public KSNonBleReadersNetworkData getData() {
        return data;
    }
}

/*
 * Shared status fields from KSBaseNetworkResponse plus the offline lock payload, parsed from Data
 * into KSOfflineLockNetworkData and null when absent.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of OfflineLockInfo.
 */
public class KSOfflineLockNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSOfflineLockNetworkData data;

    public KSOfflineLockNetworkData getData() {
        return data;
    }
}

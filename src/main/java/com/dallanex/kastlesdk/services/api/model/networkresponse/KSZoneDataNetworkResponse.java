/*
 * Gson-mapped response for zone data: the JSON object under the key "Data" becomes a
 * KSZoneDetailNetworkData, and getData returns null when the response has no such key.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneDataNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSZoneDetailNetworkData mData;

    /**
     * @return The data
     */
    public KSZoneDetailNetworkData getData() {
        return mData;
    }

    /**
     * @param data The Data
     */
    public void setData(KSZoneDetailNetworkData data) {
        this.mData = data;
    }
}

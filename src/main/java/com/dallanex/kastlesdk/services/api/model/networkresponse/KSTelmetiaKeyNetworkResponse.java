/*
 * Shared status fields plus the payload under Data, parsed into KSTelmetiaKeyResponseData and null
 * when absent.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of TelmetiaKey.
 */
public class KSTelmetiaKeyNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSTelmetiaKeyResponseData data;

    public KSTelmetiaKeyResponseData getData() {
        return data;
    }
}

/*
 * Shared status fields plus the payload under Data, parsed into KSTelmetiaLockTourResponseData and
 * null when the answer omits it.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of TelmetiaLockTour.
 */
public class KSTelmetiaLockTourNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSTelmetiaLockTourResponseData data;

    public KSTelmetiaLockTourResponseData getData() {
        return data;
    }
}

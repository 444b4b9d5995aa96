/*
 * Shared status fields plus the validated user under Data, parsed into KSValidateUserNetworkData
 * and null when absent.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of ValidateUser.
 */
public class KSValidateUserNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSValidateUserNetworkData data;

    public KSValidateUserNetworkData getData() {
        return data;
    }
}

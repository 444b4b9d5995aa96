/*
 * Shared status fields plus the registration payload from Data; getData returns null when the
 * server omits Data.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of a user registration.
 */
public class KSRegisterUserNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSRegisterUserNetworkData data;

    public KSRegisterUserNetworkData getData() {
        return data;
    }
}

/*
 * Shared status fields plus a Data value read as a plain string; a JSON object under Data would
 * fail to parse into this field.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of a preferences save.
 */
public class KSSetPreferenceNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private String data;

    public String getData() {
        return data;
    }
}

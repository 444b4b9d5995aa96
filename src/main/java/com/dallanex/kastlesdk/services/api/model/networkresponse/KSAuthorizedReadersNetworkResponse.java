/*
 * Parses the AuthorizedReaders answer: the shared status fields come from KSBaseNetworkResponse,
 * and the payload under Data becomes a KSAuthorizedReadersNetworkData.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Server answer of AuthorizedReaders.
 */
public class KSAuthorizedReadersNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private KSAuthorizedReadersNetworkData data;

    /**
     * Null when the answer has no Data key.
     */
    public KSAuthorizedReadersNetworkData getData() {
        return data;
    }

    public void setData(KSAuthorizedReadersNetworkData data) {
        this.data = data;
    }
}

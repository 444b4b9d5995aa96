/*
 * Extends the base network response with one "Data" entry. It is kept as a plain Object, so any
 * JSON shape there is accepted without a typed model.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSUpdatePKOCCredentialsNetworkResponse extends KSBaseNetworkResponse {

    @SerializedName("Data")
    @Expose
    private Object mData;

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }
}

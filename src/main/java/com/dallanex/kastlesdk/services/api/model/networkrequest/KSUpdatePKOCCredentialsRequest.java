/*
 * Single-field request body that sends a PKOC string under the JSON key PKOC; if the value is left
 * null, a default Gson writes an empty object.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

public class KSUpdatePKOCCredentialsRequest {

    @SerializedName("PKOC")
    private String mPKOCCredentials;

    public String getPKOCCredentials() {
        return mPKOCCredentials;
    }

    public void setPKOCCredentials(String PKOCCredentials) {
        this.mPKOCCredentials = PKOCCredentials;
    }

}

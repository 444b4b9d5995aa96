/*
 * Request body holding one boolean, written by Gson under "QuestionnaireResponseFlag"; because it
 * is primitive, it serializes as false until setUserAgreeConsent(true) is called.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSAttestHealthModel {

    @SerializedName("QuestionnaireResponseFlag")
    private boolean mIsUserAgreeConsent;

    public boolean isUserAgreeConsent() {
        return mIsUserAgreeConsent;
    }

    public void setUserAgreeConsent(boolean agreeConsent) {
        mIsUserAgreeConsent = agreeConsent;
    }
}

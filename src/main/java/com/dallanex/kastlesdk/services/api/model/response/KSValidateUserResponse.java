/*
 * Service response whose payload is a KSValidateUserData holding the success message, stored and
 * returned as given.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSValidateUserResponse extends KSServiceResponse {

    private KSValidateUserData mData;

    public KSValidateUserData getData() {
        return mData;
    }

    public void setData(KSValidateUserData data) {
        mData = data;
    }
}

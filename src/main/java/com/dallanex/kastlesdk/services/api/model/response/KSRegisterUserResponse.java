/*
 * Service response holding a KSRegisterUserData payload next to the inherited status fields, null
 * until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSRegisterUserResponse extends KSServiceResponse {

    private KSRegisterUserData mData;

    public KSRegisterUserData getData() {
        return mData;
    }

    public void setData(KSRegisterUserData data) {
        mData = data;
    }
}

/*
 * Service response that carries a KSTelmetiaKeyResponseData payload on top of the status fields
 * inherited from KSServiceResponse. The payload stays null until setData is called.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaKeyResponseData;

public class KSAllegionkeyResponse extends KSServiceResponse {
    private KSTelmetiaKeyResponseData mData;

    public KSTelmetiaKeyResponseData getData() {
        return mData;
    }

    public void setData(KSTelmetiaKeyResponseData data) {
        mData = data;
    }
}

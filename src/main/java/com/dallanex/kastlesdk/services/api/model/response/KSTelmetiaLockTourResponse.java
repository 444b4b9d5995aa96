/*
 * Service response carrying a KSTelmetiaLockTourResponseData payload from the network response
 * package alongside the inherited status fields. getData returns null until setData runs.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSTelmetiaLockTourResponseData;

public class KSTelmetiaLockTourResponse extends KSServiceResponse {

    private KSTelmetiaLockTourResponseData mData;

    public KSTelmetiaLockTourResponseData getData() {
        return mData;
    }

    public void setData(KSTelmetiaLockTourResponseData data) {
        mData = data;
    }
}

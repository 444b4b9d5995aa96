/*
 * Service response holding a KSOfflineLockNetworkData payload alongside the inherited status
 * fields. getData returns null until setData runs.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSOfflineLockNetworkData;

public class KSOfflineLockDetailResponse extends KSServiceResponse {

    private KSOfflineLockNetworkData mData;

    public KSOfflineLockNetworkData getData() {
        return mData;
    }

    public void setData(KSOfflineLockNetworkData data) {
        mData = data;
    }
}

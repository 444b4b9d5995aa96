/*
 * Wraps the non-BLE reader network data in a KSServiceResponse. Status comes from the base class
 * and the reader data from getData, which is null until set.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReadersNetworkData;

public class KSNonBleReadersResponse extends KSServiceResponse {

    private KSNonBleReadersNetworkData data;

    public KSNonBleReadersNetworkData getData() {
        return data;
    }

    public void setData(KSNonBleReadersNetworkData data) {
        this.data = data;
    }
}

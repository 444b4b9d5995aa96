/*
 * Service response whose payload is the KSElevatorFloorPreferences building list, reached through
 * getData after setData has stored it.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSGetElevatorFloorPreferenceResponse extends KSServiceResponse {

    private KSElevatorFloorPreferences data;

    public KSElevatorFloorPreferences getData() {
        return data;
    }

    public void setData(KSElevatorFloorPreferences data) {
        this.data = data;
    }
}

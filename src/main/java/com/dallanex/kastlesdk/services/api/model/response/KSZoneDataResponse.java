/*
 * Service response carrying the KSZoneData payload of zones, buildings and floors, null until
 * setData runs.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

public class KSZoneDataResponse extends KSServiceResponse {

	private KSZoneData mData;

	public KSZoneData getData() {
		return mData;
	}

	public void setData(KSZoneData data) {
		mData = data;
	}
}

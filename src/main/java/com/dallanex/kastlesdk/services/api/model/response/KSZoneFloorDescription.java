/*
 * Pairs a floor id with a zone-specific floor description. KSZoneInfo holds a list of these, and
 * the floorId can be matched against KSZoneFloorInfo entries.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSZoneFloorDescription {

	private Integer mFloorId;
	private String mZoneFloorDescription;

	public Integer getFloorId() {
		return mFloorId;
	}

	public void setFloorId(Integer floorId) {
		mFloorId = floorId;
	}

	public String getZoneFloorDescription() {
		return mZoneFloorDescription;
	}

	public void setZoneFloorDescription(String zoneFloorDescription) {
		mZoneFloorDescription = zoneFloorDescription;
	}


}

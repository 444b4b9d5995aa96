/*
 * Describes one floor in zone data by building id, floor id, description and number. The numeric
 * fields are boxed Integers, so they read null when unset, and unboxing an unset value throws
 * NullPointerException.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSZoneFloorInfo {

	private Integer mBuildingId;
	private Integer mFloorId;
	private String mFloorDescription;
	private Integer mFloorNumber;

	public Integer getBuildingId() {
		return mBuildingId;
	}

	public void setBuildingId(Integer buildingId) {
		mBuildingId = buildingId;
	}

	public Integer getFloorId() {
		return mFloorId;
	}

	public void setFloorId(Integer floorId) {
		mFloorId = floorId;
	}

	public String getFloorDescription() {
		return mFloorDescription;
	}

	public void setFloorDescription(String floorDescription) {
		mFloorDescription = floorDescription;
	}

	public Integer getFloorNumber() {
		return mFloorNumber;
	}

	public void setFloorNumber(Integer floorNumber) {
		mFloorNumber = floorNumber;
	}


}

/*
 * Describes one building in zone data by id, number and address. Its buildingId is the same kind
 * of value that KSZoneInfo and KSZoneFloorInfo entries carry, so entries can be matched across the
 * lists of KSZoneData.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSZoneBuildingInfo {

	private Integer mBuildingId;
	private String mBuildingNumber;
	private String mBuildingAddress;

	public Integer getBuildingId() {
		return mBuildingId;
	}

	public void setBuildingId(Integer buildingId) {
		mBuildingId = buildingId;
	}

	public String getBuildingNumber() {
		return mBuildingNumber;
	}

	public void setBuildingNumber(String buildingNumber) {
		mBuildingNumber = buildingNumber;
	}

	public String getBuildingAddress() {
		return mBuildingAddress;
	}

	public void setBuildingAddress(String buildingAddress) {
		mBuildingAddress = buildingAddress;
	}

}

/*
 * Groups the three lists of a zone data payload: zones, buildings and floors. The lists are held
 * separately and are not linked by reference. Entries relate only through the building and floor
 * ids that each type carries, so any joining is left to callers. Each list is stored and returned
 * as given and may be null.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

public class KSZoneData {

	private List<KSZoneInfo> mBuildingZoneInfoList;
	private List<KSZoneBuildingInfo> mBuildingInfoList;
	private List<KSZoneFloorInfo> mBuildingFloorInfoList;

	public List<KSZoneInfo> getBuildingZoneInfoList() {
		return mBuildingZoneInfoList;
	}

	public void setBuildingZoneInfoList(List<KSZoneInfo> buildingZoneInfoList) {
		mBuildingZoneInfoList = buildingZoneInfoList;
	}

	public List<KSZoneBuildingInfo> getBuildingInfoList() {
		return mBuildingInfoList;
	}

	public void setBuildingInfoList(List<KSZoneBuildingInfo> buildingInfoList) {
		mBuildingInfoList = buildingInfoList;
	}

	public List<KSZoneFloorInfo> getBuildingFloorInfoList() {
		return mBuildingFloorInfoList;
	}

	public void setBuildingFloorInfoList(List<KSZoneFloorInfo> buildingFloorInfoList) {
		mBuildingFloorInfoList = buildingFloorInfoList;
	}

}

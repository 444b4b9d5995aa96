/*
 * Describes one zone: its id and name, an occupancy count, a favorite flag, the building it
 * belongs to with a description, and a list of per-floor descriptions. Values are stored exactly
 * as set, with no checks or defaults.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

public class KSZoneInfo {

	private Integer mZoneId;
	private String mZoneName;
	/**
	 * Boxed, so an unset count reads null rather than 0.
	 */
	private Integer mOccupancyCount;
	/**
	 * Boxed Boolean, so isFavorite can return null; using the result directly in a condition
	 * unboxes it and throws NullPointerException when the flag is unset.
	 */
	private Boolean mIsFavorite;
	private Integer mBuildingId;
	private String mZoneBuildingDescription;
	private List<KSZoneFloorDescription> mZoneFloorDescriptions;

	public Integer getZoneId() {
		return mZoneId;
	}

	public void setZoneId(Integer zoneId) {
		mZoneId = zoneId;
	}

	public String getZoneName() {
		return mZoneName;
	}

	public void setZoneName(String zoneName) {
		mZoneName = zoneName;
	}

	public Integer getOccupancyCount() {
		return mOccupancyCount;
	}

	public void setOccupancyCount(Integer occupancyCount) {
		mOccupancyCount = occupancyCount;
	}

	public Boolean isFavorite() {
		return mIsFavorite;
	}

	public void setIsFavorite(Boolean isFavorite) {
		mIsFavorite = isFavorite;
	}

	public Integer getBuildingId() {
		return mBuildingId;
	}

	public void setBuildingId(Integer buildingId) {
		mBuildingId = buildingId;
	}

	public String getZoneBuildingDescription() {
		return mZoneBuildingDescription;
	}

	public void setZoneBuildingDescription(String zoneBuildingDescription) {
		mZoneBuildingDescription = zoneBuildingDescription;
	}

	public List<KSZoneFloorDescription> getZoneFloorDescriptions() {
		return mZoneFloorDescriptions;
	}

	public void setZoneFloorDescriptions(List<KSZoneFloorDescription> zoneFloorDescriptions) {
		mZoneFloorDescriptions = zoneFloorDescriptions;
	}

}

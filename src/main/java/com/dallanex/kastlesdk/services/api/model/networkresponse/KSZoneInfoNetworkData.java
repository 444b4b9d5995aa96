/*
 * One element of the "BuildingZonesList" array: a zone ID and name, a building ID and description,
 * an occupancy count, a favorite flag and a list of floors, each filled by Gson from the key in
 * its @SerializedName. Every field is a boxed type or a list, so each getter returns null for any
 * key the response omits.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KSZoneInfoNetworkData {

    /**
     * The JSON key "NCZoneID" maps here, but the accessors are getZoneID and setZoneID, without
     * the key's prefix.
     */
    @SerializedName("NCZoneID")
    @Expose
    private Integer mZoneID;
    @SerializedName("NCZoneName")
    @Expose
    private String mZoneName;
    @SerializedName("BuildingID")
    @Expose
    private Integer mBuildingID;
    @SerializedName("ZoneBuildingDescription")
    @Expose
    private String mZoneBuildingDescription;
    /**
     * The key is "OccupancyCount", but the accessors are getZoneOccupancy and setZoneOccupancy.
     */
    @SerializedName("OccupancyCount")
    @Expose
    private Integer mOccupancyCount;
    /**
     * isFavorite returns a Boolean, so using its result directly in a condition throws a
     * NullPointerException when "IsFavorite" was absent.
     */
    @SerializedName("IsFavorite")
    @Expose
    private Boolean mIsFavorite;

    public List<KSZoneFloorNetworkData> getFloors() {
        return mFloors;
    }

    public void setFloors(List<KSZoneFloorNetworkData> mFloors) {
        this.mFloors = mFloors;
    }

    /**
     * Declared after its accessors getFloors and setFloors, which has no effect on Gson mapping;
     * the list is null, not empty, when "Floors" is missing.
     */
    @SerializedName("Floors")
    @Expose

    private List<KSZoneFloorNetworkData> mFloors = null;

    /**
     * @return The ZoneID
     */
    public Integer getZoneID() {
        return mZoneID;
    }

    /**
     * @param zoneID The ZoneID
     */
    public void setZoneID(Integer zoneID) {
        this.mZoneID = zoneID;
    }

    /**
     * @return The mZoneName
     */
    public String getZoneName() {
        return mZoneName;
    }

    /**
     * @param zoneName The ZoneName
     */
    public void setZoneName(String zoneName) {
        this.mZoneName = zoneName;
    }

    /**
     * @return The mBuildingID
     */
    public Integer getBuildingID() {
        return mBuildingID;
    }

    /**
     * @param mBuildingID The BuildingID
     */
    public void setBuildingID(Integer mBuildingID) {
        this.mBuildingID = mBuildingID;
    }

    /**
     * @return The mZoneBuildingDescription
     */
    public String getZoneBuildingDescription() {
        return mZoneBuildingDescription;
    }

    /**
     * @param mZoneBuildingDescription The ZoneBuildingDescription
     */
    public void setZoneBuildingDescription(String mZoneBuildingDescription) {
        this.mZoneBuildingDescription = mZoneBuildingDescription;
    }

    /**
     * @return The mOccupancyCount
     */
    public Integer getZoneOccupancy() {
        return mOccupancyCount;
    }

    /**
     * @param mOccupancyCount The OccupancyCount
     */
    public void setZoneOccupancy(Integer mOccupancyCount) {
        this.mOccupancyCount = mOccupancyCount;
    }

    /**
     * @return The mIsFavorite
     */
    public Boolean isFavorite() {
        return mIsFavorite;
    }

    /**
     * @param mIsFavorite The mIsFavorite
     */
    public void setFavorite(Boolean mIsFavorite) {
        this.mIsFavorite = mIsFavorite;
    }
}

/*
 * Holds three separate lists from one zone response (zones, buildings and floors), each filled by
 * Gson from its own JSON array and read or replaced through a getter and setter pair.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KSZoneDetailNetworkData {

    /**
     * Starts as null and stays null when the JSON has no "BuildingZonesList" key, so callers must
     * check for null rather than expect an empty list.
     */
    @SerializedName("BuildingZonesList")
    @Expose
    private List<KSZoneInfoNetworkData> mBuildingZonesList = null;
    /**
     * The accessors are named getBuildingDetailsList and setBuildingDetailsList after the JSON key
     * "BuildingDetailsList", not after this field's name.
     */
    @SerializedName("BuildingDetailsList")
    @Expose
    private List<KSZoneBuildingInfoNetworkData> mBuildingInfoList = null;
    /**
     * Same rule as the other lists: null unless the response contains "FloorDetailsList", and the
     * accessors take the key's name, getFloorDetailsList.
     */
    @SerializedName("FloorDetailsList")
    @Expose
    private List<KSZoneFloorInfoNetworkData> mBuildingFloorList = null;

    /**
     * @return The mBuildingZonesList
     */
    public List<KSZoneInfoNetworkData> getBuildingZonesList() {
        return mBuildingZonesList;
    }

    /**
     * @param buildingZonesList The BuildingZonesList
     */
    public void setBuildingZonesList(List<KSZoneInfoNetworkData> buildingZonesList) {
        this.mBuildingZonesList = buildingZonesList;
    }

    /**
     * @return The BuildingDetailsList
     */
    public List<KSZoneBuildingInfoNetworkData> getBuildingDetailsList() {
        return mBuildingInfoList;
    }

    /**
     * @param mBuildingInfoList The mBuildingInfoList
     */
    public void setBuildingDetailsList(List<KSZoneBuildingInfoNetworkData> mBuildingInfoList) {
        this.mBuildingInfoList = mBuildingInfoList;
    }

    /**
     * @return The FloorDetailsList
     */
    public List<KSZoneFloorInfoNetworkData> getFloorDetailsList() {
        return mBuildingFloorList;
    }

    /**
     * @param buildingFloorList The mBuildingFloorList
     */
    public void setFloorDetailsList(List<KSZoneFloorInfoNetworkData> buildingFloorList) {
        mBuildingFloorList = buildingFloorList;
    }
}

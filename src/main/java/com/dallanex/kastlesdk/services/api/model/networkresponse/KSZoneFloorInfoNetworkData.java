/*
 * One element of the "FloorDetailsList" array, tying a floor ID, a floor description and a floor
 * number to a building ID.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneFloorInfoNetworkData {

    /**
     * The fields are boxed Integer, so each stays null when its key is missing from the JSON, and
     * unboxing a getter result into an int then throws a NullPointerException.
     */
    @SerializedName("BuildingId")
    @Expose
    private Integer mBuildingId;
    @SerializedName("FloorID")
    @Expose
    private Integer mFloorID;
    @SerializedName("FloorDesc")
    @Expose
    private String mFloorDesc;
    /**
     * The JSON key "floorNumber" starts with a lowercase letter, unlike the other keys here, and
     * Gson matches keys case-sensitively, so it must stay exactly as written.
     */
    @SerializedName("floorNumber")
    @Expose
    private Integer mFloorNumber;

    /**
     * @return The BuildingId
     */
    public Integer getBuildingId() {
        return mBuildingId;
    }

    /**
     * @param buildingId The BuildingId
     */
    public void setBuildingId(Integer buildingId) {
        this.mBuildingId = buildingId;
    }

    /**
     * @return The mFloorID
     */
    public Integer getFloorID() {
        return mFloorID;
    }

    /**
     * @param floorID The FloorID
     */
    public void setFloorID(Integer floorID) {
        this.mFloorID = floorID;
    }

    /**
     * @return The mFloorDesc
     */
    public String getFloorDesc() {
        return mFloorDesc;
    }

    /**
     * @param floorDesc The mFloorDesc
     */
    public void setFloorDesc(String floorDesc) {
        this.mFloorDesc = floorDesc;
    }

    /**
     * @return The mFloorNumber
     */
    public Integer getFloorNumber() {
        return mFloorNumber;
    }

    /**
     * @param floorNumber The mFloorNumber
     */
    public void setFloorNumber(Integer floorNumber) {
        this.mFloorNumber = floorNumber;
    }
}

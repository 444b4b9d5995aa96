/*
 * One floor inside a zone's "Floors" array, pairing a floor ID with a zone-specific floor
 * description.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneFloorNetworkData {

    /**
     * Integer rather than int, so a missing "FloorID" leaves null instead of 0; check for null
     * before unboxing.
     */
    @SerializedName("FloorID")
    @Expose
    private Integer mFloorID;
    /**
     * The key is "ZoneFloorDescription", distinct from the "FloorDesc" key used by
     * KSZoneFloorInfoNetworkData.
     */
    @SerializedName("ZoneFloorDescription")
    @Expose
    private String mZoneFloorDescription;

    /**
     * @return The FloorID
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
     * @return The mZoneFloorDescription
     */
    public String getZoneFloorDescription() {
        return mZoneFloorDescription;
    }

    /**
     * @param zoneFloorDescription The ZoneFloorDescription
     */
    public void setZoneFloorDescription(String zoneFloorDescription) {
        this.mZoneFloorDescription = zoneFloorDescription;
    }
}

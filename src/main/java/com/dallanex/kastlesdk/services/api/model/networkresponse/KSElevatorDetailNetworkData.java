/*
 * Gson-filled response entry for one building's elevator data: a numeric BuildingId, a textual
 * BuildingNumber and a nested floor record.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSElevatorDetailNetworkData {

    @SerializedName("BuildingId")
    @Expose
    private Integer BuildingId;

    /**
     * BuildingNumber is a String, kept apart from the numeric BuildingId.
     */
    @SerializedName("BuildingNumber")
    @Expose
    private String BuildingNumber;

    /**
     * FloorDetails maps to one object, not a list, so a JSON array under this key would fail to
     * parse; the field is null when the key is absent.
     */
    @SerializedName("FloorDetails")
    @Expose
    private KSElevatorFloorNetworkData floorDetails;

    public Integer getBuildingId() {
        return BuildingId;
    }

    public void setBuildingId(Integer BuildingId) {
        this.BuildingId = BuildingId;
    }

    public String getBuildingNumber() {
        return BuildingNumber;
    }

    public void setBuildingNumber(String BuildingNumber) {
        this.BuildingNumber = BuildingNumber;
    }

    public KSElevatorFloorNetworkData getFloorDetails() {
        return floorDetails;
    }

    public void setFloorDetails(KSElevatorFloorNetworkData floorDetails) {
        this.floorDetails = floorDetails;
    }
}

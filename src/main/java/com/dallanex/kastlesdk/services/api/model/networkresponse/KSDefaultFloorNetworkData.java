/*
 * Gson-filled response entry that pairs a FloorId with a BuildingId; both are boxed Integers, null
 * when their keys are missing.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSDefaultFloorNetworkData {

    /**
     * Fields are capitalized like the JSON keys, and the setters use this. to assign them because
     * the parameters share those names.
     */
    @SerializedName("FloorId")
    @Expose
    private Integer FloorId;

    @SerializedName("BuildingId")
    @Expose
    private Integer BuildingId;

    public Integer getFloorId() {
        return FloorId;
    }

    public void setFloorId(Integer FloorId) {
        this.FloorId = FloorId;
    }

    public Integer getBuildingId() {
        return BuildingId;
    }

    public void setBuildingId(Integer BuildingId) {
        this.BuildingId = BuildingId;
    }
}

/*
 * Request body naming one building and one floor, sent as the JSON keys BuildingId and FloorId.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

public class KSSetElevatorPreferenceRequest {

    /**
     * A boxed Integer, so an unset ID stays null and a default Gson omits it instead of sending 0.
     */
    @SerializedName("BuildingId")
    private Integer mBuildingId;

    @SerializedName("FloorId")
    private Integer mFloorId;

    public Integer getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.mBuildingId = buildingId;
    }

    public Integer getFloorId() {
        return mFloorId;
    }

    public void setFloorId(Integer floorId) {
        this.mFloorId = floorId;
    }

}

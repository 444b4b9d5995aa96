/*
 * Gson-filled floor record nested in KSElevatorDetailNetworkData, carrying an ID, a code, a button
 * label, a floor number and an elevator type.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSElevatorFloorNetworkData {

    /**
     * FloorId is the key shared with KSDefaultFloorNetworkData and KSSetElevatorPreferenceRequest;
     * FloorNumber is a separate value.
     */
    @SerializedName("FloorId")
    @Expose
    private Integer FloorId;

    @SerializedName("FloorCode")
    @Expose
    private String FloorCode;

    /**
     * ButtonLabel and FloorCode are stored as text, exactly as received.
     */
    @SerializedName("ButtonLabel")
    @Expose
    private String ButtonLabel;

    @SerializedName("FloorNumber")
    @Expose
    private Integer FloorNumber;

    /**
     * ElevatorType arrives as a boxed Integer whose codes this class does not interpret; it is
     * null when the key is absent.
     */
    @SerializedName("ElevatorType")
    @Expose
    private Integer ElevatorType;

    public Integer getFloorId() {
        return FloorId;
    }

    public void setFloorId(Integer FloorId) {
        this.FloorId = FloorId;
    }

    public String getFloorCode() {
        return FloorCode;
    }

    public void setFloorCode(String FloorCode) {
        this.FloorCode = FloorCode;
    }

    public String getButtonLabel() {
        return ButtonLabel;
    }

    public void setButtonLabel(String ButtonLabel) {
        this.ButtonLabel = ButtonLabel;
    }

    public Integer getFloorNumber() {
        return FloorNumber;
    }

    public void setFloorNumber(Integer FloorNumber) {
        this.FloorNumber = FloorNumber;
    }

    public Integer getElevatorType() {
        return ElevatorType;
    }

    public void setElevatorType(Integer ElevatorType) {
        this.ElevatorType = ElevatorType;
    }
}

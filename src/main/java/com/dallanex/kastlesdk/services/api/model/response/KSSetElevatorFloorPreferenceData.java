/*
 * Payload pairing a success message with the KSElevatorBuilding that an elevator floor preference
 * update concerns. Each field is null until its setter runs, and both are stored as given.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSSetElevatorFloorPreferenceData {

    private String mSuccessMessage;

    private KSElevatorBuilding mElevatorBuilding;

    public String getSuccessMessage() {
        return mSuccessMessage;
    }

    public void setSuccessMessage(String successMessage) {
        mSuccessMessage = successMessage;
    }

    public KSElevatorBuilding getElevatorBuilding() {
        return mElevatorBuilding;
    }

    public void setElevatorBuilding(KSElevatorBuilding elevatorBuilding) {
        mElevatorBuilding = elevatorBuilding;
    }
}

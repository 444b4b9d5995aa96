/*
 * Plain holder for one elevator floor: its id, code, button label, number, and a flag marking it
 * as the default floor. KSElevatorBuilding uses this type both for its floor list and for its
 * default floor.
 */
package com.dallanex.kastlesdk.services.api.model.response;

public class KSElevatorFloor {

    private Integer floorId;
    private String floorCode;
    private String buttonLabel;
    private Integer floorNumber;
    /**
     * Primitive boolean, so it reads false when never set, while the Integer fields read null.
     */
    private boolean isDefaultFloor;

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public String getFloorCode() {
        return floorCode;
    }

    public void setFloorCode(String floorCode) {
        this.floorCode = floorCode;
    }

    public String getButtonLabel() {
        return buttonLabel;
    }

    public void setButtonLabel(String buttonLabel) {
        this.buttonLabel = buttonLabel;
    }

    public Integer getFloorNumber() {
        return floorNumber;
    }

    public void setFloorNumber(Integer floorNumber) {
        this.floorNumber = floorNumber;
    }

    public boolean isDefaultFloor() {
        return isDefaultFloor;
    }

    public void setDefaultFloor(boolean defaultFloor) {
        isDefaultFloor = defaultFloor;
    }

}

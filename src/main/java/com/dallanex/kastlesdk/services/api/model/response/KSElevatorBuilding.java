/*
 * Describes one building for elevator floor preferences: its id and number, the floors it offers,
 * which floor is the default, and whether it is itself the default building. Identity is tied to
 * buildingId alone, so equals and hashCode compare instances, or place them in hash-based
 * collections, by id regardless of their floor data.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import java.util.List;

public class KSElevatorBuilding {

    private Integer buildingId;
    private String buildingNumber;
    private List<KSElevatorFloor> floors;
    private boolean isDefaultBuilding;
    private KSElevatorFloor defaultFloor;


    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    /**
     * The getter and setter use the name ElevatorFloorList while the field is floors; the list is
     * stored and returned as given, not copied.
     */
    public List<KSElevatorFloor> getElevatorFloorList() {
        return floors;
    }

    public void setElevatorFloorList(List<KSElevatorFloor> floors) {
        this.floors = floors;
    }

    public boolean isDefaultBuilding() {
        return isDefaultBuilding;
    }

    public void setDefaultBuilding(boolean defaultBuilding) {
        isDefaultBuilding = defaultBuilding;
    }

    public KSElevatorFloor getDefaultFloor() {
        return defaultFloor;
    }

    public void setDefaultFloor(KSElevatorFloor defaultFloor) {
        this.defaultFloor = defaultFloor;
    }

    /**
     * When buildingId is null the Object identity hash is used, so such an instance hashes only by
     * identity.
     */
    @Override
    public int hashCode() {
        return buildingId != null ? buildingId.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal only when the other object is a KSElevatorBuilding whose buildingId is non-null
        // and equal to this one's; floors, number and default flags are ignored, so two buildings
        // with id 7 but different floor lists compare equal.
        if (obj instanceof KSElevatorBuilding) {
            Integer id = ((KSElevatorBuilding)obj).buildingId;
            return id != null ? id.equals(buildingId):false;
        }
        return false;
    }
}

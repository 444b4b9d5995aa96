/*
 * Plain data record for one elevator reader event: building, floor, reader, process time and floor
 * button label. Its identity rests on the building id alone.
 */
package com.dallanex.kastlesdk.ble.model;

/**
 * First floor seen in a building on a day (kept as JSON in the preferences). One entry per building.
 */
public class KSBLEElevatorReaderProcessInfo {

    private Integer buildingId;
    private Integer floorId;
    private Integer readerId;
    private long processTime;
    private String floorButtonLabel;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public long getProcessTime() {
        return processTime;
    }

    public void setProcessTime(long processTime) {
        this.processTime = processTime;
    }

    public String getFloorButtonLabel() {
        return floorButtonLabel;
    }

    public void setFloorButtonLabel(String floorButtonLabel) {
        this.floorButtonLabel = floorButtonLabel;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof KSBLEElevatorReaderProcessInfo) {
            Integer otherBuildingId = ((KSBLEElevatorReaderProcessInfo) obj).getBuildingId();
            // Entries with the same building id are equal whatever their floor, reader or time, so
            // a collection lookup finds that building's entry. An entry with a null building id
            // equals nothing, not even itself.
            return buildingId != null && buildingId.equals(otherBuildingId);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashes the building id, or 0 when it is missing, in line with equals.
        return buildingId != null ? buildingId.hashCode() : 0;
    }
}

/*
 * Room entity for the elevator_floor table, one row per floorId, linked to its building through
 * buildingId. The DAO reads floors by building and finds a building's default floor through the
 * isDefaultFloor flag.
 */
package com.dallanex.kastlesdk.storage.database.model;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "elevator_floor")
public class KSElevatorFloorData {

    /**
     * The primary key; REPLACE inserts and updateDefaultFloor both find the row by this value.
     */
    @PrimaryKey()
    @ColumnInfo(name = "floorId")
    private Integer floorId;

    /**
     * Not declared as a foreign key; the DAO filters floors by this value and returns nothing when
     * it is null.
     */
    @ColumnInfo(name = "buildingId")
    private Integer buildingId;

    @ColumnInfo(name = "floorCode")
    private String floorCode;

    @ColumnInfo(name = "buttonLabel")
    private String buttonLabel;

    @ColumnInfo(name = "floorNumber")
    private Integer floorNumber;

    /**
     * Stored as an integer, and getPreviousDefaultFloorForBuildingID looks for rows where it
     * equals 1; new objects start as false.
     */
    @ColumnInfo(name = "isDefaultFloor")
    private boolean isDefaultFloor = false;

    @ColumnInfo(name = "elevatorType")
    private Integer elevatorType;

    public Integer getFloorId() {
        return floorId;
    }

    public void setFloorId(Integer floorId) {
        this.floorId = floorId;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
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

    public Integer getElevatorType() {
        return elevatorType;
    }

    public void setElevatorType(Integer elevatorType) {
        this.elevatorType = elevatorType;
    }

}

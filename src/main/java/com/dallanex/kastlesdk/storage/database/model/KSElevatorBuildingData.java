/*
 * Room entity for the elevator_building table, one row per buildingId. Equality and hash code
 * depend only on buildingId, so objects with the same id count as the same building in collections
 * whatever their number or default flag.
 */
package com.dallanex.kastlesdk.storage.database.model;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "elevator_building")
public class KSElevatorBuildingData {

    @PrimaryKey()
    @ColumnInfo(name = "buildingId")
    private Integer buildingId;

    @ColumnInfo(name = "buildingNumber")
    private String buildingNumber;

    @ColumnInfo(name = "isDefaultBuilding")
    private boolean isDefaultBuilding = false;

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

    public boolean isDefaultBuilding() {
        return isDefaultBuilding;
    }

    public void setDefaultBuilding(boolean defaultBuilding) {
        isDefaultBuilding = defaultBuilding;
    }

    @Override
    public int hashCode() {
        // Without an id this falls back to the object's identity hash.
        return (buildingId != null) ? buildingId.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Two objects are equal when the other one carries a non-null buildingId equal to this
        // one's; buildingNumber and isDefaultBuilding are not compared.
        if ((obj instanceof KSElevatorBuildingData)) {
            Integer id = ((KSElevatorBuildingData) obj).buildingId;
            if (id != null) {
                return id.equals(buildingId);
            }
        }
        return false;
    }
}

/*
 * Serves both as the Gson model of a building location in server answers and as a Room row of the
 * geofence table, so an object parsed from JSON can be stored directly. Room reads and writes the
 * private fields through these getters and setters, which is why every field has both.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A building's location and geofence radius (table geofence).
 */
@Entity(tableName = "geofence")
public class KSBuildingLocationNetworkData {

    @PrimaryKey
    @SerializedName("BuildingId")
    @Expose
    private Integer buildingId;

    /**
     * Latitude and longitude are boxed Doubles, so a missing coordinate is stored as null rather
     * than 0.0.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;

    @SerializedName("Longitude")
    @Expose
    private Double longitude;

    @SerializedName("BuildingAddress")
    @Expose
    private String buildingAddress;

    @SerializedName("BuildingNumber")
    @Expose
    private String buildingNumber;

    /**
     * Both platform radii are stored as separate columns; nothing in this class picks between
     * them.
     */
    @SerializedName("IosRadius")
    @Expose
    private Integer iosRadius;

    @SerializedName("AndroidRadius")
    @Expose
    private Integer androidRadius;

    /**
     * Kept as a string, so leading zeros and symbols in the number survive.
     */
    @SerializedName("EmergencyNumber")
    @Expose
    private String emergencyNumber;

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getBuildingAddress() {
        return buildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.buildingAddress = buildingAddress;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public Integer getIosRadius() {
        return iosRadius;
    }

    public void setIosRadius(Integer iosRadius) {
        this.iosRadius = iosRadius;
    }

    public Integer getAndroidRadius() {
        return androidRadius;
    }

    public void setAndroidRadius(Integer androidRadius) {
        this.androidRadius = androidRadius;
    }

    public String getEmergencyNumber() {
        return emergencyNumber;
    }

    public void setEmergencyNumber(String emergencyNumber) {
        this.emergencyNumber = emergencyNumber;
    }
}

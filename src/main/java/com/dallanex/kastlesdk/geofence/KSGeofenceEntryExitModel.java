/*
 * Serializable record of one building entry or exit: beacon identifiers, lockout code, time
 * offset, device time, location and signal. The setters store values as given, with no checks.
 */
package com.dallanex.kastlesdk.geofence;

import java.io.Serializable;

/**
 * A building entry or exit, sent to the server (and kept for a retry when the call fails).
 */
public class KSGeofenceEntryExitModel implements Serializable {

    /**
     * Every field is a String or a primitive, so instances go through Java serialization. No
     * serialVersionUID is declared, so the JVM derives one from the class shape. Adding or
     * changing fields therefore makes copies serialized earlier fail to deserialize.
     */
    private String buildingNumber;
    private int minor;
    private int major;
    private int lockoutCode;
    private long timeOffset;
    /**
     * Device time is kept as text, apart from the numeric time offset, and no format is enforced
     * here.
     */
    private String deviceTime;
    /**
     * Latitude and longitude default to 0.0 when never set, which cannot be told apart from a real
     * 0.0 position.
     */
    private double latitude;
    private double longitude;
    private int rssi;

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getLockoutCode() {
        return lockoutCode;
    }

    public void setLockoutCode(int lockoutCode) {
        this.lockoutCode = lockoutCode;
    }

    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }
}

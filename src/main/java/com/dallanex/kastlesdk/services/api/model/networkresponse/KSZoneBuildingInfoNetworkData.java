/*
 * Gson model for one building entry with an id, number and address. Both equality and hashing
 * depend only on the building id, so entries with the same id collapse together in hash-based sets
 * and in list lookups.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSZoneBuildingInfoNetworkData {

    @SerializedName("BuildingId")
    @Expose
    private Integer mBuildingId;

    @SerializedName("BuildingNumber")
    @Expose
    private String mBuildingNumber;

    @SerializedName("BuildingAddress")
    @Expose
    private String mBuildingAddress;

    public Integer getBuildingId() {
        return mBuildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.mBuildingId = buildingId;
    }

    public String getBuildingNumber() {
        return mBuildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.mBuildingNumber = buildingNumber;
    }

    public String getBuildingAddress() {
        return mBuildingAddress;
    }

    public void setBuildingAddress(String buildingAddress) {
        this.mBuildingAddress = buildingAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if(obj instanceof KSZoneBuildingInfoNetworkData) {
            // Calls equals on the other entry's id, so that id must be non-null. Entries with the
            // same id but a different number or address compare equal.
            return (((KSZoneBuildingInfoNetworkData)obj).getBuildingId().equals(mBuildingId));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the id's hash when there is one, so entries equal by id share a hash. With a null
        // id it falls back to the identity hash.
        return (mBuildingId != null) ? mBuildingId.hashCode() : super.hashCode();
    }
}

/*
 * Outgoing card holder object for AppAwake, written with the same keys as
 * KSCardholderDetailsNetworkData but without EmailId or ProfileImageUrl, so this body never sends
 * those two values.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The card holder, as sent with AppAwake.
 */
public class KSCardholderDetails {

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("BuildingNumber")
    @Expose
    private String buildingNumber;

    /**
     * Integer, so an unset id stays null rather than being sent as 0.
     */
    @SerializedName("CardholderInstId")
    @Expose
    private Integer cardholderInstId;

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public void setCardholderInstId(Integer cardholderInstId) {
        this.cardholderInstId = cardholderInstId;
    }
}

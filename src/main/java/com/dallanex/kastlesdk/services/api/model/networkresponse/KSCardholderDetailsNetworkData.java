/*
 * Gson model of the card holder in server answers, also nested in the outgoing entry/exit body, so
 * changing a key affects both parsing and sending.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The card holder.
 */
public class KSCardholderDetailsNetworkData {

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    /**
     * emailId has a setter but no getter, and profileImageUrl has a getter but no setter; Gson
     * reads and writes fields directly, so both still pass through JSON.
     */
    @SerializedName("EmailId")
    @Expose
    private String emailId;

    /**
     * The request-side KSCardholderDetails uses the same FirstName, LastName, BuildingNumber and
     * CardholderInstId keys, but it has no EmailId or ProfileImageUrl.
     */
    @SerializedName("BuildingNumber")
    @Expose
    private String buildingNumber;

    @SerializedName("ProfileImageUrl")
    @Expose
    private String profileImageUrl;

    /**
     * Boxed Integer: null when the server leaves out CardholderInstId.
     */
    @SerializedName("CardholderInstId")
    @Expose
    private Integer cardholderInstId;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public void setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public Integer getCardholderInstId() {
        return cardholderInstId;
    }

    public void setCardholderInstId(Integer cardholderInstId) {
        this.cardholderInstId = cardholderInstId;
    }
}

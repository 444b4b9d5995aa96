/*
 * Read-only payload of a user registration. It combines flat values with nested card holder, card
 * and Telmetia objects, all of which Gson builds from the same answer.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.dallanex.kastlesdk.services.api.model.response.KSTelmetiaCMSData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The registered user: token, card, card holder and Telmetia data.
 */
public class KSRegisterUserNetworkData {

    @SerializedName("SecurityToken")
    @Expose
    private String securityToken;

    /**
     * VirtualCard appears here at the top level and also inside CardDetails; the two are parsed
     * independently, and nothing here checks that they match.
     */
    @SerializedName("VirtualCard")
    @Expose
    private String virtualCard;

    @SerializedName("CardholderDetails")
    @Expose
    private KSCardholderDetailsNetworkData cardholderDetails;

    @SerializedName("CardDetails")
    @Expose
    private KSCardDetailsNetworkData cardDetails;

    @SerializedName("TelmetiaCms")
    @Expose
    private KSTelmetiaCMSData telmetiaCms;

    /**
     * Primitive boolean, so a missing Telmetia2Locks key reads as false.
     */
    @SerializedName("Telmetia2Locks")
    @Expose
    private boolean telmetia2Locks;

    /**
     * Integer, so a missing EnterpriseFlag is null, and unboxing the result of getEnterpriseFlag
     * without a check throws.
     */
    @SerializedName("EnterpriseFlag")
    @Expose
    private Integer enterpriseFlag;

    public String getSecurityToken() {
        return securityToken;
    }

    public String getVirtualCard() {
        return virtualCard;
    }

    public KSCardholderDetailsNetworkData getCardholderDetails() {
        return cardholderDetails;
    }

    public KSCardDetailsNetworkData getCardDetails() {
        return cardDetails;
    }

    public KSTelmetiaCMSData getTelmetiaCms() {
        return telmetiaCms;
    }

    public boolean isTelmetia2Locks() {
        return telmetia2Locks;
    }

    public Integer getEnterpriseFlag() {
        return enterpriseFlag;
    }
}

/*
 * Gson model of the card in server answers; it is also nested in the outgoing entry/exit body, so
 * its SerializedName keys are used for both parsing and sending.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's card.
 */
public class KSCardDetailsNetworkData {

    /**
     * Boxed Integer, so an absent CardID stays null; the key here is CardID, while the remote
     * unlock body uses CardId.
     */
    @SerializedName("CardID")
    @Expose
    private Integer cardID;

    @SerializedName("ExternalNumber")
    @Expose
    private String externalNumber;

    @SerializedName("VirtualCard")
    @Expose
    private String virtualCard;

    public Integer getCardID() {
        return cardID;
    }

    public void setCardID(Integer cardID) {
        this.cardID = cardID;
    }

    public String getExternalNumber() {
        return externalNumber;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public String getVirtualCard() {
        return virtualCard;
    }

    public void setVirtualCard(String virtualCard) {
        this.virtualCard = virtualCard;
    }
}

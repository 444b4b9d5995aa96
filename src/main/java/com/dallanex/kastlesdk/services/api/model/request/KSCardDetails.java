/*
 * Outgoing card object nested in the AppAwake body. It has setters only and uses the same keys as
 * KSCardDetailsNetworkData, so a card parsed from the server can be copied across field by field.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's card, as sent with AppAwake.
 */
public class KSCardDetails {

    /**
     * Boxed, so an unset card id stays null and Gson's default null handling drops it.
     */
    @SerializedName("CardID")
    @Expose
    private Integer cardID;

    @SerializedName("VirtualCard")
    @Expose
    private String virtualCard;

    @SerializedName("ExternalNumber")
    @Expose
    private String externalNumber;

    public void setCardID(Integer cardID) {
        this.cardID = cardID;
    }

    public void setVirtualCard(String virtualCard) {
        this.virtualCard = virtualCard;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }
}

/*
 * Builds the AppAwake body from the request-side KSCardholderDetails and KSCardDetails, each
 * written as a nested JSON object.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.dallanex.kastlesdk.services.api.model.request.KSCardDetails;
import com.dallanex.kastlesdk.services.api.model.request.KSCardholderDetails;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of AppAwake.
 */
public class KSSetAwakeAppRequest {

    /**
     * The key is CardholderDetails, spelled differently from the CardHolderDetails key in the
     * entry/exit body; JSON keys are case-sensitive, so the two are not interchangeable.
     */
    @SerializedName("CardholderDetails")
    @Expose
    private KSCardholderDetails cardholderDetails;

    @SerializedName("CardDetails")
    @Expose
    private KSCardDetails cardDetails;

    public void setCardholderDetails(KSCardholderDetails cardholderDetails) {
        this.cardholderDetails = cardholderDetails;
    }

    public void setCardDetails(KSCardDetails cardDetails) {
        this.cardDetails = cardDetails;
    }
}

/*
 * Holds the status fields that every server answer shares; each subclass adds its own Data field.
 * Gson fills these fields from JSON, and the class exposes only getters.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Common part of every server answer.
 */
public class KSBaseNetworkResponse {

    /**
     * Primitive, so a missing Success key reads as false.
     */
    @SerializedName("Success")
    @Expose
    private boolean success;

    @SerializedName("Message")
    @Expose
    private String message;

    @SerializedName("TokenStatus")
    @Expose
    private String tokenStatus;

    /**
     * Integer, so it is null when the answer has no ErrorCode, which is distinct from a code of 0.
     */
    @SerializedName("ErrorCode")
    @Expose
    private Integer errorCode;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public String getTokenStatus() {
        return tokenStatus;
    }

    public Integer getErrorCode() {
        return errorCode;
    }
}

/*
 * Holds the fields of one remote unlock request; it is filled through setters and written to JSON
 * by Gson under the SerializedName keys, and it has no getters.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of a remote unlock.
 */
public class KSRemoteUnlockNetworkRequest {

    /**
     * Primitive, so ReaderId is always in the JSON, as 0 if it was never set.
     */
    @SerializedName("ReaderId")
    @Expose
    private int readerId;

    @SerializedName("ReaderDesignator")
    @Expose
    private String readerDesignator;

    @SerializedName("FirstName")
    @Expose
    private String firstName;

    @SerializedName("LastName")
    @Expose
    private String lastName;

    @SerializedName("ExternalNumber")
    @Expose
    private String externalNumber;

    /**
     * Integer rather than int, so an unset card id stays null and, under Gson's default, is left
     * out instead of being sent as 0.
     */
    @SerializedName("CardId")
    @Expose
    private Integer cardId;

    public void setReaderId(int readerId) {
        this.readerId = readerId;
    }

    public void setReaderDesignator(String readerDesignator) {
        this.readerDesignator = readerDesignator;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setExternalNumber(String externalNumber) {
        this.externalNumber = externalNumber;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }
}

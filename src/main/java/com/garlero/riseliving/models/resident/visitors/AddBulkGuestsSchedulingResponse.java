package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * The answer to a pass for several guests: a message, and per guest the invitations sent.
 */
public class AddBulkGuestsSchedulingResponse {

    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("results")
    @Expose
    private String results;
    @SerializedName("guests_SMS_data")
    @Expose
    private List<List<GuestsSMSDatum>> guestsSMSData;

    public Integer getCode() { return code; }
    public String getMessage() { return message; }
    public String getResults() { return results; }
    public List<List<GuestsSMSDatum>> getGuestsSMSData() { return guestsSMSData; }

    /** The invitation sent to one guest for one visit. */
    public static class GuestsSMSDatum {
        @SerializedName("SMS_data")
        @Expose
        private SMSData sMSData;

        public SMSData getSMSData() { return sMSData; }
    }
}

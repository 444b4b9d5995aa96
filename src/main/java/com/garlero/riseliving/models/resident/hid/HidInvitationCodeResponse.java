package com.garlero.riseliving.models.resident.hid;

import com.google.gson.annotations.SerializedName;

/**
 * The server's HID Origo invitation code for the user's phone, or its error.
 */
public class HidInvitationCodeResponse {
    @SerializedName("invitation_code")
    private String invitationCode;
    @SerializedName("err")
    private String err;

    public String getInvitationCode() { return invitationCode; }
    public String getErr() { return err; }
}

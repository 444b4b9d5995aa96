/*
 * Names a guest by the single guest_id key. Unlike GuestDetailsRequest, no schedule id or user id
 * goes with it.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which guest's contacts to read.
 */
public class GuestDetails2Request {

    @SerializedName("guest_id")
    @Expose
    private String guestId;

    public String getGuestId() { return guestId; }
    public void setGuestId(String guestId) { this.guestId = guestId; }
}

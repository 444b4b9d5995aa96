/*
 * Names a pass to read by its schedule id or by the guest's id, along with the signed-in user's id
 * under "loggedinuserid". The strings start null, and under Gson's defaults they are left out of
 * the body when not set.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Which pass to read: by its schedule id, or the guest's.
 */
public class GuestDetailsRequest {

    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;
    @SerializedName("guest_id")
    @Expose
    private String guestId;
    @SerializedName("loggedinuserid")
    @Expose
    private String loggedinuserid;
    /**
     * A primitive boolean, so "is_notification" is always written, as false unless
     * setNotification(true) was called.
     */
    @SerializedName("is_notification")
    @Expose
    private boolean notification;

    public String getScheduleId() { return scheduleId; }
    public void setScheduleId(String scheduleId) { this.scheduleId = scheduleId; }
    public String getGuestId() { return guestId; }
    public void setGuestId(String guestId) { this.guestId = guestId; }
    public String getLoggedinuserid() { return loggedinuserid; }
    public void setLoggedinuserid(String loggedinuserid) { this.loggedinuserid = loggedinuserid; }
    public boolean isNotification() { return notification; }
    public void setNotification(boolean notification) { this.notification = notification; }
}

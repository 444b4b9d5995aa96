/*
 * Is a request body that Gson writes from the staff member's id, the schedule id, a user type id
 * and the flag that picks which message the host gets.
 */
package com.garlero.riseliving.models.staff.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The desk asks the host to approve a guest (flag false) or tells the host the guest is here (flag true).
 */
public class ValidatingVisitorsRequest {

    @SerializedName("loggedinuserid")
    @Expose
    private String loggedinuserid;
    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;
    @SerializedName("user_type_id")
    @Expose
    private String userTypeId;
    /**
     * Gson leaves out null fields unless serializeNulls is set, so an unset flag sends no "flag"
     * key at all rather than false.
     */
    @SerializedName("flag")
    @Expose
    private Boolean flag;

    public String getLoggedinuserid() { return loggedinuserid; }
    public void setLoggedinuserid(String loggedinuserid) { this.loggedinuserid = loggedinuserid; }
    public String getScheduleId() { return scheduleId; }
    public void setScheduleId(String scheduleId) { this.scheduleId = scheduleId; }
    public String getUserTypeId() { return userTypeId; }
    public void setUserTypeId(String userTypeId) { this.userTypeId = userTypeId; }
    public Boolean getFlag() { return flag; }
    public void setFlag(Boolean flag) { this.flag = flag; }
}

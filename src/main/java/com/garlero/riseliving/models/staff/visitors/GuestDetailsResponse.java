/*
 * Holds a staff-side visitor pass response that Gson fills from JSON keys and Realm can store,
 * keyed by schedule id. The server's status (code and message) sits beside the pass's flag and its
 * guest details in one object.
 */
package com.garlero.riseliving.models.staff.visitors;

import com.garlero.riseliving.models.resident.visitors.GuestDetailsItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A pass read by its schedule id; flag: whether it lets the guest in now.
 */
public class GuestDetailsResponse extends RealmObject {

    /**
     * As the Realm primary key, this allows at most one stored response per schedule id. Gson
     * fills it from "schedule_id".
     */
    @PrimaryKey
    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;
    @SerializedName("code")
    @Expose
    private Integer code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("flag")
    @Expose
    private Boolean flag;
    /**
     * Realm accepts a field of this kind only if GuestDetailsItem is itself a Realm model, so the
     * guest details are stored as a linked object of the response.
     */
    @SerializedName("results")
    @Expose
    private GuestDetailsItem results;

    public String getScheduleId() { return scheduleId; }
    public void setScheduleId(String scheduleId) { this.scheduleId = scheduleId; }
    public Integer getCode() { return code; }
    public void setCode(Integer code) { this.code = code; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public Boolean getFlag() { return flag; }
    public void setFlag(Boolean flag) { this.flag = flag; }
    public GuestDetailsItem getResults() { return results; }
    public void setResults(GuestDetailsItem results) { this.results = results; }
}

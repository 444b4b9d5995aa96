/*
 * Holds the edits to a guest pass, which Gson turns into the request body, keyed by the pass's
 * guest_schedule_id and the resident making the change. Every field starts null and is filled
 * through the setters. With Gson's default settings, a field left null is left out of the JSON
 * rather than sent as null. The visits and recipient lists are stored as the caller's own
 * ArrayList objects, so changing that list after setting it changes what gets written.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.garlero.riseliving.models.common.VisitInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * Changes to a guest's pass: its visits, category, notes, permissions and recipients.
 */
public class EditGuestSchedulingRequest {

    @SerializedName("guest_schedule_id")
    @Expose
    private String guestScheduleId;
    @SerializedName("resident_id")
    @Expose
    private String residentId;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * Boxed Boolean, so an unset value (null) stays distinct from false. Under Gson's defaults,
     * only a value that was set reaches the JSON.
     */
    @SerializedName("permission_to_enter")
    @Expose
    private Boolean permissionToEnter;
    @SerializedName("unit_lock_access")
    @Expose
    private Boolean unitLockAccess;
    @SerializedName("visits")
    @Expose
    private ArrayList<VisitInfo> visits;
    /**
     * Each entry is written as one string in the recipients_email array. An empty list goes out as
     * [], while null leaves the key out.
     */
    @SerializedName("recipients_email")
    @Expose
    private ArrayList<String> recipientsEmail;

    public String getGuestScheduleId() { return guestScheduleId; }
    public void setGuestScheduleId(String guestScheduleId) { this.guestScheduleId = guestScheduleId; }
    public String getResidentId() { return residentId; }
    public void setResidentId(String residentId) { this.residentId = residentId; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public Boolean getPermissionToEnter() { return permissionToEnter; }
    public void setPermissionToEnter(Boolean permissionToEnter) { this.permissionToEnter = permissionToEnter; }
    public Boolean getUnitLockAccess() { return unitLockAccess; }
    public void setUnitLockAccess(Boolean unitLockAccess) { this.unitLockAccess = unitLockAccess; }
    public ArrayList<VisitInfo> getVisits() { return visits; }
    public void setVisits(ArrayList<VisitInfo> visits) { this.visits = visits; }
    public ArrayList<String> getRecipientsEmail() { return recipientsEmail; }
    public void setRecipientsEmail(ArrayList<String> recipientsEmail) { this.recipientsEmail = recipientsEmail; }
}

/*
 * Request body for a pass for one guest, built field by field through setters and written by Gson
 * under snake-case keys. Every field starts null, and by default Gson leaves null fields out, so
 * only what was set reaches the server. The public no-argument constructor carries @Inject, so a
 * dependency injection framework can create it as well as a plain new.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.garlero.riseliving.models.common.VisitInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;
import javax.inject.Inject;

/**
 * A resident's pass for one guest: the visits, category, notes, permissions and the e-mails to send it to.
 */
public class AddGuestScheduleRequest {

    /**
     * Holds a single guest id, where the bulk scheduling request carries id lists instead.
     */
    @SerializedName("guest_id")
    @Expose
    private String guestId;
    @SerializedName("unit_number")
    @Expose
    private String unitNumber;
    @SerializedName("units_id")
    @Expose
    private String unitsId;
    @SerializedName("resident_id")
    @Expose
    private String residentId;
    /**
     * The resident's first and last names go separately, under "resident_firstname" and
     * "resident_lastname".
     */
    @SerializedName("resident_firstname")
    @Expose
    private String residentFirstname;
    @SerializedName("resident_lastname")
    @Expose
    private String residentLastname;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * Boolean wrappers, where null leaves the key out, which is not the same as sending false.
     */
    @SerializedName("permission_to_enter")
    @Expose
    private Boolean permissionToEnter;
    @SerializedName("unit_lock_access")
    @Expose
    private Boolean unitLockAccess;
    /**
     * Stored as given, not copied. An empty list is sent as [], and null sends no key.
     */
    @SerializedName("visits")
    @Expose
    private ArrayList<VisitInfo> visits;
    @SerializedName("recipients_email")
    @Expose
    private ArrayList<String> recipientsEmailList;

    /**
     * The class has no scope annotation, so each injection gets a new, empty instance and requests
     * are not shared.
     */
    @Inject
    public AddGuestScheduleRequest() {
    }

    public String getGuestId() { return guestId; }
    public void setGuestId(String guestId) { this.guestId = guestId; }
    public String getUnitNumber() { return unitNumber; }
    public void setUnitNumber(String unitNumber) { this.unitNumber = unitNumber; }
    public String getUnitsId() { return unitsId; }
    public void setUnitsId(String unitsId) { this.unitsId = unitsId; }
    public String getResidentId() { return residentId; }
    public void setResidentId(String residentId) { this.residentId = residentId; }
    public String getResidentFirstname() { return residentFirstname; }
    public void setResidentFirstname(String residentFirstname) { this.residentFirstname = residentFirstname; }
    public String getResidentLastname() { return residentLastname; }
    public void setResidentLastname(String residentLastname) { this.residentLastname = residentLastname; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public Boolean getPermissionToEnter() { return permissionToEnter; }
    public void setPermissionToEnter(Boolean permissionToEnter) { this.permissionToEnter = permissionToEnter; }
    public Boolean getUnitLockAccess() { return unitLockAccess; }
    public void setUnitLockAccess(Boolean unitLockAccess) { this.unitLockAccess = unitLockAccess; }
    public ArrayList<VisitInfo> getVisits() { return visits; }
    /**
     * Keeps the caller's list itself, so later changes to that list change this request.
     */
    public void setVisits(ArrayList<VisitInfo> visits) { this.visits = visits; }
    public ArrayList<String> getRecipientsEmailList() { return recipientsEmailList; }
    public void setRecipientsEmailList(ArrayList<String> recipientsEmailList) { this.recipientsEmailList = recipientsEmailList; }
}

/*
 * Request body for one pass that covers several guests, with each field written by Gson under its
 * own key. The two guest id lists start empty and have only getters, so callers fill them by
 * adding to the list a getter returns. All other fields start null and are set one at a time. By
 * default Gson leaves null fields out of the JSON, so a field never set sends no key. The visits
 * and e-mail lists are stored as given, not copied.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.garlero.riseliving.models.common.VisitInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.ArrayList;

/**
 * One pass for several guests (a bulk list, or a guest added by staff): the guests' ids, the unit, the visits and the permissions.
 */
public class AddBulkGuestsSchedulingRequest {

    /**
     * Written under "guest_ids". With no setter, ids go in through getGuest_Ids().add(...), and
     * when left empty it still serializes as an empty array.
     */
    @SerializedName("guest_ids")
    @Expose
    private ArrayList<String> guest_Ids = new ArrayList<>();
    /**
     * A second id list under the camel-case key "guestIds". It is filled and sent the same way as
     * guest_Ids but separately from it.
     */
    @SerializedName("guestIds")
    @Expose
    private ArrayList<String> guestIds = new ArrayList<>();
    @SerializedName("guest_id")
    @Expose
    private String guestId;
    /**
     * A Boolean wrapper, where null (key left out) is not the same as false (key sent as false).
     */
    @SerializedName("added_by_pm")
    @Expose
    private Boolean addedByPm;
    @SerializedName("guest_creator")
    @Expose
    private String guestCreator;
    @SerializedName("guest_name")
    @Expose
    private String guestName;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("unit_number")
    @Expose
    private String unitNumber;
    @SerializedName("units_id")
    @Expose
    private String unitsId;
    /**
     * The key "loggedinuserid" is one lower-case word, unlike the snake-case keys around it.
     */
    @SerializedName("loggedinuserid")
    @Expose
    private String loggedinuserid;
    @SerializedName("property_id")
    @Expose
    private String propertyId;
    @SerializedName("resident_id")
    @Expose
    private String residentId;
    @SerializedName("notify_id")
    @Expose
    private String notifyId;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * permissionToEnter and unitLockAccess are wrappers too, so set them to false explicitly to
     * send false.
     */
    @SerializedName("permission_to_enter")
    @Expose
    private Boolean permissionToEnter;
    @SerializedName("unit_lock_access")
    @Expose
    private Boolean unitLockAccess;
    @SerializedName("web")
    @Expose
    private Boolean web;
    /**
     * Each VisitInfo is written by Gson with its own annotations. Null leaves the key out, while
     * an empty list sends [].
     */
    @SerializedName("visits")
    @Expose
    private ArrayList<VisitInfo> visits;
    /**
     * The property name differs from the key, since Gson writes this under "recipients_email".
     */
    @SerializedName("recipients_email")
    @Expose
    private ArrayList<String> recipientsEmailList;

    /**
     * Returns the live list, not a copy, so adding to it changes what is sent.
     */
    public ArrayList<String> getGuest_Ids() { return guest_Ids; }
    public ArrayList<String> getGuestIds() { return guestIds; }
    public String getGuestId() { return guestId; }
    public void setGuestId(String guestId) { this.guestId = guestId; }
    public Boolean getAddedByPm() { return addedByPm; }
    public void setAddedByPm(Boolean addedByPm) { this.addedByPm = addedByPm; }
    public String getGuestCreator() { return guestCreator; }
    public void setGuestCreator(String guestCreator) { this.guestCreator = guestCreator; }
    public String getGuestName() { return guestName; }
    public void setGuestName(String guestName) { this.guestName = guestName; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getUnitNumber() { return unitNumber; }
    public void setUnitNumber(String unitNumber) { this.unitNumber = unitNumber; }
    public String getUnitsId() { return unitsId; }
    public void setUnitsId(String unitsId) { this.unitsId = unitsId; }
    public String getLoggedinuserid() { return loggedinuserid; }
    public void setLoggedinuserid(String loggedinuserid) { this.loggedinuserid = loggedinuserid; }
    public String getPropertyId() { return propertyId; }
    public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
    public String getResidentId() { return residentId; }
    public void setResidentId(String residentId) { this.residentId = residentId; }
    public String getNotifyId() { return notifyId; }
    public void setNotifyId(String notifyId) { this.notifyId = notifyId; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public Boolean getPermissionToEnter() { return permissionToEnter; }
    public void setPermissionToEnter(Boolean permissionToEnter) { this.permissionToEnter = permissionToEnter; }
    public Boolean getUnitLockAccess() { return unitLockAccess; }
    public void setUnitLockAccess(Boolean unitLockAccess) { this.unitLockAccess = unitLockAccess; }
    public Boolean getWeb() { return web; }
    public void setWeb(Boolean web) { this.web = web; }
    public ArrayList<VisitInfo> getVisits() { return visits; }
    /**
     * Keeps the caller's list itself, so changing that list after this call changes the request.
     */
    public void setVisits(ArrayList<VisitInfo> visits) { this.visits = visits; }
    public ArrayList<String> getRecipientsEmailList() { return recipientsEmailList; }
    public void setRecipientsEmailList(ArrayList<String> recipientsEmailList) { this.recipientsEmailList = recipientsEmailList; }
}

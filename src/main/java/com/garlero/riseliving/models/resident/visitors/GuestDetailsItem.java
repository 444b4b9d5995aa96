/*
 * Maps the full pass reply onto a Realm-stored record, so the same object can be parsed by Gson
 * and kept in the local database. Compared with Guest, it adds the host, category, notes, entry
 * permissions, e-mail recipients and the names of whoever added the pass. Gson writes the private
 * fields from the snake_case keys. Once Realm manages an instance, its proxy routes the accessors
 * to the stored row. The schedule id is the primary key, so storing the pass again for the same
 * schedule replaces its row.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.garlero.riseliving.models.common.VisitInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A pass as the server keeps it: the guest, the unit and host, the visits, permissions, notes and recipients.
 */
public class GuestDetailsItem extends RealmObject {

    /**
     * Primary key: two items with the same schedule_id cannot both be stored, which keeps one
     * cached copy per pass.
     */
    @PrimaryKey
    @SerializedName("schedule_id")
    @Expose
    private String scheduleId;
    @SerializedName("guest_id")
    @Expose
    private String guestId;
    @SerializedName("firstname")
    @Expose
    private String firstname;
    @SerializedName("lastname")
    @Expose
    private String lastname;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone_no")
    @Expose
    private String phoneNo;
    @SerializedName("user_display_name")
    @Expose
    private String userDisplayName;
    @SerializedName("symbol_name")
    @Expose
    private String symbolName;
    @SerializedName("profile_img")
    @Expose
    private String profileImg;
    @SerializedName("unit_number")
    @Expose
    private String unitNumber;
    @SerializedName("selected_host_id")
    @Expose
    private String selectedHostId;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("notes")
    @Expose
    private String notes;
    /**
     * This field and unitLockAccess are boxed, so a reply without the key leaves null. Reading
     * either into a plain boolean without a check then throws a NullPointerException on unboxing.
     */
    @SerializedName("permission_to_enter")
    @Expose
    private Boolean permissionToEnter;
    @SerializedName("unit_lock_access")
    @Expose
    private Boolean unitLockAccess;
    /**
     * Realm stores a list of plain strings as a RealmList<String>, so this type differs from the
     * ArrayList in EditGuestSchedulingRequest. Passing values between the two means building a new
     * list of the other type.
     */
    @SerializedName("recipients_email")
    @Expose
    private RealmList<String> recipientsEmail;
    /**
     * The adding user's names arrive in their own added_by keys, kept apart from selectedHostId.
     */
    @SerializedName("added_by_firstname")
    @Expose
    private String addedByFirstname;
    @SerializedName("added_by_user_display_name")
    @Expose
    private String addedByUserDisplayName;
    /**
     * The visits of this pass, stored with it in Realm; null when the reply has no "visits" key.
     */
    @SerializedName("visits")
    @Expose
    private RealmList<VisitInfo> visits;

    public String getScheduleId() { return scheduleId; }
    public void setScheduleId(String scheduleId) { this.scheduleId = scheduleId; }
    public String getGuestId() { return guestId; }
    public void setGuestId(String guestId) { this.guestId = guestId; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNo() { return phoneNo; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
    public String getUserDisplayName() { return userDisplayName; }
    public void setUserDisplayName(String userDisplayName) { this.userDisplayName = userDisplayName; }
    public String getSymbolName() { return symbolName; }
    public void setSymbolName(String symbolName) { this.symbolName = symbolName; }
    public String getProfileImg() { return profileImg; }
    public void setProfileImg(String profileImg) { this.profileImg = profileImg; }
    public String getUnitNumber() { return unitNumber; }
    public void setUnitNumber(String unitNumber) { this.unitNumber = unitNumber; }
    public String getSelectedHostId() { return selectedHostId; }
    public void setSelectedHostId(String selectedHostId) { this.selectedHostId = selectedHostId; }
    public String getCategory() { return category; }
    public void setCategory(String category) { this.category = category; }
    public String getNotes() { return notes; }
    public void setNotes(String notes) { this.notes = notes; }
    public Boolean getPermissionToEnter() { return permissionToEnter; }
    public void setPermissionToEnter(Boolean permissionToEnter) { this.permissionToEnter = permissionToEnter; }
    public Boolean getUnitLockAccess() { return unitLockAccess; }
    public void setUnitLockAccess(Boolean unitLockAccess) { this.unitLockAccess = unitLockAccess; }
    public RealmList<String> getRecipientsEmail() { return recipientsEmail; }
    public void setRecipientsEmail(RealmList<String> recipientsEmail) { this.recipientsEmail = recipientsEmail; }
    public String getAddedByFirstname() { return addedByFirstname; }
    public void setAddedByFirstname(String addedByFirstname) { this.addedByFirstname = addedByFirstname; }
    public String getAddedByUserDisplayName() { return addedByUserDisplayName; }
    public void setAddedByUserDisplayName(String addedByUserDisplayName) { this.addedByUserDisplayName = addedByUserDisplayName; }
    public RealmList<VisitInfo> getVisits() { return visits; }
    public void setVisits(RealmList<VisitInfo> visits) { this.visits = visits; }
}

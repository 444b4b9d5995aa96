/*
 * Maps a guest-pass JSON object onto a Realm-stored record, so one class serves both for Gson
 * parsing of server replies and for local caching. Gson fills the private fields straight from the
 * snake_case keys, and Realm persists the same fields. On an instance managed by Realm, Realm's
 * generated proxy routes these getters and setters to the stored row. The schedule id is the
 * primary key, so each pass occupies one row, and the visits of that pass sit in a RealmList of
 * VisitInfo.
 */
package com.garlero.riseliving.models.resident.visitors;

import com.garlero.riseliving.models.common.VisitInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A guest with a pass: who they are, the unit, who invited them and the visits of the pass; in bulk lists, why the server refused them.
 */
public class Guest extends RealmObject {

    /**
     * Realm primary key: a second Guest with the same schedule_id cannot be inserted, and an
     * insert-or-update with that id overwrites the existing row instead of adding one.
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
    @SerializedName("invited_by")
    @Expose
    private String invitedBy;
    @SerializedName("created")
    @Expose
    private String created;
    @SerializedName("last_modified")
    @Expose
    private String lastModified;
    /**
     * Stays null unless the server attaches a message to this particular guest.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * A RealmList, so the visits are stored together with this pass. Gson builds the list while
     * parsing, and a reply without "visits" leaves it null.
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
    public String getInvitedBy() { return invitedBy; }
    public void setInvitedBy(String invitedBy) { this.invitedBy = invitedBy; }
    public String getCreated() { return created; }
    public void setCreated(String created) { this.created = created; }
    public String getLastModified() { return lastModified; }
    public void setLastModified(String lastModified) { this.lastModified = lastModified; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public RealmList<VisitInfo> getVisits() { return visits; }
    public void setVisits(RealmList<VisitInfo> visits) { this.visits = visits; }
}

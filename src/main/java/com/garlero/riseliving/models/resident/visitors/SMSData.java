package com.garlero.riseliving.models.resident.visitors;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;

/**
 * What the server sends the guest with a pass (by e-mail or SMS): the guest's name and contacts and the link to the pass.
 */
public class SMSData extends RealmObject implements java.io.Serializable {

    @SerializedName("guest_first_name")
    @Expose
    private String guestFirstName;
    @SerializedName("guest_email")
    @Expose
    private String guestEmail;
    @SerializedName("guest_phone")
    @Expose
    private String guestPhone;
    @SerializedName("profile_link")
    @Expose
    private String profileLink;

    public String getGuestFirstName() { return guestFirstName; }
    public void setGuestFirstName(String guestFirstName) { this.guestFirstName = guestFirstName; }
    public String getGuestEmail() { return guestEmail; }
    public void setGuestEmail(String guestEmail) { this.guestEmail = guestEmail; }
    public String getGuestPhone() { return guestPhone; }
    public void setGuestPhone(String guestPhone) { this.guestPhone = guestPhone; }
    public String getProfileLink() { return profileLink; }
    public void setProfileLink(String profileLink) { this.profileLink = profileLink; }
}

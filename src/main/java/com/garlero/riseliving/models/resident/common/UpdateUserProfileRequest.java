/*
 * Gson writes this body for profile updates: the session token and user id, name, e-mail, phone,
 * an optional password, and the chat, visitor-call and kiosk flags. Every field is a reference
 * type, so anything that is not set stays null. The JSON keys match
 * ProfileInfoResponse.ProfileResult, so a loaded profile can be copied into this request.
 */
package com.garlero.riseliving.models.resident.common;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile and settings as the edit-profile and settings screens send them; the password confirms a new e-mail.
 */
public class UpdateUserProfileRequest {

    /**
     * The token and user id are sent in the body itself, so both should be set before sending.
     */
    @SerializedName("token")
    private String token;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    @SerializedName("email")
    private String email;
    @SerializedName("phone_no")
    private String phoneNo;
    /**
     * Filled only when needed; under Gson's default settings, leaving this or any other field null
     * keeps it out of the JSON.
     */
    @SerializedName("password")
    private String password;
    /**
     * These are wrappers rather than primitives, so a flag can be left unset; an unset flag is not
     * written while false is, so the two give different bodies.
     */
    @SerializedName("available_for_chat")
    private Boolean availableForChat;
    @SerializedName("available_for_group_chat")
    private Boolean availableForGroupChat;
    @SerializedName("enable_call_for_visitor")
    private Boolean enableCallForVisitor;
    @SerializedName("enable_call_for_visitor_video")
    private Boolean enableCallForVisitorVideo;
    @SerializedName("allowed_in_kiosk")
    private Boolean allowedInKiosk;

    /**
     * Plain getters and setters that check and trim nothing, so the e-mail and phone go out
     * exactly as given.
     */
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getPhoneNo() { return phoneNo; }
    public void setPhoneNo(String phoneNo) { this.phoneNo = phoneNo; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public Boolean getAvailableForChat() { return availableForChat; }
    public void setAvailableForChat(Boolean availableForChat) { this.availableForChat = availableForChat; }
    public Boolean getAvailableForGroupChat() { return availableForGroupChat; }
    public void setAvailableForGroupChat(Boolean availableForGroupChat) { this.availableForGroupChat = availableForGroupChat; }
    public Boolean getEnableCallForVisitor() { return enableCallForVisitor; }
    public void setEnableCallForVisitor(Boolean enableCallForVisitor) { this.enableCallForVisitor = enableCallForVisitor; }
    public Boolean getEnableCallForVisitorVideo() { return enableCallForVisitorVideo; }
    public void setEnableCallForVisitorVideo(Boolean enableCallForVisitorVideo) { this.enableCallForVisitorVideo = enableCallForVisitorVideo; }
    public Boolean getAllowedInKiosk() { return allowedInKiosk; }
    public void setAllowedInKiosk(Boolean allowedInKiosk) { this.allowedInKiosk = allowedInKiosk; }
}

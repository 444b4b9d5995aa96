/*
 * Holds one property's settings, which Gson reads from the data object of ValidateSettingsResponse
 * and Realm stores with id as the primary key. Each field maps one JSON key, and the fields are
 * grouped by the screen that reads them. Most flags are Boolean wrappers, so a key missing from
 * the payload leaves null rather than false. Only isLifestartIntegration and
 * getAllowMultipleVisits turn that null into false. Once Realm manages the object, read and write
 * it through the accessors, because Realm's generated proxy answers those calls and the plain
 * fields are not kept up to date.
 */
package com.garlero.riseliving.models.common.property;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The settings of the user's property (validate settings), stored in the local database.
 * Holds the door-access integrations the property has enabled.
 */
public class PropertyData extends RealmObject {

    /**
     * Realm primary key. copyToRealmOrUpdate with an id that is already stored overwrites the
     * saved settings, while copyToRealm with a duplicate id throws, so Realm keeps one row per
     * property id.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    /**
     * A string, not a flag: callers compare its text. Null means the server sent no value.
     */
    @SerializedName("hid_license_type")
    private String hidLicenseType;
    /**
     * Each is_*_property flag marks one door-access integration. Nothing here makes them
     * exclusive, so several can be true at once, and any of them can be null.
     */
    @SerializedName("is_vingcard_property")
    private Boolean vingCardProperty;
    @SerializedName("is_salto_property")
    private Boolean saltoProperty;
    @SerializedName("is_salto_svn_property")
    private Boolean saltoSvnProperty;
    @SerializedName("is_dallanex_property")
    private Boolean dallanexProperty;
    @SerializedName("is_openpath_property")
    private Boolean openPathProperty;
    @SerializedName("is_schlage_property")
    private Boolean schlageProperty;
    @SerializedName("is_proxy_property")
    private Boolean proxyProperty;
    @SerializedName("is_blubox_property")
    private Boolean bluboxProperty;
    /**
     * A separate flag from saltoSvnProperty. Nothing in this class ties the two together, so
     * callers read each one on its own.
     */
    @SerializedName("show_salto_svn_remote_locks")
    private Boolean showSaltoSvnRemoteLocks;
    @SerializedName("bg_location_integration")
    private Boolean bgLocationIntegration;

    /**
     * On a managed object the setters must run inside a Realm write transaction, or Realm throws.
     */
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHidLicenseType() { return hidLicenseType; }
    public void setHidLicenseType(String hidLicenseType) { this.hidLicenseType = hidLicenseType; }
    /**
     * Returns the stored wrapper, which is null when the key was absent. Test it with
     * Boolean.TRUE.equals(...) or a null check before unboxing it in a condition.
     */
    public Boolean getVingCardProperty() { return vingCardProperty; }
    public void setVingCardProperty(Boolean vingCardProperty) { this.vingCardProperty = vingCardProperty; }
    public Boolean getSaltoProperty() { return saltoProperty; }
    public void setSaltoProperty(Boolean saltoProperty) { this.saltoProperty = saltoProperty; }
    public Boolean getSaltoSvnProperty() { return saltoSvnProperty; }
    public void setSaltoSvnProperty(Boolean saltoSvnProperty) { this.saltoSvnProperty = saltoSvnProperty; }
    public Boolean getDallanexProperty() { return dallanexProperty; }
    public void setDallanexProperty(Boolean dallanexProperty) { this.dallanexProperty = dallanexProperty; }
    public Boolean getOpenPathProperty() { return openPathProperty; }
    public void setOpenPathProperty(Boolean openPathProperty) { this.openPathProperty = openPathProperty; }
    public Boolean getSchlageProperty() { return schlageProperty; }
    public void setSchlageProperty(Boolean schlageProperty) { this.schlageProperty = schlageProperty; }
    public Boolean getProxyProperty() { return proxyProperty; }
    public void setProxyProperty(Boolean proxyProperty) { this.proxyProperty = proxyProperty; }
    public Boolean getBluboxProperty() { return bluboxProperty; }
    public void setBluboxProperty(Boolean bluboxProperty) { this.bluboxProperty = bluboxProperty; }
    public Boolean getShowSaltoSvnRemoteLocks() { return showSaltoSvnRemoteLocks; }
    public void setShowSaltoSvnRemoteLocks(Boolean showSaltoSvnRemoteLocks) { this.showSaltoSvnRemoteLocks = showSaltoSvnRemoteLocks; }
    public Boolean getBgLocationIntegration() { return bgLocationIntegration; }
    public void setBgLocationIntegration(Boolean bgLocationIntegration) { this.bgLocationIntegration = bgLocationIntegration; }
    // Beacons: whether the property's doors use iBeacons (the beacon service, proximity notifications)
    @SerializedName("is_beacon_enable")
    private Boolean beaconEnable;

    /**
     * There is no setter, so this value changes only when new settings are parsed and saved.
     */
    public Boolean getBeaconEnable() { return beaconEnable; }
    // Settings: whether the property's visitors may call its residents' phones, or video call them
    @SerializedName("enable_call_for_visitor")
    private Boolean enableCallForVisitor;
    /**
     * Video calling has its own flag. Nothing here requires enableCallForVisitor to be true as
     * well.
     */
    @SerializedName("enable_call_for_visitor_video")
    private Boolean enableCallForVisitorVideo;

    public Boolean getEnableCallForVisitor() { return enableCallForVisitor; }
    public Boolean getEnableCallForVisitorVideo() { return enableCallForVisitorVideo; }

    // App start and login: the property's name and its LifeStart (fitness) integration
    @SerializedName("name")
    private String name;
    /**
     * Read only through isLifestartIntegration, and no setter writes it.
     */
    @SerializedName("is_lifestart_integration")
    private Boolean lifestartIntegration;

    public String getName() { return name; }
    // The property's time zone, in which the events' days are picked
    @SerializedName("timezone")
    private String timezone;

    public String getTimezone() { return timezone; }
    /**
     * Turns null into false. TRUE gives true, while FALSE or a missing key gives false, so callers
     * can use the result directly in a condition.
     */
    public boolean isLifestartIntegration() { return Boolean.TRUE.equals(lifestartIntegration); }
    // Profile: whether the property's systems own the residents' details (then the profile can't change them)
    // and whether it shows the residents' vaccination status.
    @SerializedName("is_user_integrated_property")
    private Boolean userIntegratedProperty;
    @SerializedName("is_yardi_property")
    private Boolean yardiProperty;
    /**
     * A nested object from the same payload. It is null when the property sends none.
     */
    @SerializedName("yardi")
    private com.garlero.riseliving.ui.common.login.domain.model.YardiIntegrationDetail yardi;
    @SerializedName("vaccination_status")
    private Boolean vaccinationStatus;

    public Boolean getVaccinationStatus() { return vaccinationStatus; }
    public void setVaccinationStatus(Boolean vaccinationStatus) { this.vaccinationStatus = vaccinationStatus; }
    /**
     * Despite the is prefix, this returns the Boolean wrapper. Unlike isLifestartIntegration, it
     * gives null when the key is absent, and so does isYardiProperty below.
     */
    public Boolean isUserIntegratedProperty() { return userIntegratedProperty; }
    public void setUserIntegratedProperty(Boolean userIntegratedProperty) { this.userIntegratedProperty = userIntegratedProperty; }
    public Boolean isYardiProperty() { return yardiProperty; }
    public void setYardiProperty(Boolean yardiProperty) { this.yardiProperty = yardiProperty; }
    public com.garlero.riseliving.ui.common.login.domain.model.YardiIntegrationDetail getYardi() { return yardi; }
    public void setYardi(com.garlero.riseliving.ui.common.login.domain.model.YardiIntegrationDetail yardi) { this.yardi = yardi; }
    // Work orders
    @SerializedName("enhanced_billing_enabled")
    private Boolean enhancedBillingEnabled;
    /**
     * Integer codes whose values the server defines. They are not flags, and null means the key
     * was absent, so unboxing them needs a check.
     */
    @SerializedName("show_wo_amount_fields_to")
    private Integer showWoAmountFieldsTo;
    @SerializedName("show_wo_closing_notes_to")
    private Integer showWoClosingNotesTo;

    public Boolean getEnhancedBillingEnabled() { return enhancedBillingEnabled; }
    public void setEnhancedBillingEnabled(Boolean enhancedBillingEnabled) { this.enhancedBillingEnabled = enhancedBillingEnabled; }
    public Integer getShowWoAmountFieldsTo() { return showWoAmountFieldsTo; }
    public void setShowWoAmountFieldsTo(Integer showWoAmountFieldsTo) { this.showWoAmountFieldsTo = showWoAmountFieldsTo; }
    public Integer getShowWoClosingNotesTo() { return showWoClosingNotesTo; }
    public void setShowWoClosingNotesTo(Integer showWoClosingNotesTo) { this.showWoClosingNotesTo = showWoClosingNotesTo; }
    // Visitors
    @SerializedName("allow_multiple_visits")
    private Boolean allowMultipleVisits;
    /**
     * Start and end times stay as the server's strings, and nothing here parses or checks their
     * format.
     */
    @SerializedName("visitor_default_start_time")
    private String visitorDefaultStartTime;
    @SerializedName("visitor_default_end_time")
    private String visitorDefaultEndTime;
    /**
     * Null when the key is absent, so a caller doing date arithmetic with it must check for null
     * first.
     */
    @SerializedName("visitor_pass_validity")
    private Integer visitorPassValidity;

    /**
     * Turns null into false in the same way as isLifestartIntegration: a missing key counts as not
     * allowed.
     */
    public boolean getAllowMultipleVisits() { return Boolean.TRUE.equals(allowMultipleVisits); }
    public void setAllowMultipleVisits(Boolean allowMultipleVisits) { this.allowMultipleVisits = allowMultipleVisits; }
    public String getVisitorDefaultStartTime() { return visitorDefaultStartTime; }
    public void setVisitorDefaultStartTime(String visitorDefaultStartTime) { this.visitorDefaultStartTime = visitorDefaultStartTime; }
    public String getVisitorDefaultEndTime() { return visitorDefaultEndTime; }
    public void setVisitorDefaultEndTime(String visitorDefaultEndTime) { this.visitorDefaultEndTime = visitorDefaultEndTime; }
    /** How many days ahead a guest's pass may reach. */
    public Integer getVisitorPassValidity() { return visitorPassValidity; }
    public void setVisitorPassValidity(Integer visitorPassValidity) { this.visitorPassValidity = visitorPassValidity; }
    // Community
    @SerializedName("is_allow_news_feed_post")
    private Boolean isAllowNewsFeedPost;
    /**
     * Gson takes the JSON key from SerializedName, but Realm takes the column name from the field
     * name. Renaming a field here keeps its JSON key yet changes its Realm column, so a rename
     * needs a schema migration.
     */
    @SerializedName("is_resident_event_post_allowed")
    private Boolean isResidentEventPostAllowed;

    public Boolean getIsAllowNewsFeedPost() { return isAllowNewsFeedPost; }
    public void setIsAllowNewsFeedPost(Boolean isAllowNewsFeedPost) { this.isAllowNewsFeedPost = isAllowNewsFeedPost; }
    public Boolean getIsResidentEventPostAllowed() { return isResidentEventPostAllowed; }
    public void setIsResidentEventPostAllowed(Boolean isResidentEventPostAllowed) { this.isResidentEventPostAllowed = isResidentEventPostAllowed; }
    // Staff work-order detail: whether staff approve new work orders, whether work orders have tasks
    @SerializedName("approve_workorder_enable")
    private Boolean approveWorkorderEnable;
    @SerializedName("enable_tasks")
    private Boolean enableTasks;

    public Boolean getApproveWorkorderEnable() { return approveWorkorderEnable; }
    public void setApproveWorkorderEnable(Boolean approveWorkorderEnable) { this.approveWorkorderEnable = approveWorkorderEnable; }
    public Boolean getEnableTasks() { return enableTasks; }
    public void setEnableTasks(Boolean enableTasks) { this.enableTasks = enableTasks; }

    // Resident work-order detail: the work-order id shown, estimate approval, amounts and comments
    @SerializedName("hide_rise_work_order_id_for_resident")
    private Boolean hideRiseWorkOrderIDForResident;
    @SerializedName("is_occupant_approval_for_work_order_estimate_disabled")
    private Boolean occupantApprovalForWorkOrderEstimateDisabled;
    @SerializedName("show_amount_due_and_paid_details")
    private Boolean showAmountDueAndPaidDetails;
    @SerializedName("enable_work_order_comments")
    private Boolean enableWorkOrderComments;

    public Boolean getHideRiseWorkOrderIDForResident() { return hideRiseWorkOrderIDForResident; }
    /**
     * Also a Boolean wrapper despite the is prefix, so it can be null when the payload omits the
     * key.
     */
    public Boolean isOccupantApprovalForWorkOrderEstimateDisabled() { return occupantApprovalForWorkOrderEstimateDisabled; }
    public Boolean getShowAmountDueAndPaidDetails() { return showAmountDueAndPaidDetails; }
    public Boolean getEnableWorkOrderComments() { return enableWorkOrderComments; }
    public void setEnableWorkOrderComments(Boolean enableWorkOrderComments) { this.enableWorkOrderComments = enableWorkOrderComments; }
    // Staff tasks
    @SerializedName("hrs_min_required_closing_tasks")
    private Boolean hrsMinRequiredClosingTasks;

    /** Whether a task is completed only with the time spent on it. */
    public Boolean getHrsMinRequiredClosingTasks() { return hrsMinRequiredClosingTasks; }
    public void setHrsMinRequiredClosingTasks(Boolean hrsMinRequiredClosingTasks) { this.hrsMinRequiredClosingTasks = hrsMinRequiredClosingTasks; }

    // Work-order list: emergency work orders, the emergency phone number, the new work order disclaimer
    @SerializedName("enable_emergency_work_orders")
    private Boolean enableEmergencyWorkOrders;
    /**
     * Kept as text, so a leading plus sign or leading zeros survive. It is not checked as a phone
     * number here.
     */
    @SerializedName("emergency_phone_number")
    private String emergencyPhoneNumber;
    @SerializedName("show_disclaimer")
    private Boolean showDisclaimer;
    /**
     * The disclaimer text and showDisclaimer are separate fields. Nothing stops the flag from
     * being true while the text is null, so check both before showing it.
     */
    @SerializedName("wo_disclaimer")
    private String woDisclaimer;

    public Boolean getEnableEmergencyWorkOrders() { return enableEmergencyWorkOrders; }
    public void setEnableEmergencyWorkOrders(Boolean enableEmergencyWorkOrders) { this.enableEmergencyWorkOrders = enableEmergencyWorkOrders; }
    public String getEmergencyPhoneNumber() { return emergencyPhoneNumber; }
    public void setEmergencyPhoneNumber(String emergencyPhoneNumber) { this.emergencyPhoneNumber = emergencyPhoneNumber; }
    public Boolean getShowDisclaimer() { return showDisclaimer; }
    public void setShowDisclaimer(Boolean showDisclaimer) { this.showDisclaimer = showDisclaimer; }
    public String getWoDisclaimer() { return woDisclaimer; }
    public void setWoDisclaimer(String woDisclaimer) { this.woDisclaimer = woDisclaimer; }
}

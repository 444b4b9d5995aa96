package com.garlero.riseliving.models.common.property;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The settings of the user's property (validate settings), stored in the local database.
 * Holds the door-access integrations the property has enabled.
 */
public class PropertyData extends RealmObject {

    @PrimaryKey
    @SerializedName("id")
    private String id;

    @SerializedName("hid_license_type")
    private String hidLicenseType;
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
    @SerializedName("show_salto_svn_remote_locks")
    private Boolean showSaltoSvnRemoteLocks;
    @SerializedName("bg_location_integration")
    private Boolean bgLocationIntegration;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getHidLicenseType() { return hidLicenseType; }
    public void setHidLicenseType(String hidLicenseType) { this.hidLicenseType = hidLicenseType; }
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

    // Community (issue 16)
    @SerializedName("is_allow_news_feed_post")
    private Boolean isAllowNewsFeedPost;
    @SerializedName("is_resident_event_post_allowed")
    private Boolean isResidentEventPostAllowed;

    public Boolean getIsAllowNewsFeedPost() { return isAllowNewsFeedPost; }
    public void setIsAllowNewsFeedPost(Boolean isAllowNewsFeedPost) { this.isAllowNewsFeedPost = isAllowNewsFeedPost; }
    public Boolean getIsResidentEventPostAllowed() { return isResidentEventPostAllowed; }
    public void setIsResidentEventPostAllowed(Boolean isResidentEventPostAllowed) { this.isResidentEventPostAllowed = isResidentEventPostAllowed; }
}

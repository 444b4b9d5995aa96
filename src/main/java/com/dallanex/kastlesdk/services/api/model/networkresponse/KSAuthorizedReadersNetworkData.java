/*
 * Response model that Gson fills from JSON by matching each key in @SerializedName: a service
 * UUID, device attributes, cardholder and card details, authorized readers, an alert flag, a PIN,
 * an inst ID, building locations, enterprise subscriptions and configuration, hands-free inst IDs,
 * elevator details, default floors and reader inst subscriptions. Every field has a plain getter
 * and setter, and nothing is derived or checked. Keys missing from the JSON leave their fields
 * null, so callers must null-check lists and boxed values before use.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class KSAuthorizedReadersNetworkData {

    @SerializedName("ServiceUUID")
    @Expose
    private String serviceUUID;

    /**
     * The explicit null matches the default and is kept when the DeviceAttribute key is absent, so
     * an empty list and a missing one stay distinguishable.
     */
    @SerializedName("DeviceAttribute")
    @Expose
    private List<KSDeviceAttribute> deviceAttribute = null;

    @SerializedName("CardholderDetails")
    @Expose
    private KSCardholderDetailsNetworkData cardholderDetails;

    @SerializedName("AuthorizedReadersList")
    @Expose
    private List<KSReaderNetworkData> authorizedReadersList = null;

    /**
     * A boxed Boolean, so there are three states: true, false, or null when the key is missing.
     */
    @SerializedName("InstAlertEnabled")
    @Expose
    private Boolean instAlertEnabled;

    @SerializedName("Pin")
    @Expose
    private String pin;

    /**
     * A boxed Integer, null rather than 0 when the InstId key is absent.
     */
    @SerializedName("InstId")
    @Expose
    private Integer instId;

    @SerializedName("BuildingLocations")
    @Expose
    private List<KSBuildingLocationNetworkData> buildingLocations = null;

    @SerializedName("EnterpriseSubscriptions")
    @Expose
    private List<KSEnterpriseSubscriptionNetworkData> enterpriseSubscriptions = null;

    @SerializedName("EnterpriseConfiguration")
    @Expose
    private List<KSEnterpriseConfigurationNetworkData> enterpriseConfiguration = null;

    @SerializedName("CardDetails")
    @Expose
    private KSCardDetailsNetworkData cardDetails;

    /**
     * The JSON key HandsfreeEnableInstList maps to a field named with InstIdList; the annotation,
     * not the Java name, decides which key is read.
     */
    @SerializedName("HandsfreeEnableInstList")
    @Expose
    private List<Integer> handsfreeEnableInstIdList = null;

    @SerializedName("ElevatorDetails")
    @Expose
    private List<KSElevatorDetailNetworkData> elevatorDetails;

    /**
     * Entries use the same BuildingId and FloorId keys as KSSetElevatorPreferenceRequest; this
     * class does not relate them to ElevatorDetails.
     */
    @SerializedName("DefaultFloors")
    @Expose
    private List<KSDefaultFloorNetworkData> defaultFloors;

    /**
     * The singular key ReaderInstSubscription fills a list field with a plural name, and the JSON
     * value must be an array for Gson to parse it.
     */
    @SerializedName("ReaderInstSubscription")
    @Expose
    private List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions;

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public List<KSDeviceAttribute> getDeviceAttribute() {
        return deviceAttribute;
    }

    public void setDeviceAttribute(List<KSDeviceAttribute> deviceAttribute) {
        this.deviceAttribute = deviceAttribute;
    }

    public KSCardholderDetailsNetworkData getCardholderDetails() {
        return cardholderDetails;
    }

    public void setCardholderDetails(KSCardholderDetailsNetworkData cardholderDetails) {
        this.cardholderDetails = cardholderDetails;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this
     * object.
     */
    public List<KSReaderNetworkData> getAuthorizedReadersList() {
        return authorizedReadersList;
    }

    public void setAuthorizedReadersList(List<KSReaderNetworkData> authorizedReadersList) {
        this.authorizedReadersList = authorizedReadersList;
    }

    public Boolean getInstAlertEnabled() {
        return instAlertEnabled;
    }

    public void setInstAlertEnabled(Boolean instAlertEnabled) {
        this.instAlertEnabled = instAlertEnabled;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public Integer getInstId() {
        return instId;
    }

    public void setInstId(Integer instId) {
        this.instId = instId;
    }

    public List<KSBuildingLocationNetworkData> getBuildingLocations() {
        return buildingLocations;
    }

    public void setBuildingLocations(List<KSBuildingLocationNetworkData> buildingLocations) {
        this.buildingLocations = buildingLocations;
    }

    public List<KSEnterpriseSubscriptionNetworkData> getEnterpriseSubscriptions() {
        return enterpriseSubscriptions;
    }

    public void setEnterpriseSubscriptions(List<KSEnterpriseSubscriptionNetworkData> enterpriseSubscriptions) {
        this.enterpriseSubscriptions = enterpriseSubscriptions;
    }

    public List<KSEnterpriseConfigurationNetworkData> getEnterpriseConfiguration() {
        return enterpriseConfiguration;
    }

    public void setEnterpriseConfiguration(List<KSEnterpriseConfigurationNetworkData> enterpriseConfiguration) {
        this.enterpriseConfiguration = enterpriseConfiguration;
    }

    public KSCardDetailsNetworkData getCardDetails() {
        return cardDetails;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {
        this.cardDetails = cardDetails;
    }

    public List<Integer> getHandsfreeEnableInstIdList() {
        return handsfreeEnableInstIdList;
    }

    public void setHandsfreeEnableInstIdList(List<Integer> handsfreeEnableInstIdList) {
        this.handsfreeEnableInstIdList = handsfreeEnableInstIdList;
    }

    public List<KSElevatorDetailNetworkData> getElevatorDetails() {
        return elevatorDetails;
    }

    public void setElevatorDetails(List<KSElevatorDetailNetworkData> elevatorDetails) {
        this.elevatorDetails = elevatorDetails;
    }

    public List<KSDefaultFloorNetworkData> getDefaultFloors() {
        return defaultFloors;
    }

    public void setDefaultFloors(List<KSDefaultFloorNetworkData> defaultFloors) {
        this.defaultFloors = defaultFloors;
    }

    public List<KSReaderInstSubscriptionNetworkData> getReaderInstSubscriptions() {
        return readerInstSubscriptions;
    }

    public void setReaderInstSubscriptions(List<KSReaderInstSubscriptionNetworkData> readerInstSubscriptions) {
        this.readerInstSubscriptions = readerInstSubscriptions;
    }
}

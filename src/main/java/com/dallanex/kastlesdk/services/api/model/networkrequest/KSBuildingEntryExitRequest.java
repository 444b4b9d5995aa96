/*
 * Carries one building entry or exit report to the server. Callers fill it through setters only,
 * since it has no getters, and Gson writes it to JSON under the SerializedName keys. The nested
 * card holder and card objects reuse the networkresponse types, so they are written under the same
 * keys the server uses when it sends them.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardholderDetailsNetworkData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of BuildingEntryExit.
 */
public class KSBuildingEntryExitRequest {

    /**
     * Major, Minor, RSSI, CardHolderId and SequenceNumber are primitive ints, so they always
     * appear in the JSON; any that were never set go out as 0 rather than being left out.
     */
    @SerializedName("Major")
    @Expose
    private int major;

    @SerializedName("Minor")
    @Expose
    private int minor;

    @SerializedName("RSSI")
    @Expose
    private int RSSI;

    @SerializedName("CardHolderDetails")
    @Expose
    private KSCardholderDetailsNetworkData cardHolderDetails;

    @SerializedName("CardDetails")
    @Expose
    private KSCardDetailsNetworkData cardDetails;

    @SerializedName("CardHolderId")
    @Expose
    private int cardHolderId;

    /**
     * A long, sent as a JSON number; its setter keeps the m prefix in its name
     * (setmTimezoneOffset).
     */
    @SerializedName("TimezoneOffset")
    @Expose
    private long mTimezoneOffset;

    @SerializedName("SequenceNumber")
    @Expose
    private int sequenceNumber;

    /**
     * Declared as Object, so Gson writes whatever runtime type is set; if it is left null, Gson's
     * default of not serializing nulls drops the key.
     */
    @SerializedName("EntryLockoutCode")
    @Expose
    private Object entryLockoutCode;

    /**
     * Sent exactly as the given string; nothing here checks its format.
     */
    @SerializedName("DeviceTime")
    @Expose
    private String deviceTime;

    @SerializedName("AppVersion")
    @Expose
    private String appVersion;

    @SerializedName("PhoneModel")
    @Expose
    private String phoneModel;

    @SerializedName("OSVersion")
    @Expose
    private String OSVersion;

    public void setMajor(int major) {
        this.major = major;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setRSSI(int RSSI) {
        this.RSSI = RSSI;
    }

    public void setCardHolderDetails(KSCardholderDetailsNetworkData cardHolderDetails) {
        this.cardHolderDetails = cardHolderDetails;
    }

    public void setCardDetails(KSCardDetailsNetworkData cardDetails) {
        this.cardDetails = cardDetails;
    }

    public void setCardHolderId(int cardHolderId) {
        this.cardHolderId = cardHolderId;
    }

    public void setmTimezoneOffset(long mTimezoneOffset) {
        this.mTimezoneOffset = mTimezoneOffset;
    }

    public void setSequenceNumber(int sequenceNumber) {
        this.sequenceNumber = sequenceNumber;
    }

    public void setEntryLockoutCode(Object entryLockoutCode) {
        this.entryLockoutCode = entryLockoutCode;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setOSVersion(String OSVersion) {
        this.OSVersion = OSVersion;
    }
}

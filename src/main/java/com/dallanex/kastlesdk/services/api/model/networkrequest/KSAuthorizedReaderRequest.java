/*
 * Request body of device, app and SDK details plus a PKOC hex string, which Gson turns into JSON
 * under the key named in each @SerializedName. Callers fill it through setters, and nothing here
 * is validated or derived.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

public class KSAuthorizedReaderRequest {
    /**
     * Stored as a plain String; no date parsing or format check happens here.
     */
    @SerializedName("LastUpdateDateTime")
    private String LastUpdateDateTime;
    @SerializedName("DeviceManufacturer")
    private String DeviceManufacturer;
    @SerializedName("DeviceOS")
    private String DeviceOS;
    @SerializedName("AppVersion")
    private String AppVersion;
    @SerializedName("DeviceModel")
    private String DeviceModel;
    /**
     * As a primitive this is always written, as false when never set, while a default Gson leaves
     * out any String field that is still null.
     */
    @SerializedName("IsAppUpdated")
    private boolean IsAppUpdated;
    @SerializedName("SdkVersion")
    private String SdkVersion;
    /**
     * The JSON key is PKOC, not the Java field name, so renaming the field or its accessors leaves
     * the wire format unchanged.
     */
    @SerializedName("PKOC")
    private String PKOCHexString;
    @SerializedName("WebApiVersion")
    private String WebApiVersion;
    public String getLastUpdateDateTime() {
        return LastUpdateDateTime;
    }

    public void setLastUpdateDateTime(String LastUpdateDateTime) {
        this.LastUpdateDateTime = LastUpdateDateTime;
    }

    public String getDeviceOS() {
        return DeviceOS;
    }

    public void setDeviceOS(String DeviceOS) {
        this.DeviceOS = DeviceOS;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String AppVersion) {
        this.AppVersion = AppVersion;
    }

    public String getWebApiVersion() {
        return WebApiVersion;
    }

    public void setWebApiVersion(String WebApiVersion) {
        this.WebApiVersion = WebApiVersion;
    }

    public String getDeviceManufacturer() {
        return DeviceManufacturer;
    }

    public void setDeviceManufacturer(String DeviceManufacturer) {
        this.DeviceManufacturer = DeviceManufacturer;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public boolean isAppUpdated() {
        return IsAppUpdated;
    }

    /**
     * The setter name drops the Is prefix to match the isAppUpdated getter; the JSON key stays
     * IsAppUpdated.
     */
    public void setAppUpdated(boolean appUpdated) {
        IsAppUpdated = appUpdated;
    }

    public String getSdkVersion() {
        return SdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        SdkVersion = sdkVersion;
    }

    public String getPKOCHexString() {
        return PKOCHexString;
    }

    public void setPKOCHexString(String PKOCHexString) {
        this.PKOCHexString = PKOCHexString;
    }
}

/*
 * Registration request body that Gson turns into JSON under each @SerializedName key: user type,
 * temporary PIN, device identity and build, contact details, SDK and web API versions, a PKOC hex
 * string and a user identity GUID. Every field is a String set through a setter with no checks, so
 * a default Gson omits any field left null. It carries the same keys as
 * KSRegisterUserWithPinRequest plus UserIdentityGUID.
 */
package com.dallanex.kastlesdk.services.api.model.networkrequest;

import com.google.gson.annotations.SerializedName;

public class KSRegisterUserWithOutPinRequest {
    @SerializedName("UserType")
    private String UserType;
    /**
     * A TemporaryPin key is still part of this body; a default Gson drops it from the JSON when it
     * is left null.
     */
    @SerializedName("TemporaryPin")
    private String TemporaryPin;
    @SerializedName("DeviceRegistrationID")
    private String DeviceRegistrationID;
    @SerializedName("DeviceManufacturer")
    private String DeviceManufacturer;
    @SerializedName("DeviceOS")
    private String DeviceOS;
    @SerializedName("AppVersion")
    private String AppVersion;
    @SerializedName("DeviceModel")
    private String DeviceModel;
    /**
     * CountryCode, EmailId and MobileNumber travel as separate keys; nothing here joins the
     * country code to the number.
     */
    @SerializedName("CountryCode")
    private String CountryCode;
    @SerializedName("EmailId")
    private String EmailId;
    @SerializedName("MobileNumber")
    private String MobileNumber;
    /**
     * The key is spelled UserIdentityGUID while the field and its accessors use Guid, so the
     * annotation, not the Java name, fixes the spelling on the wire.
     */
    @SerializedName("UserIdentityGUID")
    private String UserIdentityGuid;
    @SerializedName("SdkVersion")
    private String SdkVersion;
    @SerializedName("DeviceBuildId")
    private String DeviceBuildId;
    /**
     * Sent under the key PKOC; the value passes through exactly as given, with no hex check.
     */
    @SerializedName("PKOC")
    private String PKOCHexString;
    @SerializedName("WebApiVersion")
    private String WebApiVersion;

    public String getUserType() {
        return UserType;
    }

    public void setUserType(String UserType) {
        this.UserType = UserType;
    }

    public String getTemporaryPin() {
        return TemporaryPin;
    }

    public void setTemporaryPin(String TemporaryPin) {
        this.TemporaryPin = TemporaryPin;
    }

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String AppVersion) {
        this.AppVersion = AppVersion;
    }

    public String getDeviceOS() {
        return DeviceOS;
    }

    public void setDeviceOS(String DeviceOS) {
        this.DeviceOS = DeviceOS;
    }

    public String getWebApiVersion() {
        return WebApiVersion;
    }

    public void setWebApiVersion(String WebApiVersion) {
        this.WebApiVersion = WebApiVersion;
    }

    public String getDeviceRegistrationID() {
        return DeviceRegistrationID;
    }

    public void setDeviceRegistrationID(String DeviceRegistrationID) {
        this.DeviceRegistrationID = DeviceRegistrationID;
    }

    public String getDeviceModel() {
        return DeviceModel;
    }

    public void setDeviceModel(String DeviceModel) {
        this.DeviceModel = DeviceModel;
    }

    public String getDeviceManufacturer() {
        return DeviceManufacturer;
    }

    /**
     * This assigns without this., which works only because the parameter is lowercase and the
     * field is capitalized; giving both the same name would turn this into a self-assignment.
     */
    public void setDeviceManufacturer(String deviceManufacturer) {
        DeviceManufacturer = deviceManufacturer;
    }

    public String getEmailId() {
        return EmailId;
    }

    public void setEmailId(String EmailId) {
        this.EmailId = EmailId;
    }

    public String getMobileNumber() {
        return MobileNumber;
    }

    public void setMobileNumber(String MobileNumber) {
        this.MobileNumber = MobileNumber;
    }

    public String getDeviceBuildId() {
        return DeviceBuildId;
    }

    public void setDeviceBuildId(String DeviceBuildId) {
        this.DeviceBuildId = DeviceBuildId;
    }

    public String getUserIdentityGuid() {
        return UserIdentityGuid;
    }

    public void setUserIdentityGuid(String userIdentityGuid) {
        UserIdentityGuid = userIdentityGuid;
    }

    public String getSdkVersion() {
        return SdkVersion;
    }

    public void setSdkVersion(String SdkVersion) {
        this.SdkVersion = SdkVersion;
    }

    public String getCountryCode() {
        return CountryCode;
    }

    public void setCountryCode(String CountryCode) {
        this.CountryCode = CountryCode;
    }

    public String getPKOCHexString() {
        return PKOCHexString;
    }

    public void setPKOCHexString(String PKOCHexString) {
        this.PKOCHexString = PKOCHexString;
    }
}

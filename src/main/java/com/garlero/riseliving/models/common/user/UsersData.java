/*
 * Holds the signed-in user's record, which Gson reads from the server and Realm stores under the
 * user's id. The nested DallanexUser, UnitData and BluBoxUser models and the list of
 * ServiceCategoryData are linked from this object, so copying a UsersData into Realm also copies
 * them. Flags are Boolean wrappers that stay null when the payload omits them. Identity fields
 * such as email and the names have only getters, so they change only when a new record is parsed
 * and saved.
 */
package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.SerializedName;

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxUser;

import com.garlero.riseliving.models.common.ServiceCategoryData;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The logged-in user as the server describes them, stored in the local database.
 */
public class UsersData extends RealmObject {

    /**
     * Realm primary key. Whether a record with the same id overwrites the stored user or throws
     * depends on which Realm copy call saves it.
     */
    @PrimaryKey
    @SerializedName("id")
    private String id;

    /**
     * Null when the payload has no Dallanex account, so check for null before reading its country
     * code.
     */
    @SerializedName("dallanex_user")
    private DallanexUser dallanexUser;

    /**
     * Realm stores this field as a link, which requires BluBoxUser to be a Realm model itself.
     */
    @SerializedName("blubox_user")
    private BluBoxUser bluBoxUser;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public BluBoxUser getBluBoxUser() { return bluBoxUser; }
    public void setBluBoxUser(BluBoxUser bluBoxUser) { this.bluBoxUser = bluBoxUser; }

    public DallanexUser getDallanexUser() { return dallanexUser; }
    public void setDallanexUser(DallanexUser dallanexUser) { this.dallanexUser = dallanexUser; }

    /**
     * The user's Dallanex (Kastle) account details.
     */
    public static class DallanexUser extends RealmObject {
        @SerializedName("country_code")
        private String countryCode;

        public String getCountryCode() { return countryCode; }
        public void setCountryCode(String countryCode) { this.countryCode = countryCode; }
    }

    // Login and sign-up: who the user is
    @SerializedName("email")
    private String email;
    @SerializedName("firstname")
    private String firstname;
    @SerializedName("lastname")
    private String lastname;
    /**
     * This is an Integer, while UserContact carries user_type_id as a String, so convert one side
     * before comparing the two.
     */
    @SerializedName("user_type_id")
    private Integer userTypeId;
    @SerializedName("symbol_name")
    private String symbolName;
    @SerializedName("colour")
    private String colour;

    public String getEmail() { return email; }
    public String getFirstname() { return firstname; }
    public String getLastname() { return lastname; }
    public Integer getUserTypeId() { return userTypeId; }
    public String getSymbolName() { return symbolName; }
    public String getColour() { return colour; }
    // Profile: the user's unit (on an integrated property only the default unit's resident edits the profile)
    // and vaccination status.
    @SerializedName("unit")
    private UnitData unit;
    /**
     * Uses the same JSON key as PropertyData's vaccinationStatus, but it belongs to the user and
     * is stored separately.
     */
    @SerializedName("vaccination_status")
    private Boolean vaccinationStatus;

    public Boolean getVaccinationStatus() { return vaccinationStatus; }
    public void setVaccinationStatus(Boolean vaccinationStatus) { this.vaccinationStatus = vaccinationStatus; }

    public UnitData getUnit() { return unit; }
    public void setUnit(UnitData unit) { this.unit = unit; }
    // My unit: the unit the user lives in
    @SerializedName("units_id")
    private String unitsId;
    @SerializedName("unit_number")
    private String unitNumber;

    public String getUnitsId() { return unitsId; }
    public String getUnitNumber() { return unitNumber; }

    /**
     * A linked Realm object with no primary key, so each saved user gets its own UnitData row.
     */
    public static class UnitData extends RealmObject {
        @SerializedName("is_default_unit")
        private Boolean defaultUnit;

        /**
         * Returns the wrapper. A missing is_default_unit gives null, and callers must decide how
         * to treat that apart from false.
         */
        public Boolean isDefaultUnit() { return defaultUnit; }
        public void setDefaultUnit(Boolean defaultUnit) { this.defaultUnit = defaultUnit; }
    }
    // Rent payments: the resident's Yardi (property management) status, e.g. "Eviction"
    @SerializedName("is_yardi_user")
    private Boolean isYardiUser;

    /**
     * Free text compared as a string, and it is null when the server sends no status.
     */
    @SerializedName("yardi_status")
    private String yardiStatus;

    public Boolean getIsYardiUser() { return isYardiUser; }
    public void setIsYardiUser(Boolean isYardiUser) { this.isYardiUser = isYardiUser; }
    public String getYardiStatus() { return yardiStatus; }
    public void setYardiStatus(String yardiStatus) { this.yardiStatus = yardiStatus; }
    // Notifications
    @SerializedName("service_category_data")
    private RealmList<ServiceCategoryData> serviceCategoryDataList;

    /**
     * Once Realm manages the object, this list is never null and is empty when nothing was saved.
     * An unsaved object parsed by Gson keeps null when the key is missing.
     */
    public RealmList<ServiceCategoryData> getServiceCategoryDataList() { return serviceCategoryDataList; }
    public void setServiceCategoryDataList(RealmList<ServiceCategoryData> serviceCategoryDataList) { this.serviceCategoryDataList = serviceCategoryDataList; }
    // Push notifications: do not disturb, all day or from one time of the property's day to another ("HH:mm")
    @SerializedName("do_not_disturb")
    private Boolean doNotDisturb;
    @SerializedName("do_not_disturb_from")
    private String doNotDisturbFrom;
    @SerializedName("do_not_disturb_to")
    private String doNotDisturbTo;

    public Boolean getDoNotDisturb() { return doNotDisturb; }
    public void setDoNotDisturb(Boolean doNotDisturb) { this.doNotDisturb = doNotDisturb; }
    public String getDoNotDisturbFrom() { return doNotDisturbFrom; }
    public void setDoNotDisturbFrom(String doNotDisturbFrom) { this.doNotDisturbFrom = doNotDisturbFrom; }
    public String getDoNotDisturbTo() { return doNotDisturbTo; }
    public void setDoNotDisturbTo(String doNotDisturbTo) { this.doNotDisturbTo = doNotDisturbTo; }
    // App core: what the login hands to DataManager for the visitor screens and the Dallanex registration
    @SerializedName("is_tenant_admin")
    private Boolean isTenantAdmin;
    @SerializedName("permission_to_enter_visitor")
    private Boolean permissionToEnterVisitor;
    /**
     * Kept as the server's text, and it is not checked as a GUID here.
     */
    @SerializedName("dallanex_user_guid")
    private String dallanexUserGUID;

    public Boolean getIsTenantAdmin() { return isTenantAdmin; }
    public Boolean getPermissionToEnterVisitor() { return permissionToEnterVisitor; }
    public String getDallanexUserGUID() { return dallanexUserGUID; }
}

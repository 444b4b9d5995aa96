/*
 * Wraps one SharedPreferences instance with typed getters and setters, each tied to one key
 * constant. Values are stored in four ways. Strings read as null when absent. Primitive booleans
 * default to false. Nullable Boolean, Integer and Long are read through getBooleanOrNull,
 * getIntOrNull and getLongOrNull, so a key that was never written reads as null. putOrRemove
 * deletes the key for a null value, so it reads as unset again. Every write goes through apply,
 * which updates memory at once and disk in the background. The reset and clear methods remove
 * several related keys in a single edit.
 */
package com.garlero.riseliving.ui.util.data;

import android.content.SharedPreferences;

/**
 * The app's stored settings and the signed-in user's session, kept in the SharedPreferences file "loginData".
 */
public class DataManager {

    /**
     * These strings are the names stored on disk. Renaming one leaves any value saved under the
     * old name unreachable.
     */
    private static final String KEY_IS_ACTIVE = "isActive";
    private static final String KEY_AUTH_TOKEN = "authToken";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_REFRESH_TOKEN = "refreshToken";
    private static final String KEY_AUTH_BEARER_TOKEN_EXPIRATION_TIME = "authBearerTokenExpirationTime";
    private static final String KEY_BASE_URL = "baseUrl";
    private static final String KEY_LOGGED_IN_VIA_AUTH0 = "loggedInViaAuth0";
    private static final String KEY_AUTH0CLIENT_ID = "auth0ClientId";
    private static final String KEY_AUTH0AUDIENCE = "auth0Audience";
    private static final String KEY_PREVIOUS_USER = "previousUser";
    private static final String KEY_IS_HELLO_SCREEN_RESTARTED = "isHelloScreenRestarted";
    /**
     * Written together with the store URL and message by the home check, and removed together by
     * clearAppUpgradePreferences.
     */
    private static final String KEY_IS_FORCE_UPGRADE = "isForceUpgrade";
    private static final String KEY_PLAY_STORE_URL = "playStoreUrl";
    private static final String KEY_APP_UPDATE_MESSAGE = "appUpdateMessage";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_USER_NAME = "userName";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_USER_EMAIL = "userEmail";
    private static final String KEY_USER_PHONE = "userPhone";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_SYMBOL_NAME = "symbolName";
    private static final String KEY_COLOUR = "colour";
    private static final String KEY_IS_RESIDENT = "isResident";
    private static final String KEY_IS_SUPER_STAFF = "isSuperStaff";
    private static final String KEY_IS_TENANT_ADMIN = "isTenantAdmin";
    private static final String KEY_AVAILABLE_FOR_CHAT = "availableForChat";
    private static final String KEY_AVAILABLE_FOR_GROUP_CHAT = "availableForGroupChat";
    private static final String KEY_ALLOWED_IN_KIOSK = "allowedInKiosk";
    private static final String KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_PHONE = "isUserEnableCallForVisitorPhone";
    private static final String KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_VIDEO = "isUserEnableCallForVisitorVideo";
    private static final String KEY_PACKAGE_PIN_CODE = "packagePinCode";
    private static final String KEY_END_POINT_ID = "endPointID";
    private static final String KEY_PROPERTY_ID = "propertyId";
    private static final String KEY_PROPERTY_NAME = "propertyName";
    private static final String KEY_PROPERTY_TIMEZONE = "propertyTimezone";
    private static final String KEY_UNIT_NUMBER = "unitNumber";
    private static final String KEY_UNITS_ID = "unitsId";
    private static final String KEY_IS_RISE_RECIVE_PROPERTY_SETTING = "isRiseRecivePropertySetting";
    private static final String KEY_IS_COMPLETE_WORK_ORDER_ENABLE = "isCompleteWorkOrderEnable";
    private static final String KEY_IS_PERMISSION_TO_ENTER_VISITOR = "isPermissionToEnterVisitor";
    private static final String KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_PHONE = "isPropertyEnableCallForVisitorPhone";
    private static final String KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_VIDEO = "isPropertyEnableCallForVisitorVideo";
    private static final String KEY_ACH_PAYMENT_SOURCE = "achPaymentSource";
    private static final String KEY_CARD_PAYMENT_SOURCE = "cardPaymentSource";
    private static final String KEY_DWOLLA_CUSTOMER_ID = "dwollaCustomerId";
    private static final String KEY_IS_CUSTOM_PAYMENT_ENABLE = "isCustomPaymentEnable";
    private static final String KEY_CUSTOM_PAYMENT_URL = "customPaymentUrl";
    private static final String KEY_IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED = "isPaymentTermsAndConditionsAccepted";
    private static final String KEY_LOCALE_HELPER_DEVICE_LOCALE = "Locale.Helper.Device.Locale";
    private static final String KEY_LOCALE_HELPER_USER_LOCALE = "Locale.Helper.User.Locale";
    private static final String KEY_LOCALE_HELPER_PROPERTY_MANAGER_LOCALE = "Locale.Helper.Property.Manager.Locale";
    private static final String KEY_SELECTED_LOCALE = "selected_locale";
    private static final String KEY_SELECTED_THEME_MODE = "selectedThemeMode";
    private static final String KEY_ASKED_ABOUT_BLUETOOTH = "askedAboutBluetooth";
    private static final String KEY_ASKED_ABOUT_LOCATION = "askedAboutLocation";
    private static final String KEY_IS_BEACON_ENABLE = "isBeaconEnable";
    private static final String KEY_IS_BEACON_AUTOMATION_ENABLED = "isBeaconAutomationEnabled";
    private static final String KEY_IS_BEACON_BACK_GROUND_PERMISSION_GRANTED = "isBeaconBackGroundPermissionGranted";
    private static final String KEY_IS_BEACON_LOCATION_PERMISSION_SHOWN = "isBeaconLocationPermissionShown";
    private static final String KEY_IS_LOCATION_DISCLOSURE_SHOWN = "isLocationDisclosureShown";
    private static final String KEY_IS_BG_LOCATION_DISCLOSURE_SHOWN = "isBgLocationDisclosureShown";
    private static final String KEY_IS_PHONE_STATE_DISCLOSURE_SHOWN = "isPhoneStateDisclosureShown";
    private static final String KEY_IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN = "isPhysicalActivityDisclosureShown";
    private static final String KEY_IS_SHOW_SWIPE_EFFECT_DEMO = "isShowSwipeEffectDemo";
    private static final String KEY_RESERVATION_LIST_CLOSE_NEEDED = "reservationListCloseNeeded";
    /**
     * Two getter pairs share this key: one reads false when it is unset, the other reads null.
     */
    private static final String KEY_IS_USER_WANTS_USE_MOBILE_ACCESS = "isUserWantsUseMobileAccess";
    private static final String KEY_IS_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS = "isUserDoNotWantsUseMobileAccess";
    private static final String KEY_BLU_BOX_CARD_NUMBER = "bluBoxCardNumber";
    private static final String KEY_BLU_BOX_ISSUED_BY = "bluBoxIssuedBy";
    private static final String KEY_BLUBOX_TOKEN_TIME = "bluboxTokenTime";
    private static final String KEY_IS_BLUBOX_USER_LOGGED_IN = "isBluboxUserLoggedIn";
    private static final String KEY_IS_BLUBOX_CREDENTIAL_RECEIVED = "isBluboxCredentialReceived";
    private static final String KEY_DALLANEX_USER_GUID = "dallanexUserGUID";
    private static final String KEY_IS_USER_REGISTERED_ON_DALLANEX = "isUserRegisteredOnDallanex";
    private static final String KEY_HID_INVITATION_CODE = "hidInvitationCode";
    private static final String KEY_IS_HID_CARD_SAVED = "isHidCardSaved";
    private static final String KEY_IS_HID_END_POINT_SETUP = "isHidEndPointSetup";
    private static final String KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN = "openPathMobileAccessToken";
    private static final String KEY_OPEN_PATH_USER_ID = "openPathUserId";
    private static final String KEY_OPEN_PATH_TOKEN_CREATED_TIME = "openPathTokenCreatedTime";
    private static final String KEY_IS_OPEN_PATH_PROVISION_SET = "isOpenPathProvisionSet";
    private static final String KEY_IS_OPEN_PATH_USER_REGISTERED = "isOpenPathUserRegistered";
    private static final String KEY_PROXY_ORG_NAME = "proxyOrgName";
    private static final String KEY_IS_SALTO_SVN_USER = "isSaltoSvnUser";
    private static final String KEY_SALTO_SVN_MKEY_DATA = "saltoSvnMKeyData";
    private static final String KEY_SALTO_SVN_MKEY_EXPIRATION = "saltoSvnMkeyExpiration";
    private static final String KEY_SALTO_SVN_MKEY_SAVED_DATE = "saltoSvnMkeySavedDate";
    private static final String KEY_IS_USER_REGISTERED_ON_SCHLAGE = "isUserRegisteredOnSchlage";
    private static final String KEY_IS_SCHLAGE_CREDENTIALS_REVOKED = "isSchlageCredentialsRevoked";
    private static final String KEY_IS_VING_CARD_END_POINT_SETUP = "isVingCardEndPointSetup";
    private static final String KEY_IS_VING_CARD_KEY_WAS_REVOKED = "isVingCardKeyWasRevoked";
    private static final String KEY_IOTAS_CLIENT_ID = "iotasClientId";
    private static final String KEY_IOTAS_CLIENT_SECRET = "iotasClientSecret";
    private static final String KEY_IS_USER_AUTHORIZED_ON_IOTAS = "isUserAuthorizedOnIotas";

    /**
     * Only removed, by resetDataLoadUsers; no method in this class writes or reads it.
     */
    private static final String KEY_DATA_LOAD_USERS = "dataLoadUsers";
    private static final String KEY_TOTAL_UNREAD_NOTIFICATIONS_COUNT_RESIDENT = "totalUnreadNotificationsCountResident";
    /**
     * Only removed, by resetVingCardData; no getter or setter in this class uses it.
     */
    private static final String KEY_SHOW_VINGCARD_KEY_REVOKED_MESSAGE = "SHOW_VINGCARD_KEY_REVOKED_MESSAGE";

    /**
     * Shared by all accessors. Nothing is cached here, so each getter reads the preferences again.
     */
    private final SharedPreferences preferences;

    public DataManager(SharedPreferences preferences) {
        // The caller chooses the preferences file; the update prompt builds its own instance on
        // the private loginData file.
        this.preferences = preferences;
    }

    /**
     * Null until a value is set, and setActive(null) makes it null again.
     */
    public Boolean isActive() {
        return getBooleanOrNull(KEY_IS_ACTIVE);
    }

    public void setActive(Boolean value) {
        putOrRemove(KEY_IS_ACTIVE, value);
    }

    public String getAuthToken() {
        return getString(KEY_AUTH_TOKEN);
    }

    public void setAuthToken(String value) {
        // SharedPreferences treats putString with null as a remove, so storing null makes the
        // getter return null.
        preferences.edit().putString(KEY_AUTH_TOKEN, value).apply();
    }

    public String getToken() {
        return getString(KEY_TOKEN);
    }

    public void setToken(String value) {
        preferences.edit().putString(KEY_TOKEN, value).apply();
    }

    public String getRefreshToken() {
        return getString(KEY_REFRESH_TOKEN);
    }

    public void setRefreshToken(String value) {
        preferences.edit().putString(KEY_REFRESH_TOKEN, value).apply();
    }

    public Long getAuthBearerTokenExpirationTime() {
        // Null means nothing was stored, which is different from a stored zero.
        return getLongOrNull(KEY_AUTH_BEARER_TOKEN_EXPIRATION_TIME);
    }

    public void setAuthBearerTokenExpirationTime(Long value) {
        putOrRemove(KEY_AUTH_BEARER_TOKEN_EXPIRATION_TIME, value);
    }

    public String getBaseUrl() {
        // Unlike the other string getters, an absent base URL reads as an empty string rather than
        // null.
        return preferences.getString(KEY_BASE_URL, "");
    }

    public void setBaseUrl(String value) {
        preferences.edit().putString(KEY_BASE_URL, value).apply();
    }

    /**
     * Null when unset; the getter below reads the same key in the same way.
     */
    public Boolean isLoggedInViaAuth0() {
        return getBooleanOrNull(KEY_LOGGED_IN_VIA_AUTH0);
    }

    public void setLoggedInViaAuth0(Boolean value) {
        putOrRemove(KEY_LOGGED_IN_VIA_AUTH0, value);
    }

    /**
     * Same key and the same null-when-unset result as the is-prefixed getter above.
     */
    public Boolean getLoggedInViaAuth0() {
        return getBooleanOrNull(KEY_LOGGED_IN_VIA_AUTH0);
    }

    public String getAuth0ClientId() {
        return getString(KEY_AUTH0CLIENT_ID);
    }

    public void setAuth0ClientId(String value) {
        preferences.edit().putString(KEY_AUTH0CLIENT_ID, value).apply();
    }

    public String getAuth0Audience() {
        return getString(KEY_AUTH0AUDIENCE);
    }

    public void setAuth0Audience(String value) {
        preferences.edit().putString(KEY_AUTH0AUDIENCE, value).apply();
    }

    /**
     * Only read here; no setter in this class writes this key.
     */
    public String getPreviousUser() {
        return getString(KEY_PREVIOUS_USER);
    }

    public boolean isHelloScreenRestarted() {
        // False when never set, so there is no separate unset state.
        return preferences.getBoolean(KEY_IS_HELLO_SCREEN_RESTARTED, false);
    }

    public void setHelloScreenRestarted(boolean value) {
        preferences.edit().putBoolean(KEY_IS_HELLO_SCREEN_RESTARTED, value).apply();
    }

    /**
     * Reads null, not false, after clearAppUpgradePreferences has run or before the home check has
     * stored anything.
     */
    public Boolean isForceUpgrade() {
        return getBooleanOrNull(KEY_IS_FORCE_UPGRADE);
    }

    public void setForceUpgrade(Boolean value) {
        putOrRemove(KEY_IS_FORCE_UPGRADE, value);
    }

    public String getPlayStoreUrl() {
        return getString(KEY_PLAY_STORE_URL);
    }

    public void setPlayStoreUrl(String value) {
        preferences.edit().putString(KEY_PLAY_STORE_URL, value).apply();
    }

    public String getAppUpdateMessage() {
        return getString(KEY_APP_UPDATE_MESSAGE);
    }

    public void setAppUpdateMessage(String value) {
        preferences.edit().putString(KEY_APP_UPDATE_MESSAGE, value).apply();
    }

    public String getUserId() {
        return getString(KEY_USER_ID);
    }

    public void setUserId(String value) {
        preferences.edit().putString(KEY_USER_ID, value).apply();
    }

    public String getUserName() {
        return getString(KEY_USER_NAME);
    }

    public void setUserName(String value) {
        preferences.edit().putString(KEY_USER_NAME, value).apply();
    }

    public String getFirstName() {
        return getString(KEY_FIRST_NAME);
    }

    public void setFirstName(String value) {
        preferences.edit().putString(KEY_FIRST_NAME, value).apply();
    }

    public String getLastName() {
        return getString(KEY_LAST_NAME);
    }

    public void setLastName(String value) {
        preferences.edit().putString(KEY_LAST_NAME, value).apply();
    }

    public String getUserEmail() {
        return getString(KEY_USER_EMAIL);
    }

    public void setUserEmail(String value) {
        preferences.edit().putString(KEY_USER_EMAIL, value).apply();
    }

    public String getUserPhone() {
        return getString(KEY_USER_PHONE);
    }

    public void setUserPhone(String value) {
        preferences.edit().putString(KEY_USER_PHONE, value).apply();
    }

    public String getUserType() {
        return getString(KEY_USER_TYPE);
    }

    public void setUserType(String value) {
        preferences.edit().putString(KEY_USER_TYPE, value).apply();
    }

    public String getAvatar() {
        return getString(KEY_AVATAR);
    }

    public void setAvatar(String value) {
        preferences.edit().putString(KEY_AVATAR, value).apply();
    }

    public String getSymbolName() {
        return getString(KEY_SYMBOL_NAME);
    }

    public void setSymbolName(String value) {
        preferences.edit().putString(KEY_SYMBOL_NAME, value).apply();
    }

    public String getColour() {
        return getString(KEY_COLOUR);
    }

    public void setColour(String value) {
        preferences.edit().putString(KEY_COLOUR, value).apply();
    }

    /**
     * Defaults to false, so a user whose flag was never stored reads as not a resident.
     */
    public boolean isResident() {
        return preferences.getBoolean(KEY_IS_RESIDENT, false);
    }

    public void setResident(boolean value) {
        preferences.edit().putBoolean(KEY_IS_RESIDENT, value).apply();
    }

    public boolean isTenantAdmin() {
        return preferences.getBoolean(KEY_IS_TENANT_ADMIN, false);
    }

    /**
     * Unlike isTenantAdmin just above, this reads null when the flag was never stored.
     */
    public Boolean isSuperStaff() {
        return getBooleanOrNull(KEY_IS_SUPER_STAFF);
    }

    public void setSuperStaff(Boolean value) {
        putOrRemove(KEY_IS_SUPER_STAFF, value);
    }

    public Boolean getAvailableForChat() {
        return getBooleanOrNull(KEY_AVAILABLE_FOR_CHAT);
    }

    public Boolean getAvailableForGroupChat() {
        return getBooleanOrNull(KEY_AVAILABLE_FOR_GROUP_CHAT);
    }

    public boolean isAllowedInKiosk() {
        return preferences.getBoolean(KEY_ALLOWED_IN_KIOSK, false);
    }

    public Boolean isUserEnableCallForVisitorPhone() {
        return getBooleanOrNull(KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_PHONE);
    }

    public Boolean isUserEnableCallForVisitorVideo() {
        return getBooleanOrNull(KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_VIDEO);
    }

    /**
     * Pairs with setPackagePinCode; both use the same key despite the different names.
     */
    public String getPackagePinCodeValue() {
        return getString(KEY_PACKAGE_PIN_CODE);
    }

    public void setPackagePinCode(String value) {
        preferences.edit().putString(KEY_PACKAGE_PIN_CODE, value).apply();
    }

    public String getEndPointID() {
        return getString(KEY_END_POINT_ID);
    }

    /**
     * BaseServerDataHelper.getAssignmentGroups sends this as its only filter; when it is null, an
     * empty list is sent.
     */
    public String getPropertyId() {
        return getString(KEY_PROPERTY_ID);
    }

    public void setPropertyId(String value) {
        preferences.edit().putString(KEY_PROPERTY_ID, value).apply();
    }

    public String getPropertyName() {
        return getString(KEY_PROPERTY_NAME);
    }

    public void setPropertyName(String value) {
        preferences.edit().putString(KEY_PROPERTY_NAME, value).apply();
    }

    /**
     * DBHelper.isDisturbTime uses this zone for the do-not-disturb window and falls back to the
     * device zone when it is null.
     */
    public String getPropertyTimezone() {
        return getString(KEY_PROPERTY_TIMEZONE);
    }

    public void setPropertyTimezone(String value) {
        preferences.edit().putString(KEY_PROPERTY_TIMEZONE, value).apply();
    }

    public String getUnitNumber() {
        return getString(KEY_UNIT_NUMBER);
    }

    public void setUnitNumber(String value) {
        preferences.edit().putString(KEY_UNIT_NUMBER, value).apply();
    }

    public String getUnitsId() {
        return getString(KEY_UNITS_ID);
    }

    public void setUnitsId(String value) {
        preferences.edit().putString(KEY_UNITS_ID, value).apply();
    }

    public Boolean isRiseRecivePropertySetting() {
        return getBooleanOrNull(KEY_IS_RISE_RECIVE_PROPERTY_SETTING);
    }

    /**
     * Null until stored; no setter in this class writes it.
     */
    public Boolean isCompleteWorkOrderEnable() {
        return getBooleanOrNull(KEY_IS_COMPLETE_WORK_ORDER_ENABLE);
    }

    public Boolean isPermissionToEnterVisitor() {
        return getBooleanOrNull(KEY_IS_PERMISSION_TO_ENTER_VISITOR);
    }

    /**
     * Written by BaseServerDataHelper from the property settings response; null until that
     * response has arrived.
     */
    public Boolean isPropertyEnableCallForVisitorPhone() {
        return getBooleanOrNull(KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_PHONE);
    }

    public Boolean isPropertyEnableCallForVisitorVideo() {
        return getBooleanOrNull(KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_VIDEO);
    }

    /**
     * Null removes the key, so the property flag reads as unset again rather than false.
     */
    public void setPropertyEnableCallForVisitorPhone(Boolean value) {
        putOrRemove(KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_PHONE, value);
    }

    public void setPropertyEnableCallForVisitorVideo(Boolean value) {
        putOrRemove(KEY_IS_PROPERTY_ENABLE_CALL_FOR_VISITOR_VIDEO, value);
    }

    /**
     * Null until stored; a stored 0 is a real value, distinct from unset.
     */
    public Integer getAchPaymentSource() {
        return getIntOrNull(KEY_ACH_PAYMENT_SOURCE);
    }

    public void setAchPaymentSource(Integer value) {
        putOrRemove(KEY_ACH_PAYMENT_SOURCE, value);
    }

    public Integer getCardPaymentSource() {
        return getIntOrNull(KEY_CARD_PAYMENT_SOURCE);
    }

    public void setCardPaymentSource(Integer value) {
        putOrRemove(KEY_CARD_PAYMENT_SOURCE, value);
    }

    public String getDwollaCustomerId() {
        return getString(KEY_DWOLLA_CUSTOMER_ID);
    }

    public Boolean isCustomPaymentEnable() {
        return getBooleanOrNull(KEY_IS_CUSTOM_PAYMENT_ENABLE);
    }

    public String getCustomPaymentUrl() {
        return getString(KEY_CUSTOM_PAYMENT_URL);
    }

    public Boolean isPaymentTermsAndConditionsAccepted() {
        return getBooleanOrNull(KEY_IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED);
    }

    /**
     * The setter's name carries "Is", while the getter's does not; both use the same key.
     */
    public void setIsPaymentTermsAndConditionsAccepted(Boolean value) {
        putOrRemove(KEY_IS_PAYMENT_TERMS_AND_CONDITIONS_ACCEPTED, value);
    }

    /**
     * Null until setDeviceLanguage has stored a value.
     */
    public String getDeviceLanguage() {
        return getString(KEY_LOCALE_HELPER_DEVICE_LOCALE);
    }

    public void setDeviceLanguage(String value) {
        preferences.edit().putString(KEY_LOCALE_HELPER_DEVICE_LOCALE, value).apply();
    }

    public String getUserLocale() {
        return getString(KEY_LOCALE_HELPER_USER_LOCALE);
    }

    public String getPropertyManagerLocale() {
        return getString(KEY_LOCALE_HELPER_PROPERTY_MANAGER_LOCALE);
    }

    public String getRequestHeaderLocale() {
        return getString(KEY_SELECTED_LOCALE);
    }

    /**
     * Pairs with getRequestHeaderLocale; both use the selected_locale key.
     */
    public void setRequestHeaderLocale(String value) {
        preferences.edit().putString(KEY_SELECTED_LOCALE, value).apply();
    }

    /**
     * Returns -1 when nothing is stored; no setter in this class writes this key.
     */
    public int getGetSelectedThemeMode() {
        return preferences.getInt(KEY_SELECTED_THEME_MODE, -1);
    }

    public Boolean getAskedAboutBluetooth() {
        return getBooleanOrNull(KEY_ASKED_ABOUT_BLUETOOTH);
    }

    public Boolean getAskedAboutLocation() {
        return getBooleanOrNull(KEY_ASKED_ABOUT_LOCATION);
    }

    public void setAskedAboutBluetooth(Boolean value) {
        putOrRemove(KEY_ASKED_ABOUT_BLUETOOTH, value);
    }

    public void setAskedAboutLocation(Boolean value) {
        putOrRemove(KEY_ASKED_ABOUT_LOCATION, value);
    }

    /**
     * Written by BaseServerDataHelper from the property settings and null before them.
     */
    public Boolean isBeaconEnable() {
        return getBooleanOrNull(KEY_IS_BEACON_ENABLE);
    }

    public void setBeaconEnable(Boolean value) {
        putOrRemove(KEY_IS_BEACON_ENABLE, value);
    }

    public Boolean isBeaconAutomationEnabled() {
        return getBooleanOrNull(KEY_IS_BEACON_AUTOMATION_ENABLED);
    }

    public boolean isBeaconBackGroundPermissionGranted() {
        return preferences.getBoolean(KEY_IS_BEACON_BACK_GROUND_PERMISSION_GRANTED, false);
    }

    public void setBeaconBackGroundPermissionGranted(boolean isBeaconBackGroundPermission) {
        preferences.edit().putBoolean(KEY_IS_BEACON_BACK_GROUND_PERMISSION_GRANTED, isBeaconBackGroundPermission).apply();
    }

    public boolean isBeaconLocationPermissionShown() {
        return preferences.getBoolean(KEY_IS_BEACON_LOCATION_PERMISSION_SHOWN, false);
    }

    public void setBeaconLocationPermissionShown(boolean value) {
        preferences.edit().putBoolean(KEY_IS_BEACON_LOCATION_PERMISSION_SHOWN, value).apply();
    }

    public Boolean isLocationDisclosureShown() {
        return getBooleanOrNull(KEY_IS_LOCATION_DISCLOSURE_SHOWN);
    }

    public void setLocationDisclosureShown(Boolean value) {
        putOrRemove(KEY_IS_LOCATION_DISCLOSURE_SHOWN, value);
    }

    public Boolean isBgLocationDisclosureShown() {
        return getBooleanOrNull(KEY_IS_BG_LOCATION_DISCLOSURE_SHOWN);
    }

    public void setBgLocationDisclosureShown(Boolean value) {
        putOrRemove(KEY_IS_BG_LOCATION_DISCLOSURE_SHOWN, value);
    }

    public Boolean isPhoneStateDisclosureShown() {
        return getBooleanOrNull(KEY_IS_PHONE_STATE_DISCLOSURE_SHOWN);
    }

    public void setPhoneStateDisclosureShown(Boolean value) {
        putOrRemove(KEY_IS_PHONE_STATE_DISCLOSURE_SHOWN, value);
    }

    public Boolean isPhysicalActivityDisclosureShown() {
        return getBooleanOrNull(KEY_IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN);
    }

    public void setPhysicalActivityDisclosureShown(Boolean value) {
        putOrRemove(KEY_IS_PHYSICAL_ACTIVITY_DISCLOSURE_SHOWN, value);
    }

    public Boolean isShowSwipeEffectDemo() {
        return getBooleanOrNull(KEY_IS_SHOW_SWIPE_EFFECT_DEMO);
    }

    /**
     * Null removes the key, and the getter above then reads null.
     */
    public void showSwipeEffectDemo(Boolean value) {
        putOrRemove(KEY_IS_SHOW_SWIPE_EFFECT_DEMO, value);
    }

    public Boolean getReservationListCloseNeeded() {
        return getBooleanOrNull(KEY_RESERVATION_LIST_CLOSE_NEEDED);
    }

    public void setReservationListCloseNeeded(Boolean value) {
        putOrRemove(KEY_RESERVATION_LIST_CLOSE_NEEDED, value);
    }

    /**
     * Declared Boolean but read with a false default, so it is never null;
     * getUserAllowsMobileAccess reads the same key and returns null when it is unset.
     */
    public Boolean isUserWantsUseMobileAccess() {
        return preferences.getBoolean(KEY_IS_USER_WANTS_USE_MOBILE_ACCESS, false);
    }

    /**
     * Writes the same key as setUserAllowsMobileAccess; null removes it for both getters.
     */
    public void setUserWantsUseMobileAcess(Boolean value) {
        putOrRemove(KEY_IS_USER_WANTS_USE_MOBILE_ACCESS, value);
    }

    public Boolean getUserAllowsMobileAccess() {
        return getBooleanOrNull(KEY_IS_USER_WANTS_USE_MOBILE_ACCESS);
    }

    public void setUserAllowsMobileAccess(Boolean value) {
        putOrRemove(KEY_IS_USER_WANTS_USE_MOBILE_ACCESS, value);
    }

    /**
     * Read with a false default, so it is never null even though the type is Boolean.
     */
    public Boolean isUserDoNotWantsUseMobileAccess() {
        return preferences.getBoolean(KEY_IS_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS, false);
    }

    public void setDoNotUserWantsUseMobileAcess(Boolean value) {
        putOrRemove(KEY_IS_USER_DO_NOT_WANTS_USE_MOBILE_ACCESS, value);
    }

    public String getBluBoxCardNumber() {
        return getString(KEY_BLU_BOX_CARD_NUMBER);
    }

    public void setBluBoxCardNumber(String value) {
        preferences.edit().putString(KEY_BLU_BOX_CARD_NUMBER, value).apply();
    }

    public String getBluBoxIssuedBy() {
        return getString(KEY_BLU_BOX_ISSUED_BY);
    }

    public void setBluBoxIssuedBy(String value) {
        preferences.edit().putString(KEY_BLU_BOX_ISSUED_BY, value).apply();
    }

    /**
     * Null when unset, so a missing time can be told apart from zero.
     */
    public Long getBluboxTokenTime() {
        return getLongOrNull(KEY_BLUBOX_TOKEN_TIME);
    }

    public void setBluboxTokenTime(Long value) {
        putOrRemove(KEY_BLUBOX_TOKEN_TIME, value);
    }

    public boolean isBluboxUserLoggedIn() {
        return preferences.getBoolean(KEY_IS_BLUBOX_USER_LOGGED_IN, false);
    }

    public void setBluboxUserLoggedIn(boolean value) {
        preferences.edit().putBoolean(KEY_IS_BLUBOX_USER_LOGGED_IN, value).apply();
    }

    public boolean isBluboxCredentialReceived() {
        return preferences.getBoolean(KEY_IS_BLUBOX_CREDENTIAL_RECEIVED, false);
    }

    public void setBluboxCredentialReceived(boolean value) {
        preferences.edit().putBoolean(KEY_IS_BLUBOX_CREDENTIAL_RECEIVED, value).apply();
    }

    public String getDallanexUserGUID() {
        return getString(KEY_DALLANEX_USER_GUID);
    }

    public Boolean isUserRegisteredOnDallanex() {
        return getBooleanOrNull(KEY_IS_USER_REGISTERED_ON_DALLANEX);
    }

    /**
     * Null removes the key, and the paired getter then reads null.
     */
    public void setDallanexUserRegistered(Boolean value) {
        putOrRemove(KEY_IS_USER_REGISTERED_ON_DALLANEX, value);
    }

    public String getHidInvitationCode() {
        return getString(KEY_HID_INVITATION_CODE);
    }

    public void setHIDInvitationCode(String value) {
        preferences.edit().putString(KEY_HID_INVITATION_CODE, value).apply();
    }

    public boolean isHidCardSaved() {
        return preferences.getBoolean(KEY_IS_HID_CARD_SAVED, false);
    }

    public void setHidCardSaved(boolean value) {
        preferences.edit().putBoolean(KEY_IS_HID_CARD_SAVED, value).apply();
    }

    public boolean isHidEndPointSetup() {
        return preferences.getBoolean(KEY_IS_HID_END_POINT_SETUP, false);
    }

    public void setHidEndPointSetup(boolean value) {
        preferences.edit().putBoolean(KEY_IS_HID_END_POINT_SETUP, value).apply();
    }

    /**
     * A set-up of an earlier version saved the card with its invitation code but not the endpoint flag: the endpoint counts as set up.
     */
    public void setHidDataFromOldSetup() {
        // Needs all three conditions. Example: code stored, card flag true, endpoint flag false,
        // so the endpoint flag is set to true. After that the first check fails, so calling this
        // again changes nothing.
        if (!isHidEndPointSetup() && getHidInvitationCode() != null && isHidCardSaved()) {
            setHidEndPointSetup(true);
        }
    }

    public String getOpenPathMobileAccessToken() {
        return getString(KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN);
    }

    public void setOpenPathMobileAccessToken(String value) {
        preferences.edit().putString(KEY_OPEN_PATH_MOBILE_ACCESS_TOKEN, value).apply();
    }

    public Integer getOpenPathUserId() {
        return getIntOrNull(KEY_OPEN_PATH_USER_ID);
    }

    public void setOpenPathUserId(Integer value) {
        // Null removes the key; any Integer, including 0, is stored as it is.
        putOrRemove(KEY_OPEN_PATH_USER_ID, value);
    }

    public Long getOpenPathTokenCreatedTime() {
        return getLongOrNull(KEY_OPEN_PATH_TOKEN_CREATED_TIME);
    }

    public void setOpenPathTokenCreatedTime(Long value) {
        // Stored through putOrRemove as a Long; null clears it.
        putOrRemove(KEY_OPEN_PATH_TOKEN_CREATED_TIME, value);
    }

    public Boolean isOpenPathProvisionSet() {
        // The getter below reads the same key in the same way; both are null when it is unset.
        return getBooleanOrNull(KEY_IS_OPEN_PATH_PROVISION_SET);
    }

    /**
     * Same result as isOpenPathProvisionSet above.
     */
    public Boolean getOpenPathProvision() {
        return getBooleanOrNull(KEY_IS_OPEN_PATH_PROVISION_SET);
    }

    public void setOpenPathProvision(Boolean value) {
        putOrRemove(KEY_IS_OPEN_PATH_PROVISION_SET, value);
    }

    /**
     * Read with a false default, so it is never null, while getOpenPathUserRegister below reads
     * the same key and returns null when it is unset.
     */
    public Boolean isOpenPathUserRegistered() {
        return preferences.getBoolean(KEY_IS_OPEN_PATH_USER_REGISTERED, false);
    }

    public Boolean getOpenPathUserRegister() {
        return getBooleanOrNull(KEY_IS_OPEN_PATH_USER_REGISTERED);
    }

    public void setOpenPathUserRegister(Boolean value) {
        putOrRemove(KEY_IS_OPEN_PATH_USER_REGISTERED, value);
    }

    public String getProxyOrgName() {
        return getString(KEY_PROXY_ORG_NAME);
    }

    /**
     * The getter getSaltoSvnUser below reads the same key with the same false default.
     */
    public boolean isSaltoSvnUser() {
        return preferences.getBoolean(KEY_IS_SALTO_SVN_USER, false);
    }

    public void setSaltoSvnUser(boolean value) {
        preferences.edit().putBoolean(KEY_IS_SALTO_SVN_USER, value).apply();
    }

    /**
     * Same key and default as the is-prefixed getter above.
     */
    public boolean getSaltoSvnUser() {
        return preferences.getBoolean(KEY_IS_SALTO_SVN_USER, false);
    }

    public String getSaltoSvnMKeyData() {
        return getString(KEY_SALTO_SVN_MKEY_DATA);
    }

    public Long getSaltoSvnMkeyExpiration() {
        // Reads 0 when unset, so an unset expiration and a stored 0 look the same.
        return preferences.getLong(KEY_SALTO_SVN_MKEY_EXPIRATION, 0L);
    }

    public void setSaltoSvnMkeyExpiration(Long value) {
        // Null is stored as 0, so it doesn't remove the key the way putOrRemove would.
        preferences.edit().putLong(KEY_SALTO_SVN_MKEY_EXPIRATION, value != null ? value : 0L).apply();
    }

    public String getSaltoSvnMkeySavedDate() {
        return getString(KEY_SALTO_SVN_MKEY_SAVED_DATE);
    }

    public void setSaltoSvnMkeySavedDate(String value) {
        preferences.edit().putString(KEY_SALTO_SVN_MKEY_SAVED_DATE, value).apply();
    }

    public boolean isUserRegisteredOnSchlage() {
        return preferences.getBoolean(KEY_IS_USER_REGISTERED_ON_SCHLAGE, false);
    }

    public Boolean isSchlageCredentialsRevoked() {
        return getBooleanOrNull(KEY_IS_SCHLAGE_CREDENTIALS_REVOKED);
    }

    public void setIsSchlageCredentialsRevoked(Boolean value) {
        putOrRemove(KEY_IS_SCHLAGE_CREDENTIALS_REVOKED, value);
    }

    public boolean isVingCardEndPointSetup() {
        return preferences.getBoolean(KEY_IS_VING_CARD_END_POINT_SETUP, false);
    }

    public Boolean isVingCardKeyWasRevoked() {
        return getBooleanOrNull(KEY_IS_VING_CARD_KEY_WAS_REVOKED);
    }

    public String getIotasClientId() {
        return getString(KEY_IOTAS_CLIENT_ID);
    }

    public String getIotasClientSecret() {
        return getString(KEY_IOTAS_CLIENT_SECRET);
    }

    public Boolean isUserAuthorizedOnIotas() {
        return getBooleanOrNull(KEY_IS_USER_AUTHORIZED_ON_IOTAS);
    }

    /**
     * Written only; no getter in this class reads this count.
     */
    public void setTotalUnreadNotificationsCountResident(int count) {
        preferences.edit().putInt(KEY_TOTAL_UNREAD_NOTIFICATIONS_COUNT_RESIDENT, count).apply();
    }

    /**
     * Users of the property are loaded again from the server on the next request.
     */
    public void resetDataLoadUsers() {
        // Removing the key is the only change; this class never writes it back.
        preferences.edit().remove(KEY_DATA_LOAD_USERS).apply();
    }

    /**
     * Forgets the app-update prompt the server sent last.
     */
    public void clearAppUpgradePreferences() {
        // All three keys go in one edit. Afterwards isForceUpgrade reads null, and the store URL
        // and message read null.
        preferences.edit()
                .remove(KEY_IS_FORCE_UPGRADE)
                .remove(KEY_PLAY_STORE_URL)
                .remove(KEY_APP_UPDATE_MESSAGE)
                .apply();
    }

    public void clearProxyOrg() {
        // Only the organisation name is removed; the getter then returns null.
        preferences.edit().remove(KEY_PROXY_ORG_NAME).apply();
    }

    /**
     * After this the invitation code is gone, so setHidDataFromOldSetup no longer sets the
     * endpoint flag.
     */
    public void resetHidData() {
        preferences.edit()
                .remove(KEY_HID_INVITATION_CODE)
                .remove(KEY_IS_HID_CARD_SAVED)
                .remove(KEY_IS_HID_END_POINT_SETUP)
                .apply();
    }

    /**
     * Also removes the expiration, which then reads 0 through its getter.
     */
    public void resetSaltoSvn() {
        preferences.edit()
                .remove(KEY_IS_SALTO_SVN_USER)
                .remove(KEY_SALTO_SVN_MKEY_DATA)
                .remove(KEY_SALTO_SVN_MKEY_EXPIRATION)
                .remove(KEY_SALTO_SVN_MKEY_SAVED_DATE)
                .apply();
    }

    /**
     * Also removes the revoked-message key; the endpoint flag then reads false and the revoked
     * flag reads null.
     */
    public void resetVingCardData() {
        preferences.edit()
                .remove(KEY_IS_VING_CARD_END_POINT_SETUP)
                .remove(KEY_IS_VING_CARD_KEY_WAS_REVOKED)
                .remove(KEY_SHOW_VINGCARD_KEY_REVOKED_MESSAGE)
                .apply();
    }

    private String getString(String key) {
        // The null default makes every string getter return null for an absent key, except
        // getBaseUrl.
        return preferences.getString(key, null);
    }

    private Boolean getBooleanOrNull(String key) {
        // The contains check comes first because getBoolean alone can't tell a stored false from a
        // missing key.
        return preferences.contains(key) ? preferences.getBoolean(key, false) : null;
    }

    private Integer getIntOrNull(String key) {
        // Null when absent; the 0 default is used only when the key exists.
        return preferences.contains(key) ? preferences.getInt(key, 0) : null;
    }

    private Long getLongOrNull(String key) {
        // Null when absent; the 0 default is used only when the key exists.
        return preferences.contains(key) ? preferences.getLong(key, 0L) : null;
    }

    private void putOrRemove(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        // Null removes the key so that the nullable getters read null again, instead of storing a
        // default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Every value other than Boolean or Integer reaches this cast, so only Boolean,
            // Integer and Long values are handled.
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    // Profile and settings: the user's settings as the server returns them, and the language the user picks.
    public void setAvailableForChat(Boolean value) {
        // Null removes the key, and getAvailableForChat then reads null.
        putOrRemove(KEY_AVAILABLE_FOR_CHAT, value);
    }

    public void setAvailableForGroupChat(Boolean value) {
        putOrRemove(KEY_AVAILABLE_FOR_GROUP_CHAT, value);
    }

    /**
     * A primitive setter: the flag is always stored, and the getter defaults to false when it is
     * missing.
     */
    public void setAllowedInKiosk(boolean value) {
        preferences.edit().putBoolean(KEY_ALLOWED_IN_KIOSK, value).apply();
    }

    /**
     * Null removes the key, so the user's visitor-call setting reads as unset.
     */
    public void setUserEnableCallForVisitorPhone(Boolean value) {
        putOrRemove(KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_PHONE, value);
    }

    public void setUserEnableCallForVisitorVideo(Boolean value) {
        putOrRemove(KEY_IS_USER_ENABLE_CALL_FOR_VISITOR_VIDEO, value);
    }

    /**
     * Null removes the key, as for every string setter here.
     */
    public void setUserLocale(String value) {
        preferences.edit().putString(KEY_LOCALE_HELPER_USER_LOCALE, value).apply();
    }

    // Smart home: the property's IOTAS app from the app server, and the resident's IOTAS link.
    public void setIotasClientId(String value) {
        // Paired with the client secret below; both are plain strings, and null removes them.
        preferences.edit().putString(KEY_IOTAS_CLIENT_ID, value).apply();
    }

    public void setIotasClientSecret(String value) {
        preferences.edit().putString(KEY_IOTAS_CLIENT_SECRET, value).apply();
    }

    /**
     * Null removes the key, and the getter then reads null.
     */
    public void setUserAuthorizedOnIotas(Boolean value) {
        putOrRemove(KEY_IS_USER_AUTHORIZED_ON_IOTAS, value);
    }

    // App core: written at login, read by the visitor screens and the Dallanex registration
    public void setTenantAdmin(boolean value) {
        // A primitive setter, so isTenantAdmin has no null state: it reads false until this runs.
        preferences.edit().putBoolean(KEY_IS_TENANT_ADMIN, value).apply();
    }

    /**
     * Null removes the key, and isPermissionToEnterVisitor then reads null.
     */
    public void setPermissionToEnterVisitor(Boolean value) {
        putOrRemove(KEY_IS_PERMISSION_TO_ENTER_VISITOR, value);
    }

    /**
     * Null removes the key, and getDallanexUserGUID then returns null.
     */
    public void setDallanexUserGUID(String value) {
        preferences.edit().putString(KEY_DALLANEX_USER_GUID, value).apply();
    }
}

/*
 * A stateless static layer over KSSharedPrefsUtil: each getter and setter pair shares one string
 * key, and nothing is cached, so every call reads or writes the stored file. Missing values fall
 * back to fixed defaults: strings to null (the security token to an empty string), ints and longs
 * to 0 (the enterprise mode to 1) and booleans to false. Nullable Integer ids are stored as 0. The
 * morning alarm ids are kept as a string set that is updated by read, copy and write.
 */
package com.dallanex.kastlesdk.storage.preference;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The SDK's stored state: user, card, subscriptions, geofence, alarms and process flags
 * (prefs file of {@link KSSharedPrefsUtil}).
 */
public class KSAppPreference {

    /**
     * Shared by the save method, the getter and both reset overloads, so all of them, including
     * the resets that KSAppDatabase's migrations call, touch the same entry.
     */
    private static final String KEY_READERS_REFRESH_TIME = "readers_refresh_time";
    /**
     * Used by both setter overloads and by the getter, so the path with a Context and the path
     * without one write the same entry.
     */
    private static final String KEY_PKOC_KEY_SYNCING_PENDING = "pkoc_key_syncing_pending";

    /**
     * Returns the boolean from KSSharedPrefsUtil.reset unchanged.
     */
    public static boolean clearAppPreferences() {
        return KSSharedPrefsUtil.reset();
    }

    public static void setSecurityToken(String value) {
        KSSharedPrefsUtil.putString("security_token", value);
    }

    /**
     * The default is an empty string rather than null, unlike the other string getters, so a
     * missing token reads as empty.
     */
    public static String getSecurityToken() {
        return KSSharedPrefsUtil.getString("security_token", "");
    }

    public static void setUserType(String value) {
        KSSharedPrefsUtil.putString("user_type", value);
    }

    public static String getUserType() {
        return KSSharedPrefsUtil.getString("user_type", null);
    }

    public static void setEmailId(String value) {
        KSSharedPrefsUtil.putString("email_id", value);
    }

    public static String getEmailId() {
        return KSSharedPrefsUtil.getString("email_id", null);
    }

    public static void setMobileNumber(String value) {
        KSSharedPrefsUtil.putString("mobile_number", value);
    }

    public static String getMobileNumber() {
        return KSSharedPrefsUtil.getString("mobile_number", null);
    }

    public static void setCountryCode(String value) {
        KSSharedPrefsUtil.putString("country_code", value);
    }

    public static String getCountryCode() {
        return KSSharedPrefsUtil.getString("country_code", null);
    }

    public static void setFirstName(String value) {
        KSSharedPrefsUtil.putString("first_name", value);
    }

    public static String getFirstName() {
        return KSSharedPrefsUtil.getString("first_name", null);
    }

    public static void setLastName(String value) {
        KSSharedPrefsUtil.putString("last_name", value);
    }

    public static String getLastName() {
        return KSSharedPrefsUtil.getString("last_name", null);
    }

    public static void setBuildingNumber(String value) {
        KSSharedPrefsUtil.putString("building_number", value);
    }

    public static String getBuildingNumber() {
        return KSSharedPrefsUtil.getString("building_number", null);
    }

    /**
     * Write-only in this class: there is no getter for the profile image key.
     */
    public static void setProfileImageUrl(String value) {
        KSSharedPrefsUtil.putString("profile_image_url", value);
    }

    public static void setVirtualCard(String value) {
        KSSharedPrefsUtil.putString("virtual_card", value);
    }

    public static String getVirtualCard() {
        return KSSharedPrefsUtil.getString("virtual_card", null);
    }

    public static void setExternalNumber(String value) {
        KSSharedPrefsUtil.putString("external_number", value);
    }

    public static String getExternalNumber() {
        return KSSharedPrefsUtil.getString("external_number", null);
    }

    public static void setFCMToken(String value) {
        KSSharedPrefsUtil.putString("fcm_token", value);
    }

    public static String getFCMToken() {
        return KSSharedPrefsUtil.getString("fcm_token", null);
    }

    public static void setAppVersion(String value) {
        KSSharedPrefsUtil.putString("app_version", value);
    }

    public static String getAppVersion() {
        return KSSharedPrefsUtil.getString("app_version", null);
    }

    public static void setDeviceOsVersion(String value) {
        KSSharedPrefsUtil.putString("device_os_version", value);
    }

    public static String getDeviceOsVersion() {
        return KSSharedPrefsUtil.getString("device_os_version", null);
    }

    public static void setSDKVersion(String value) {
        KSSharedPrefsUtil.putString("sdk_version", value);
    }

    public static String getSDKVersion() {
        return KSSharedPrefsUtil.getString("sdk_version", null);
    }

    public static void setAttestHealthStatusCurrentStatus(String value) {
        KSSharedPrefsUtil.putString("attest_health_status_current_status", value);
    }

    public static String getAttestHealthStatusCurrentStatus() {
        return KSSharedPrefsUtil.getString("attest_health_status_current_status", null);
    }
    /**
     * A null id is stored as 0, and the getter also falls back to 0, so setCardId(null),
     * setCardId(0) and a card id that was never saved all read back as 0.
     */
    public static void setCardId(Integer cardId) {
        KSSharedPrefsUtil.putInt("card_id", cardId != null ? cardId : 0);
    }

    /**
     * The returned Integer is never null, because a missing key yields the 0 default.
     */
    public static Integer getCardId() {
        return KSSharedPrefsUtil.getInt("card_id", 0);
    }

    public static void setInstId(Integer instId) {
        KSSharedPrefsUtil.putInt("inst_id", instId != null ? instId : 0);
    }

    public static Integer getInstId() {
        return KSSharedPrefsUtil.getInt("inst_id", 0);
    }

    public static void setRegisteredUser(boolean registered) {
        KSSharedPrefsUtil.putBoolean("is_registered_user", registered);
    }

    public static boolean isRegisterUser() {
        return KSSharedPrefsUtil.getBoolean("is_registered_user", false);
    }

    public static void setPinStatus(boolean pinSet) {
        KSSharedPrefsUtil.putBoolean("is_pin_set", pinSet);
    }

    public static boolean isPinSet() {
        return KSSharedPrefsUtil.getBoolean("is_pin_set", false);
    }

    /**
     * A null flag is stored as 0; this class has no getter for the enterprise_flag key.
     */
    public static void saveUserEnterpriseFlag(Integer enterpriseFlag) {
        KSSharedPrefsUtil.putInt("enterprise_flag", enterpriseFlag != null ? enterpriseFlag : 0);
    }

    /**
     * True means residential. An unset key reads as false, the same as an explicit non-residential
     * value.
     */
    public static void setEnterpriseType(boolean residential) {
        KSSharedPrefsUtil.putBoolean("is_enterprise_type_residential", residential);
    }

    public static boolean isEnterpriseTypeResidential() {
        return KSSharedPrefsUtil.getBoolean("is_enterprise_type_residential", false);
    }

    public static void setEnterpriseModeOfOperation(int mode) {
        KSSharedPrefsUtil.putInt("enterprise_mode_of_operation", mode);
    }

    /**
     * @return the mode the enterprise allows: 1 hands-free, 2 low power, 4 foreground.
     */
    public static int getEnterpriseModeOfOperation() {
        // Falls back to 1, so an enterprise mode that was never stored reads as hands-free.
        return KSSharedPrefsUtil.getInt("enterprise_mode_of_operation", 1);
    }

    /**
     * @return the mode the user chose (same key as {@link KSUserPreferenceUtil#getUserModeOfOperation()}).
     */
    public static int getUserModeOfOperation() {
        // Delegates instead of reading a key of its own, so the default and storage rules for this
        // value are KSUserPreferenceUtil's.
        return KSUserPreferenceUtil.getUserModeOfOperation();
    }

    public static void setHandsFreeEnableInstIdList(String instIds) {
        KSSharedPrefsUtil.putString("hands_free_enable_inst_ids", instIds);
    }

    public static String getHandsFreeEnableInstIdList() {
        return KSSharedPrefsUtil.getString("hands_free_enable_inst_ids", null);
    }

    public static void setHandfreeSupportedForResidential(boolean supported) {
        KSSharedPrefsUtil.putBoolean("is_hands_free_supported_for_residential", supported);
    }

    public static boolean isHandfreeSupportedForResidential() {
        return KSSharedPrefsUtil.getBoolean("is_hands_free_supported_for_residential", false);
    }

    /**
     * The string is stored exactly as passed, so the comma-separated form that getServiceUUID
     * returns has to be built by the caller.
     */
    public static void setServiceUUID(String serviceUUIDs) {
        KSSharedPrefsUtil.putString("service_uuid", serviceUUIDs);
    }

    /**
     * @return the readers' service UUIDs, comma separated.
     */
    public static String getServiceUUID() {
        return KSSharedPrefsUtil.getString("service_uuid", null);
    }

    public static void setDeviceCallibration(String deviceCallibration) {
        KSSharedPrefsUtil.putString("device_callibration", deviceCallibration);
    }

    public static String getDeviceCallibration() {
        return KSSharedPrefsUtil.getString("device_callibration", null);
    }

    /**
     * This class has no setter for the default building id; it reads 0 when the key was never
     * written.
     */
    public static int getDefaultBuildingID() {
        return KSSharedPrefsUtil.getInt("default_building_id", 0);
    }

    /**
     * Each remote unlock flag below has its own key. Nothing in this class keeps the flags with
     * and without geofence in line with this master flag.
     */
    public static void setRemoteUnlockEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_remote_unlock_enabled", enabled);
    }

    public static boolean isRemoteUnlockEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_remote_unlock_enabled", false);
    }

    public static void setRemoteUnlockWithGeofenceEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_remote_unlock_with_geofence_enabled", enabled);
    }

    public static boolean isRemoteUnlockWithGeofenceEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_remote_unlock_with_geofence_enabled", false);
    }

    public static void setRemoteUnlockWithoutGeofenceEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_remote_unlock_without_geofence_enabled", enabled);
    }

    public static boolean isRemoteUnlockWithoutGeofenceEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_remote_unlock_without_geofence_enabled", false);
    }

    public static void setGeofenceBasedRemoteUnlockOnReaderGroup(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("geofence_based_remote_unlock_on_reader_group", enabled);
    }

    public static boolean getGeofenceBasedRemoteUnlockOnReaderGroup() {
        return KSSharedPrefsUtil.getBoolean("geofence_based_remote_unlock_on_reader_group", false);
    }

    public static void setNonGeofenceBasedRemoteUnlockOnReaderGroup(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("non_geofence_based_remote_unlock_on_reader_group", enabled);
    }

    public static boolean getNonGeofenceBasedRemoteUnlockOnReaderGroup() {
        return KSSharedPrefsUtil.getBoolean("non_geofence_based_remote_unlock_on_reader_group", false);
    }

    public static void setGlimpseEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_glimpse_enabled", enabled);
    }

    public static boolean isGlimpseEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_glimpse_enabled", false);
    }

    public static void setTouchlessSubscriptionEnabled(boolean enabled) {
        KSSharedPrefsUtil.putBoolean("is_touchless_subscription_enabled", enabled);
    }

    public static boolean isTouchlessSubscriptionEnabled() {
        return KSSharedPrefsUtil.getBoolean("is_touchless_subscription_enabled", false);
    }

    public static void saveTelmetia2LockSupported(boolean supported) {
        KSSharedPrefsUtil.putBoolean("is_telmetia2_locks_supported", supported);
    }

    public static boolean isTelmetia2LocksSupported() {
        return KSSharedPrefsUtil.getBoolean("is_telmetia2_locks_supported", false);
    }

    /**
     * Write-only in this class: there is no getter for the credentials id.
     */
    public static void saveTelmetiaCredentialsID(String credentialsId) {
        KSSharedPrefsUtil.putString("telmetia_credentials_id", credentialsId);
    }

    public static void saveTelmetiaIntegrationID(String integrationId) {
        KSSharedPrefsUtil.putString("telmetia_integration_id", integrationId);
    }

    public static String getTelmetiaIntegrationID() {
        return KSSharedPrefsUtil.getString("telmetia_integration_id", null);
    }

    public static void saveTelmetiaSubscriptionKey(String subscriptionKey) {
        KSSharedPrefsUtil.putString("telmetia_subscription_key", subscriptionKey);
    }

    public static String getTelmetiaSubscriptionKey() {
        return KSSharedPrefsUtil.getString("telmetia_subscription_key", null);
    }

    public static void saveTelmetiaAccessToken(String accessToken) {
        KSSharedPrefsUtil.putString("telmetia_access_token", accessToken);
    }

    public static String getTelmetiaAccessToken() {
        return KSSharedPrefsUtil.getString("telmetia_access_token", null);
    }

    public static void saveTelmetiaIdToken(String idToken) {
        KSSharedPrefsUtil.putString("telmetia_id_token", idToken);
    }

    public static String getTelmetiaIdToken() {
        return KSSharedPrefsUtil.getString("telmetia_id_token", null);
    }

    public static void setTelmetiaEnrollmentFlag(boolean enrolled) {
        KSSharedPrefsUtil.putBoolean("telmetia_enrollment_flag", enrolled);
    }

    public static boolean isTelmetiaEnrollmentFlag() {
        return KSSharedPrefsUtil.getBoolean("telmetia_enrollment_flag", false);
    }

    /**
     * Both overloads write the same key. This one relies on the context that KSSharedPrefsUtil
     * holds; the other passes an explicit Context to it.
     */
    public static void setPKOCKeySyncingPending(boolean pending) {
        KSSharedPrefsUtil.putBoolean(KEY_PKOC_KEY_SYNCING_PENDING, pending);
    }

    public static void setPKOCKeySyncingPending(Context context, boolean pending) {
        KSSharedPrefsUtil.putBoolean(context, KEY_PKOC_KEY_SYNCING_PENDING, pending);
    }

    public static boolean isPKOCKeySyncingPending() {
        return KSSharedPrefsUtil.getBoolean(KEY_PKOC_KEY_SYNCING_PENDING, false);
    }

    /**
     * The time unit is whatever the caller passes. Only 0 has a fixed meaning in this class.
     */
    public static void saveReadersRefreshTime(long time) {
        KSSharedPrefsUtil.putLong(KEY_READERS_REFRESH_TIME, time);
    }

    /**
     * @return when the readers were last fetched from the server (0: never, or a refresh is due).
     */
    public static long getReadersRefreshTime() {
        return KSSharedPrefsUtil.getLong(KEY_READERS_REFRESH_TIME, 0L);
    }

    /**
     * Has the same effect as saveReadersRefreshTime(0). KSAppDatabase's migrations call it after
     * they rebuild the reader tables.
     */
    public static void resetReaderRefreshTime() {
        KSSharedPrefsUtil.putLong(KEY_READERS_REFRESH_TIME, 0L);
    }

    /**
     * The same reset, with an explicit Context handed to KSSharedPrefsUtil.
     */
    public static void resetReaderRefreshTime(Context context) {
        KSSharedPrefsUtil.putLong(context, KEY_READERS_REFRESH_TIME, 0L);
    }

    public static void saveBLEServiceForceStopFlag(boolean forceStopped) {
        KSSharedPrefsUtil.putBoolean("is_ble_service_force_stopped", forceStopped);
    }

    public static boolean isBLEServiceForceStoped() {
        return KSSharedPrefsUtil.getBoolean("is_ble_service_force_stopped", false);
    }

    /**
     * A null id is stored as 0, so a null reader id and one that was never saved both read back as
     * 0 from getCurrentProcessingReaderId.
     */
    public static void saveCurrentProcessingReaderId(Integer readerId) {
        KSSharedPrefsUtil.putInt("current_processing_reader_id", readerId != null ? readerId : 0);
    }

    public static int getCurrentProcessingReaderId() {
        return KSSharedPrefsUtil.getInt("current_processing_reader_id", 0);
    }

    /**
     * Null is stored as 0, which the getter reports as no floor. clearSelectedDestinationFloorId
     * removes the key instead, and the getter then also reads 0.
     */
    public static void saveSelectedDestinationFloorId(Integer floorId) {
        KSSharedPrefsUtil.putInt("selected_destination_floor_id", floorId != null ? floorId : 0);
    }

    /**
     * @return the floor the user chose for the touchless elevator, 0 when none.
     */
    public static int getSelectedDestinationFloorId() {
        return KSSharedPrefsUtil.getInt("selected_destination_floor_id", 0);
    }

    public static void clearSelectedDestinationFloorId() {
        KSSharedPrefsUtil.removeSpecificKeyValue("selected_destination_floor_id");
    }

    /**
     * The JSON text is stored as given and not parsed here; the getter returns null when the key
     * is absent.
     */
    public static void setElevatorReaderProcessingListContent(String json) {
        KSSharedPrefsUtil.putString("elevator_reader_processing_list", json);
    }

    public static String getElevatorReaderProcessingListContent() {
        return KSSharedPrefsUtil.getString("elevator_reader_processing_list", null);
    }

    public static void setBuildingEntryExitAPIFailureListContent(String json) {
        KSSharedPrefsUtil.putString("building_entry_exit_failure_list", json);
    }

    public static String getBuildingEntryExitAPIFailureListContent() {
        return KSSharedPrefsUtil.getString("building_entry_exit_failure_list", null);
    }

    /**
     * Removes the key, so the getter returns null again rather than an empty JSON list.
     */
    public static void clearBuildingEntryExitAPIFailureListContent() {
        KSSharedPrefsUtil.removeSpecificKeyValue("building_entry_exit_failure_list");
    }

    /**
     * Holds the time of the last retry, which reads 0 until it is first saved.
     */
    public static void saveLastRetryTimeOfBuildingEntryExitListAPI(long time) {
        KSSharedPrefsUtil.putLong("building_entry_exit_list_last_retry_time", time);
    }

    public static long getLastRetryTimeOfBuildingEntryExitListAPI() {
        return KSSharedPrefsUtil.getLong("building_entry_exit_list_last_retry_time", 0L);
    }

    public static void setAlreadyInGeoFence(boolean inGeofence) {
        KSSharedPrefsUtil.putBoolean("is_already_in_geofence", inGeofence);
    }

    public static boolean isAleradyInGeofence() {
        return KSSharedPrefsUtil.getBoolean("is_already_in_geofence", false);
    }

    public static void setGeofenceEntryTime(long time) {
        KSSharedPrefsUtil.putLong("geofence_entry_time", time);
    }

    public static long getGeofenceEntryTime() {
        return KSSharedPrefsUtil.getLong("geofence_entry_time", 0L);
    }

    /**
     * This class has no getter for the exit time, unlike the entry time.
     */
    public static void setGeofenceExitTime(long time) {
        KSSharedPrefsUtil.putLong("geofence_exit_time", time);
    }

    public static void setGeofenceId(Set<String> geofenceIds) {
        KSSharedPrefsUtil.putStringSet("geofence_ids", geofenceIds);
    }

    /**
     * No default is passed, so what an absent key yields depends on
     * KSSharedPrefsUtil.getStringSet.
     */
    public static Set<String> getGeofenceId() {
        return KSSharedPrefsUtil.getStringSet("geofence_ids");
    }

    public static void setGeofenceCreated(boolean created) {
        KSSharedPrefsUtil.putBoolean("is_geofence_created", created);
    }

    public static boolean isGeofenceCreated() {
        return KSSharedPrefsUtil.getBoolean("is_geofence_created", false);
    }

    /**
     * The two methods that change the alarm ids copy this result into a LinkedHashSet, so they
     * need it to be a set and not null.
     */
    public static Set<String> getMorningAlarmIds() {
        return KSSharedPrefsUtil.getStringSet("morning_alarm_ids");
    }

    /**
     * Adds the ids to the stored alarm ids; null removes them all.
     */
    public static void saveOrUpdateMorningAlarmIds(Set<String> alarmIds) {
        // Null asks for a clear, not for an empty add: the key is removed and nothing is merged.
        if (alarmIds == null) {
            KSSharedPrefsUtil.removeSpecificKeyValue("morning_alarm_ids");
            return;
        }
        // Works on a copy, so the set returned by getMorningAlarmIds is not changed in place.
        // Duplicate ids collapse: a stored {a, b} plus {b, c} is saved as {a, b, c}.
        Set<String> ids = new LinkedHashSet<>(getMorningAlarmIds());
        ids.addAll(alarmIds);
        KSSharedPrefsUtil.putStringSet("morning_alarm_ids", ids);
    }

    /**
     * Always writes the set back, even when alarmId was not in it. Removing the last id saves an
     * empty set rather than removing the key.
     */
    public static void removeMorningAlarmId(String alarmId) {
        Set<String> ids = new LinkedHashSet<>(getMorningAlarmIds());
        ids.remove(alarmId);
        KSSharedPrefsUtil.putStringSet("morning_alarm_ids", ids);
    }

    /**
     * Write-only in this class: the reader major, minor and RSSI have setters but no getters.
     */
    public static void setReaderMajor(int major) {
        KSSharedPrefsUtil.putInt("reader_major", major);
    }

    public static void setReaderMinor(int minor) {
        KSSharedPrefsUtil.putInt("reader_minor", minor);
    }

    public static void setReaderRSSI(int rssi) {
        KSSharedPrefsUtil.putInt("reader_rssi", rssi);
    }
}

/*
 * Holds the fixed strings for the SDK's diagnostic logging in one interface, so every field is
 * implicitly public, static and final and is read without an instance. The values are
 * human-readable labels, camelCase key-like names, status words such as On and GRANTED, or
 * separators to be joined between them. KSPermissionUtil builds its permission status line from
 * PERMISSION_STATUS, the two permission status words and the space, colon and comma separators.
 * This gives entries like "name : GRANTED" split by ", ".
 */
package com.dallanex.kastlesdk.ble.util.constant;

public interface KSLoggingConstants {

    /* Folder of log.txt below the files dir (as KSLogger writes it) */
    String FILE_PATH_DIRECTORY = "/Dallanex/Log";
    /* Folder of the exported PDF below the files dir */
    String PDF_FILE_DIRECTORY = "AccessSdk";

    /**
     * A fixed banner of hyphens around a run of asterisks, for use as a visual divider between log
     * sections.
     */
    String SEPARATOR_LINE = "-----------------------------------***************----------------------------------------";

    /**
     * Single-character separators for joining labels and values; space, colon and space together
     * form " : ".
     */
    String SEPARATOR_SPACE = " ";
    String SEPARATOR_HYPHEN = "-";
    String SEPARATOR_COMMA = ",";
    String SEPARATOR_NEW_LINE = "\n";
    String SEPARATOR_COLON = ":";

    /**
     * Unlike CURRENT_APPLICATION_STATUS and DALLANEX_REMOTE_UNLOCK_SUBSCRIPTION_STATUS, these
     * labels carry no trailing colon, so any separator after them has to come from the SEPARATOR
     * constants.
     */
    String DALLANEX_DEVICE_MODEL = "Model";
    String DALLANEX_DEVICE_MANUFACTURER = "Manufacturer";
    String DALLANEX_DEVICE_VERSION_SDK_INT = "Version SDK Int";
    String DALLANEX_DEVICE_INFORMATION = "Device Information";
    String DALLANEX_SDK_VERSION_NAME = "Dallanex SDK Version";
    String CURRENT_APPLICATION_STATUS = "Current Application Status: ";
    String READERS_COUNT = "Readers Count";
    String DALLANEX_USER_PREFERENCE_STATUS = "User Preference Status";
    String DALLANEX_LOCATION_STATUS = "LocationStatus";
    String DALLANEX_BLUETOOTH_STATUS = "BluetoothStatus";
    String DALLANEX_NETWORK_STATUS = "NetworkStatus";
    String DALLANEX_TOKEN_STATUS = "TokenStatus";
    String DALLANEX_USER_STATUS = "UserStatus";
    String DALLANEX_ENTERPRISE_MODE_OF_OPERATION = "Enterprise Mode Of Operation";
    String DALLANEX_USER_MODE_OF_OPERATION = "User Mode Of Operation";

    String DALLANEX_USER_PREFERENCE_MODE_OF_OPERATION = "SDK Mode Of Operation";
    String DALLANEX_USER_PREFERENCE_OFFLINE_MODE = "Dallanex User Preference Offline Mode";

    String USER_META_INFORMATION = "User Meta Information";

    String USER_CARD_HOLDER_ID = "CardHolder Id";
    String USER_EMAIL_ID = "Email";
    String USER_DEFAULT_BUILDING_ID = "Default Building Id";
    String ELEVATOR_BUILDING_INFORMATION = "Elevator Building Information";
    String TOUCHLESS_SMART_ELEVATOR_STATUS = "Touchless Smart Elevator Status";
    /**
     * CamelCase values such as this one sit among the spaced labels; changing either kind changes
     * the exact text that appears in log output.
     */
    String HAS_TOUCHLESS_ELEVATOR_SUBSCRIPTION = "hasTouchlessElevatorSubscription";
    String IS_TOUCHLESS_ELEVATOR_SUBSCRIPTION_ENABLED = "isTouchlessElevatorSubscriptionEnabled";
    String DALLANEX_HARDWARE_ACCESS_STATUS = "Hardware Access Status";
    String DALLANEX_REMOTE_UNLOCK_SUBSCRIPTION_STATUS = "Dallanex Remote Unlock Subscription Status : ";
    String DALLANEX_REMOTE_UNLOCK_WITHOUT_GEO_FENCE_SUBSCRIPTION_STATUS = "Remote Unlock without Geo-fence Subscription";
    String DALLANEX_REMOTE_UNLOCK_WITHOUT_GEO_FENCE_ON_READER_GROUP_STATUS = "Remote Unlock without Geo-fence on reader level";
    String DALLANEX_REMOTE_UNLOCK_WITH_GEO_FENCE_SUBSCRIPTION_STATUS = "Remote Unlock with Geo-fence Subscription";
    String DALLANEX_REMOTE_UNLOCK_WITH_GEO_FENCE_ON_READER_GROUP_STATUS = "Remote Unlock with Geo-fence on reader level";

    String HAS_GLIMPSE_SUBSCRIPTION = "hasGlimpseSubscription";
    String IS_DEVICE_SCREEN_ON = "isDeviceScreenOn";
    String IS_APP_SCREEN_ON = "isAppScreenOn";
    String IS_HOME_SCREEN_IN_FRONT = "isHomeScreenInFront";
    String IS_BLE_SERVICE_RUNNING = "isBLEServiceRunning";

    String IS_BLE_SERVICE_DATA_SETUP_COMPLETED = "isBLEServiceDataSetupCompleted";

    String ASSIGNED_READER_COUNT = "Assigned Reader Count";
    String READER_INFORMATION = "Readers Information";
    String READERS_SPECIFIC_INFORMATION = "Readers Specific Information";
    String READER_ID = "readerID";
    String READER_DESCRIPTION = "description";
    String READER_MODE_OF_OPERATION = "readerModeOfOperation";
    String READER_MODE_OF_OPERATION_TYPE = "readerModeOfOperationType";
    String READER_TURNSTILE = "Turnstile";
    String IS_READER_ASSIGNED = "isAssigned";
    String READER_LOCATION = "readerLocation";
    String READER_ELEVATOR = "Elevator";
    String IS_SMART_ELEVATOR_READER = "isSmartElevatorReader";
    String ELEVATOR_DEFAULT_FLOOR_BUTTON_LABEL = "defaultFloorButtonLabel";
    String ELEVATOR_HAS_DEFAULT_FLOOR = "hasDefaultFloor";
    String ELEVATOR_DEFAULT_FLOOR_ID = "defaultFloorId";
    String ELEVATOR_BUILDING_ID = "elevatorBuildingId";
    String ELEVATOR_BUILDING_NUMBER = "elevatorBuildingNumber";

    /**
     * Paired status words; each pair gives the text for the true and false sides of one state.
     */
    String STATUS_OFF = "Off";
    String STATUS_ON = "On";
    String STATUS_VALID = "Valid";
    String STATUS_INVALID = "Invalid";
    String STATUS_EXISTS = "Exists";
    String STATUS_NOT_EXISTS = "Not Exists";

    /**
     * The enterprise label, followed by its two kinds.
     */
    String ENTERPRISE = "Enterprise";
    String ENTERPRISE_COMMERCIAL = "Commercial";
    String ENTERPRISE_RESIDENTIAL = "Residential";

    /**
     * Texts for the three modes of operation.
     */
    String MODE_OF_OPERATION_FOREGROUND = "Foreground";
    String MODE_OF_OPERATION_HANDS_FREE = "Hands Free";
    String MODE_OF_OPERATION_LOW_POWER_MODE = "Low Power Mode";

    String DALLANEX_USER_PREFERENCE_VIBRATION = "Vibration";
    String DALLANEX_USER_PREFERENCE_SOUND = "Sound";

    String DALLANEX_USER_PREFERENCE_WORKING_DAY = "Working Days";

    String DALLANEX_USER_PREFERENCE_START_WORKING_HOURS = "Start Working Hours";

    String DALLANEX_USER_PREFERENCE_END_WORKING_HOURS = "End Working Hours";

    String DALLANEX_USER_PREFERENCE_UNLOCK_DOOR_DISTANCE = "Unlock Door Distance";

    String HANDS_FREE_SUPPORTED_INST_IDS = "handsFreeSupportedInstIds";

    /**
     * Boolean words as strings; they equal what String.valueOf gives for a boolean, so either form
     * yields the same log text.
     */
    String BOOL_FALSE = "false";
    String BOOL_TRUE = "true";

    String FCM_TOKEN_STATUS = "FCM Token Status";

    String ATTEST_HEALTH_CURRENT_STATUS = "Attest Health Current Status";

    String ATTEST_HEALTH_STATUS_MODEL = "Attest Health Status Model";

    String OTHERS_FEATURE_SUBSCRIPTION = "Other Feature Subscription Status";

    String IS_POWER_SAVER_ENABLED = "isPowerSaverEnabled";

    String IS_MOBILE_NETWORK_AVAILABLE = "isMobileNetworkAvailable";
    String IS_NETWORK_AVAILABLE = "isNetworkAvailable";
    String IS_WIFI_NETWORK_AVAILABLE = "isWifiNetworkAvailable";

    String IS_HANDS_FREE_SUPPORTED_FOR_RESIDENTIAL = "isHandsFreeSupportedForResidential";

    String COMPANY_ID = "companyId";

    String PUBLIC_KEY_PKOC_HEX_STRING = "publicKeyPKOCHexString";

    String IS_PKOC_KEY_PENDING_PUSHED_TO_SERVER = "isPKOCKEYPendingInPushingToServer";

    String IS_PKOC_KEY_EXISTS = "isPKOCKEYExists";

    String TELMETIA_LOCK_SUBSCRIPTION = "Telmetia Lock Subscription";

    String IS_TELMETIA_ENROLLMENT_COMPLETED = "isTelmetiaEnrollmentCompleted";

    String LAST_READER_REFRESH_TIME = "Last Readers Refresh Time";

    String READER_REFRESH_EXPIRED = "Readers Refresh Expired";

    String READER_AUTOMATIC = "Automatic";

    String IS_APP_UPDATED_REQUIRE_FOR_AUTHORIZED_READER = "isAppUpdatedRequiredForAuthorizedReader";

    String READER_HANDS_FREE = "HandsFree";

    String READER_LEQ = "LEQ";

    /**
     * Ends in a space after the colon, so KSPermissionUtil appends the first permission name right
     * after it with no separator; GRANTED or NOT_GRANTED then follows each name after " : ".
     */
    String PERMISSION_STATUS = "PermissionStatus : ";
    String PERMISSION_STATUS_GRANTED = "GRANTED";

    String PERMISSION_STATUS_NOT_GRANTED = "NOT_GRANTED";

    /**
     * A fixed run of five asterisks.
     */
    String PUBLIC_KEY_ASTERIX_STRING = "*****";
}

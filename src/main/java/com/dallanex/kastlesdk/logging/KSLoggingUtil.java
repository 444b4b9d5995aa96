/*
 * Builds human-readable diagnostic text for the SDK's logs, one section per topic: hardware,
 * network, token, subscriptions, user preferences, device, user metadata, readers, application
 * state, touchless elevators, attestation health and permissions. Each static method reads its
 * values live from preference stores, BLE singletons, the local database or android.os.Build, and
 * returns a fresh string. Most sections start with a title line and a newline, followed by
 * "key:value" pairs joined by ", ". The methods share no state apart from the log tag, so they can
 * be called in any order. Methods taking a Context drop or blank the values that need it when it
 * is null.
 */
package com.dallanex.kastlesdk.logging;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.ble.util.KSBLEServiceHelper;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.ble.util.KSPermissionUtil;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

import java.util.Date;
import java.util.List;

/**
 * Only static methods and a constant, so callers use it without creating an instance.
 */
public class KSLoggingUtil {

    /**
     * Fully qualified class name, passed to KSLogger.exception when reading the PKOC key fails
     * while building the user metadata section.
     */
    private static final String TAG = KSLoggingUtil.class.getName();

    /**
     * With a non-null context the result is the title, a newline, then "BluetoothStatus:On,
     * LocationStatus:Off" style pairs; with a null context only the title and newline come back.
     */
    public static String getBluetoothAndLocationStatusString(Context context) {
             StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Hardware Access Status");
            stringBuilder.append("\n");
            // Both status checks need the context, so the pairs are skipped as a unit rather than
            // printed with empty values.
            if (context != null) {
                stringBuilder.append("BluetoothStatus");
                stringBuilder.append(":");
                if (KSBLEUtil.isBluetoothEnabled(context)) {
                    stringBuilder.append("On");
                } else {
                    stringBuilder.append("Off");
                }
                stringBuilder.append(",");
                stringBuilder.append(" ");
                stringBuilder.append("LocationStatus");
                stringBuilder.append(":");
                if (KSBLEUtil.isLocationProviderEnabled(context)) {
                    stringBuilder.append("On");
                } else {
                    stringBuilder.append("Off");
                }
            }
            return stringBuilder.toString();

    }

    /**
     * Unlike the hardware section, this one returns an empty string for a null context, title
     * included.
     */
    public static String getNetworkInfoStatus(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        if (context != null) {
            stringBuilder.append("NetworkStatus");
            stringBuilder.append("\n");
            stringBuilder.append("isNetworkAvailable");
            stringBuilder.append(":");
            // isNetworkAvailable takes no context, yet it still sits inside the null check, so it
            // is never reported on its own.
            if (Utils.isNetworkAvailable()) {
                stringBuilder.append("true");
            } else {
                stringBuilder.append("false");
            }
            stringBuilder.append(",");
            stringBuilder.append(" ");
            stringBuilder.append("isWifiNetworkAvailable");
            stringBuilder.append(":");
            if (Utils.isWifiNetworkAvailable(context)) {
                stringBuilder.append("true");
            } else {
                stringBuilder.append("false");
            }
            stringBuilder.append(",");
            stringBuilder.append(" ");
            stringBuilder.append("isMobileNetworkAvailable");
            stringBuilder.append(":");
            if (Utils.isMobileNetworkAvailable(context)) {
                stringBuilder.append("true");
            } else {
                stringBuilder.append("false");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Produces one line such as "TokenStatus:Valid, UserStatus:Invalid", with no title line.
     */
    public static String getTokenStatus() {
        StringBuilder tokenRelatedString = new StringBuilder();
        tokenRelatedString.append("TokenStatus");
        tokenRelatedString.append(":");
        // TextUtils.isEmpty treats both null and "" as empty, so either one reports Invalid; any
        // other stored token reports Valid without being checked further.
        if (!TextUtils.isEmpty(KSAppPreference.getSecurityToken())) {
            tokenRelatedString.append("Valid");
        } else {
            tokenRelatedString.append("Invalid");
        }

        tokenRelatedString.append(",");
        tokenRelatedString.append(" ");
        tokenRelatedString.append("UserStatus");
        tokenRelatedString.append(":");

        // User validity is decided entirely by KSBLEUtil.isValidUser, independently of the token
        // result above.
        if (KSBLEUtil.isValidUser()) {
            tokenRelatedString.append("Valid");
        } else {
            tokenRelatedString.append("Invalid");
        }
        return tokenRelatedString.toString();
    }

    /**
     * Reports two account-level flags and two reader-group values from KSAppPreference, each
     * appended through string concatenation.
     */
    public static String getRemoteUnlockSubscriptionStatus() {
        final String KSRU_Geo_Fence = "Remote Unlock with Geo-fence Subscription:";
        final String KSRU_NON_Geo_Fence = "Remote Unlock without Geo-fence Subscription:";
        final String KSRU_Geo_Fence_Reader = "Remote Unlock with Geo-fence on reader level:";
        final String KSRU_NON_Geo_Fence_Reader = "Remote Unlock without Geo-fence on reader level:";
        // Concatenation calls String.valueOf on each value, so booleans appear as true/false, and
        // any null reader-group value appears as "null".
        return "Dallanex Remote Unlock Subscription Status "
                + ": " + "\n" +
                KSRU_Geo_Fence + KSAppPreference.isRemoteUnlockWithGeofenceEnabled() + ", " +
                KSRU_NON_Geo_Fence + KSAppPreference.isRemoteUnlockWithoutGeofenceEnabled() + ", " +
                KSRU_Geo_Fence_Reader + KSAppPreference.getGeofenceBasedRemoteUnlockOnReaderGroup() + ", " +
                KSRU_NON_Geo_Fence_Reader + KSAppPreference.getNonGeofenceBasedRemoteUnlockOnReaderGroup();
    }

    /**
     * The title and two boolean flags are joined into a two-line string, e.g.
     * "hasGlimpseSubscription:true, hasTouchlessElevatorSubscription:false" on the second line.
     */
    public static String getOtherFeaturesSubscriptionStatus() {
        return "Other Feature Subscription Status" + "\n" +
                "hasGlimpseSubscription:" + KSAppPreference.isGlimpseEnabled() + ", " +
                "hasTouchlessElevatorSubscription:" + KSAppPreference.isTouchlessSubscriptionEnabled();
    }
    /**
     * Sound, vibration, distance, the three modes of operation and the offline flag are always
     * present; working days and hours are added only for non-residential enterprises.
     */
    public static String getUserPreferenceString() {
        StringBuilder userPreferenceStatus = new StringBuilder();
        userPreferenceStatus.append("User Preference Status");
        userPreferenceStatus.append("\n");
        userPreferenceStatus.append("Sound");
        userPreferenceStatus.append(":");
        // Sound and vibration are rendered as On/Off, while the remaining fields print their raw
        // values.
        if(KSUserPreferenceUtil.getSoundEnabled()) {
            userPreferenceStatus.append("On");
        } else {
            userPreferenceStatus.append("Off");
        }
        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("Vibration");
        userPreferenceStatus.append(":");

        if(KSUserPreferenceUtil.getVibrateEnabled()) {
            userPreferenceStatus.append("On");
        } else {
            userPreferenceStatus.append("Off");
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("Unlock Door Distance");
        userPreferenceStatus.append(":");
        // The distance value is appended as returned, with no unit added.
        userPreferenceStatus.append(KSUserPreferenceUtil.getUnlockDoorDistance());

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        // For any mode value other than the three handled codes, nothing follows the colon, giving
        // "Enterprise Mode Of Operation:, " in the output.
        final int enterpriseMode = KSAppPreference.getEnterpriseModeOfOperation();
        userPreferenceStatus.append("Enterprise Mode Of Operation");
        userPreferenceStatus.append(":");
        // Mode values: 4 = foreground, 2 = low power, 1 = hands free
        if (enterpriseMode == 4) {
            userPreferenceStatus.append("Foreground");
        } else if (enterpriseMode == 2) {
            userPreferenceStatus.append("Low Power Mode");
        } else if (enterpriseMode == 1) {
            userPreferenceStatus.append("Hands Free");
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        // Decoded with the same three codes as the enterprise mode; the two preferences are read
        // separately and may differ.
        final int userMode = KSAppPreference.getUserModeOfOperation();
        userPreferenceStatus.append("User Mode Of Operation");
        userPreferenceStatus.append(":");
        if (userMode == 4) {
            userPreferenceStatus.append("Foreground");
        } else if (userMode == 2) {
            userPreferenceStatus.append("Low Power Mode");
        } else if (userMode == 1) {
            userPreferenceStatus.append("Hands Free");
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("SDK Mode Of Operation");
        userPreferenceStatus.append(":");

        // The SDK mode is whichever access-mode check is true first, in the order foreground, low
        // power, hands free; if none is true the value is left empty.
        if (KSUserPreferenceUtil.isForegroundAccessMode()) {
            userPreferenceStatus.append("Foreground");
        } else if (KSUserPreferenceUtil.isLowPowerAccessMode()) {
            userPreferenceStatus.append("Low Power Mode");
        } else if (KSUserPreferenceUtil.isHandsFreeAccessMode()) {
            userPreferenceStatus.append("Hands Free");
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("Dallanex User Preference Offline Mode");
        userPreferenceStatus.append(":");
        // The printed value is the offline manager's dirty-state flag, so true means locally
        // changed preferences are marked as not yet synced.
        userPreferenceStatus.append(KSOfflineUserPreferenceManager.isPreferenceDirtyState());

        // Residential enterprises skip the office schedule entirely, so their string ends after
        // the offline mode value.
        if (!KSAppPreference.isEnterpriseTypeResidential()) {
            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");
            userPreferenceStatus.append("Working Days");
            userPreferenceStatus.append(":");
            // The stored working-days value is passed through getWorkingDaysList, and whatever
            // that returns is appended.
            userPreferenceStatus.append(KSUserPreferenceUtil.getWorkingDaysList(KSUserPreferenceUtil.getWorkingDays()));

            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");
            userPreferenceStatus.append("Start Working Hours");
            userPreferenceStatus.append(":");
            // Hours and minutes are taken from the same in-time value and joined with "-", so
            // values printing as 9 and 30 give "Start Working Hours:9-30".
            userPreferenceStatus.append(KSUserPreferenceUtil.getOfficeStartHours(KSUserPreferenceUtil.getInTimeValues()));
            userPreferenceStatus.append("-");
            userPreferenceStatus.append(KSUserPreferenceUtil.getOfficeStartMinutes(KSUserPreferenceUtil.getInTimeValues()));

            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");
            userPreferenceStatus.append("End Working Hours");
            userPreferenceStatus.append(":");
            userPreferenceStatus.append(KSUserPreferenceUtil.getOfficeEndHours(KSUserPreferenceUtil.getOutTimeValues()));
            userPreferenceStatus.append("-");
            userPreferenceStatus.append(KSUserPreferenceUtil.getOfficeEndMinutes(KSUserPreferenceUtil.getOutTimeValues()));
        }

        return userPreferenceStatus.toString();
    }

    /**
     * The SDK version is a fixed literal here, not read from build configuration, so it must be
     * updated by hand with each release.
     */
    public static String getDeviceInfoText() {
        return "Device Information" +
                "\n" +
                "Manufacturer:" + Build.MANUFACTURER + "," + " " +
                "Model:" + Build.MODEL + "," + " " +
                "Version SDK Int:" + Build.VERSION.SDK_INT + "," + " " +
                "Dallanex SDK Version:" + "2.13.2";
    }

    /**
     * Every block except the last ends with its own ", ", so optional blocks can be inserted
     * without managing separators; the masked PKOC public key is always last.
     */
    public static String getUserLocalMetaInfoText() {
        StringBuilder userPreferenceStatus = new StringBuilder();
        userPreferenceStatus.append("User Meta Information");
        userPreferenceStatus.append("\n");
        userPreferenceStatus.append("Email");
        userPreferenceStatus.append(":");
        userPreferenceStatus.append(KSAppPreference.getEmailId());

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("CardHolder Id");
        userPreferenceStatus.append(":");
        userPreferenceStatus.append(KSAppPreference.getCardId());

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("Enterprise");
        userPreferenceStatus.append(":");
        // The residential check runs twice, once for the enterprise label and once to decide
        // whether the hands-free block is added.
        if (KSAppPreference.isEnterpriseTypeResidential()) {
            userPreferenceStatus.append("Residential");
        } else {
            userPreferenceStatus.append("Commercial");
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");

        // Residential users get two extra fields, with the hands-free institution id list wrapped
        // in parentheses.
        if (KSAppPreference.isEnterpriseTypeResidential()) {
            userPreferenceStatus.append("isHandsFreeSupportedForResidential");
            userPreferenceStatus.append(":");
            userPreferenceStatus.append(KSAppPreference.isHandfreeSupportedForResidential());

            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");
            userPreferenceStatus.append("handsFreeSupportedInstIds");
            userPreferenceStatus.append(":");
            userPreferenceStatus.append("(");
            userPreferenceStatus.append(KSAppPreference.getHandsFreeEnableInstIdList());
            userPreferenceStatus.append(")");

            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");

        }

        // The lock subscription flag is always shown; its enrollment flag follows only when that
        // subscription is true.
        userPreferenceStatus.append("Telmetia Lock Subscription");
        userPreferenceStatus.append(":");
        userPreferenceStatus.append(KSAppPreference.isTelmetia2LocksSupported());

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        if (KSAppPreference.isTelmetia2LocksSupported()) {
            userPreferenceStatus.append("isTelmetiaEnrollmentCompleted");
            userPreferenceStatus.append(":");
            userPreferenceStatus.append(KSAppPreference.isTelmetiaEnrollmentFlag());

            userPreferenceStatus.append(",");
            userPreferenceStatus.append(" ");
        }



        userPreferenceStatus.append("FCM Token Status");
        userPreferenceStatus.append(":");
        // Only null is tested, so a stored empty token is still reported as "Exists".
        userPreferenceStatus.append(KSAppPreference.getFCMToken() != null ?
                "Exists" : "Not Exists");

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("Default Building Id");
        userPreferenceStatus.append(":");
        userPreferenceStatus.append((KSAppPreference.getDefaultBuildingID()));

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("isAppUpdatedRequiredForAuthorizedReader");
        userPreferenceStatus.append(":");
        // The key label says update required while the value comes from Utils.isAppUpdated, so
        // read the value by what that method returns.
        userPreferenceStatus.append((Utils.isAppUpdated()));

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("isPKOCKEYExists");
        userPreferenceStatus.append(":");

        // If the key lookup throws, the exception is logged and nothing is appended, leaving
        // "isPKOCKEYExists:" followed directly by the next separator.
        try {
            userPreferenceStatus.append((KSPKOCCredentialsManager.getInstance().isKeyExists()));
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
        }

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("isPKOCKEYPendingInPushingToServer");
        userPreferenceStatus.append(":");
        userPreferenceStatus.append(KSAppPreference.isPKOCKeySyncingPending());

        userPreferenceStatus.append(",");
        userPreferenceStatus.append(" ");
        userPreferenceStatus.append("publicKeyPKOCHexString");
        userPreferenceStatus.append(":");

        // The public key is never printed in full: for a 12-character key "ABCDEFGHIJKL" the
        // substrings give "ABCDE" + "*****" + "HIJKL".
        String publicKey = Utils.getPKOCPublicKeyHexString();
        // The length must exceed 11 so that the two 5-character ends cannot overlap and at least
        // one character is hidden; shorter or empty keys are not shown at all.
        if (!TextUtils.isEmpty(publicKey) && publicKey.length() > 11) {
            // Mask the key, keeping only the first and last 5 characters
            publicKey = publicKey.substring(0, 5) +
                    "*****" +
                    publicKey.substring(publicKey.length() - 5);
        } else {
            publicKey = null;
        }

        // StringBuilder.append with a null String writes the text "null", which is what appears
        // for a missing or short key.
        userPreferenceStatus.append(publicKey);
        return userPreferenceStatus.toString();
    }

    /**
     * Reads all readers from the database once, then reports the total, the assigned count, a
     * per-reader block and the refresh state; the last two fields are always present.
     */
    public static String getReaderSpecificInformation(Context context) {

        StringBuilder readerDataStatus = new StringBuilder();
        readerDataStatus.append("Readers Specific Information");
        readerDataStatus.append("\n");
        readerDataStatus.append("Readers Count");
        readerDataStatus.append(":");
        List<KSReaderNetworkData> readerList = null;
        int readerListSize = 0;
        // With a null context no database is opened, the count prints as 0, and both
        // list-dependent blocks are skipped.
        if (context != null) {
            // The database is opened, queried and closed before any formatting, so the loops below
            // work only on the returned in-memory list.
            KSAppDatabase dbInstance = KSDatabaseUtil.getDatabaseInstance(context);
            readerList = KSDatabaseUtil.getReadersData(dbInstance);
            KSDatabaseUtil.closeDatabase(dbInstance);
            if (readerList != null) {
                readerListSize = readerList.size();
            }
        }
        // A null list from the query also gives a count of 0, the same as an empty list.
        readerDataStatus.append(readerListSize);

        readerDataStatus.append(",");
        readerDataStatus.append(" ");

        // Only entries whose getIsAssigned is true are counted, e.g. three readers with two
        // assigned print "Assigned Reader Count:2".
        if (readerList != null && readerList.size() > 0) {
            readerDataStatus.append("Assigned Reader Count");
            readerDataStatus.append(":");
            int assignedReaderCount = 0;
            for (KSReaderNetworkData data : readerList) {
                if (data.getIsAssigned()) {
                    assignedReaderCount = assignedReaderCount + 1;
                }
            }
            readerDataStatus.append(assignedReaderCount);
            readerDataStatus.append(",");
            readerDataStatus.append(" ");
        }

        // Each reader becomes a parenthesised group of "name-value" fields, and all groups
        // together are wrapped in braces.
        if (readerList != null && readerList.size() > 0) {
            readerDataStatus.append("Readers Information");
            readerDataStatus.append(":");
            StringBuilder readerData = new StringBuilder();
            readerData.append("{");
            int index = 0;
            for (KSReaderNetworkData data : readerList) {
                // process() is invoked on each entry before any of its getters are read for the
                // output below.
                data.process();
                readerData.append("(");

                readerData.append("readerID-" + data.getReaderId());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("description-" + data.getDescription());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("companyId-" + data.getCompanyID());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("isAssigned-" + data.getIsAssigned());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("readerModeOfOperation-" + data.getModeOfOperationString());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("readerLocation-" + data.getReaderLocationString());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("isSmartElevatorReader-" + data.isSmartElevatorReader());
                readerData.append(",");
                readerData.append(" ");

                readerData.append("readerModeOfOperationType-" + data.getModeOfOperation());

                // The sub-type is added only for hands-free readers, and the checks run in order
                // LEQ, automatic, turnstile, elevator; the first match wins, and the remaining
                // case is labelled "HandsFree-Hands Free".
                if (data.getModeOfOperationString().equalsIgnoreCase("Hands Free")) {
                    if (data.isLEQReader()) {
                        readerData.append(",");
                        readerData.append(" ");
                        readerData.append("HandsFree-LEQ");
                    } else if (data.isAutomaticReader()) {
                        readerData.append(",");
                        readerData.append(" ");
                        readerData.append("HandsFree-Automatic");
                    } else if (data.isTurnsTileReader()) {
                        readerData.append(",");
                        readerData.append(" ");
                        readerData.append("HandsFree-Turnstile");
                    } else if (data.isElevatorReader()) {
                        readerData.append(",");
                        readerData.append(" ");
                        readerData.append("HandsFree-Elevator");
                    } else {
                        readerData.append(",");
                        readerData.append(" ");
                        readerData.append("HandsFree-Hands Free");
                    }
                }

                readerData.append(")");

                // The counter is advanced before comparing, so the separator goes only between
                // groups: with three readers, the comparisons 1<3 and 2<3 add it, and 3<3 does
                // not.
                ++index;
                if (index < readerList.size()) {
                    readerData.append(",");
                    readerData.append(" ");
                }
            }
            readerData.append("}");
            readerDataStatus.append(readerData);
            readerDataStatus.append(",");
            readerDataStatus.append(" ");

        }

        readerDataStatus.append("Readers Refresh Expired");
        readerDataStatus.append(":");
        // Readers data counts as expired after seven days
        readerDataStatus.append(KSBLEUtil.hasDatePassed(KSAppPreference.getReadersRefreshTime(), 604800000L));

        readerDataStatus.append(",");
        readerDataStatus.append(" ");

        readerDataStatus.append("Last Readers Refresh Time");
        readerDataStatus.append(":");
        // A refresh time of 0 or below is printed as an empty value rather than as a formatted
        // date.
        readerDataStatus.append(KSAppPreference.getReadersRefreshTime() > 0L ?
                new Date(KSAppPreference.getReadersRefreshTime()).toString() : "");

        return readerDataStatus.toString();
    }


    /**
     * With a null context the power-saver value is left empty; every other field comes from the
     * BLE manager and service data singletons, which need no context.
     */
    public static String getCurrentApplicationStatus(Context context) {

        StringBuilder appStatusData = new StringBuilder();
        appStatusData.append("Current Application Status: ");
        appStatusData.append("\n");

        appStatusData.append("isPowerSaverEnabled");
        appStatusData.append(":");
        if (context != null) {
            appStatusData.append(KSBLEUtil.isPowerSaverEnabled(context));
        }
        appStatusData.append(",");
        appStatusData.append(" ");

        appStatusData.append("isHomeScreenInFront");
        appStatusData.append(":");
        // All service-state values are read straight from the singletons at call time, so they
        // describe the moment of logging only.
        appStatusData.append(KSBLEManager.getInstance().isHomeScreenInFront());

        appStatusData.append(",");
        appStatusData.append(" ");

        appStatusData.append("isDeviceScreenOn");
        appStatusData.append(":");
        appStatusData.append(KSBLEServiceDataModel.getInstance().isIsDeviceScreenActionOn());

        appStatusData.append(",");
        appStatusData.append(" ");

        appStatusData.append("isAppScreenOn");
        appStatusData.append(":");
        appStatusData.append(KSBLEServiceDataModel.getInstance().isIsAppScreenOn());

        appStatusData.append(",");
        appStatusData.append(" ");

        appStatusData.append("isBLEServiceDataSetupCompleted");
        appStatusData.append(":");
        appStatusData.append(KSBLEServiceDataModel.getInstance().isSetupCompleted());

        appStatusData.append(",");
        appStatusData.append(" ");

        appStatusData.append("isBLEServiceRunning");
        appStatusData.append(":");
        appStatusData.append(KSBLEServiceDataModel.getInstance().isBLEServiceRunning());

        return appStatusData.toString();
    }

    /**
     * The subscription flag is always shown; building details follow only when the database yields
     * at least one elevator building.
     */
    public static String getTouchlessElevatorSpecificDataInformation(Context context) {
        StringBuilder touchlessDisplayData = new StringBuilder();
        touchlessDisplayData.append("Touchless Smart Elevator Status");
        touchlessDisplayData.append("\n");

        touchlessDisplayData.append("isTouchlessElevatorSubscriptionEnabled");
        touchlessDisplayData.append(":");
        touchlessDisplayData.append(KSAppPreference.isTouchlessSubscriptionEnabled());

        touchlessDisplayData.append(",");
        touchlessDisplayData.append(" ");

        // The list stays null when the context or the database instance is null, which skips the
        // building block below.
        List<KSElevatorBuilding> smartBuildingList = null;
        if (context != null) {
            KSAppDatabase appDatabase = KSDatabaseUtil.getDatabaseInstance(context);
            if (appDatabase != null) {
                // The three DAO queries (institution subscriptions, building details, floor
                // details) are all made before the database is closed, and KSBLEServiceHelper
                // combines them into the building list.
                smartBuildingList = KSBLEServiceHelper.getElevatorBuildings(appDatabase.daoAccess().getReaderInstSubscriptions(), appDatabase.daoAccess().getElevatorBuildingDetails(), appDatabase.daoAccess().getElevatorFloorDetails());
                KSDatabaseUtil.closeDatabase(appDatabase);
            }
        }


        // When no buildings are found, the string ends with the ", " added after the subscription
        // flag.
        if (smartBuildingList != null && smartBuildingList.size() > 0) {
            touchlessDisplayData.append("Elevator Building Information");
            touchlessDisplayData.append(":");

            StringBuilder elevatorBuildings = new StringBuilder();
            elevatorBuildings.append("{");
            int index = 0;
            for (KSElevatorBuilding building : smartBuildingList) {
                elevatorBuildings.append("(");
                elevatorBuildings.append("elevatorBuildingId-" + building.getBuildingId());
                elevatorBuildings.append(",");
                elevatorBuildings.append(" ");

                elevatorBuildings.append("elevatorBuildingNumber-" + building.getBuildingNumber());
                elevatorBuildings.append(",");
                elevatorBuildings.append(" ");

                // Buildings without a default floor are still listed, with hasDefaultFloor-false
                // and the floor id and label printed as null.
                KSElevatorFloor defaultFloor = building.getDefaultFloor();
                elevatorBuildings.append("hasDefaultFloor-" + (defaultFloor != null));
                elevatorBuildings.append(",");
                elevatorBuildings.append(" ");

                elevatorBuildings.append("defaultFloorId-" + (defaultFloor != null ? defaultFloor.getFloorId() : null));
                elevatorBuildings.append(",");
                elevatorBuildings.append(" ");

                elevatorBuildings.append("defaultFloorButtonLabel-" + (defaultFloor != null ? defaultFloor.getButtonLabel() : null));

                elevatorBuildings.append(")");

                // Uses the same increment-then-compare rule as the reader list, so no separator
                // follows the last building.
                ++index;
                if (index < smartBuildingList.size()) {
                    elevatorBuildings.append(",");
                    elevatorBuildings.append(" ");
                }

            }
            elevatorBuildings.append("}");
            touchlessDisplayData.append(elevatorBuildings.toString());

        }

        return touchlessDisplayData.toString();
    }

    /**
     * The attestation status value is concatenated as returned by KSAppPreference, so its string
     * form is whatever that value's toString gives.
     */
    public static String getAttestHealthCurrentStatus() {
        return "Attest Health Current Status" + "\n" +
                "Attest Health Status Model:" + KSAppPreference.getAttestHealthStatusCurrentStatus();
    }

    /**
     * Delegates entirely to KSPermissionUtil, so that method alone decides the format of the
     * permission section.
     */
    public static String getCurrentPermissionStatusInString() {
        return KSPermissionUtil.getCurrentPermissionStatusInString();
    }
}

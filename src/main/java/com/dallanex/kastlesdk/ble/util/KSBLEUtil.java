/*
 * Static helpers for the BLE side of the SDK. They post and cancel drawer notifications whose
 * title, icon and colour come from configuration preferences, and they report Bluetooth, location
 * and power-saver state. They turn reader network data into numeric type codes and localized
 * labels, and they start background work for readers refresh, PKOC credentials, user-data wipe and
 * remote unlock. Most methods share state through KSAppPreference, above all the readers refresh
 * time and the PKOC syncing-pending flag. isPKOCKeySyncingRequired can set that flag and reset the
 * time. Later, hasDatePassed compares against the same time when refreshReadersIfDurationHasPassed
 * decides whether to enqueue a readers fetch.
 */
package com.dallanex.kastlesdk.ble.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.LocationManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.ble.pkoc.KSPKOCCredentialsManager;
import com.dallanex.kastlesdk.config.KSConfigurationPreference;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSBLEReliableRemoteUnlockAPI;
import com.dallanex.kastlesdk.services.api.KSUpdatePKOCCredentialsService;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/**
 * Holds no fields or instance state, so every method is static and reads or writes shared state
 * only through the preference, manager and service singletons it calls.
 */
public class KSBLEUtil {

    /**
     * A null context posts nothing. Posting again with the same notifyId replaces the earlier
     * notification that has that id, and removeNotificationFromDrawer cancels it by the same id.
     */
    public static void sendNotificationOnDrawer(Context context, String body, int notifyId) {

        NotificationManager notificationManager;

        if (context != null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Stays empty below API 26, because NotificationChannel and createNotificationChannel
            // exist only from Android O.
            String channelId = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(notificationManager);
            }

            // The builder is always given the channel id constant that createNotificationChannel
            // registers, so on API 26+ the notification lands in that high-importance channel.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "com.dallanex.kastlesdk.ble_notification_id")
                    .setSmallIcon(getNotificationSmallIconResId(context))
                    .setContentTitle(getNotificationContentTitle(context))
                    .setContentText(body)
                    .setChannelId(channelId)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);

            // Accent colour is applied only from Lollipop, and getNotificationColor picks the
            // configured colour or the SDK default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationBuilder.setColor(getNotificationColor(context));
            }

            notificationManager.notify(notifyId, notificationBuilder.build());
        }
    }

    /**
     * Uses API 26 classes, so callers must check the SDK version first, as
     * sendNotificationOnDrawer does. Android accepts repeated creation of a channel with the same
     * id without failing, so calling this before each notification is allowed.
     */
    public static String createNotificationChannel(NotificationManager notificationManager) {

        // The user-visible name of the channel.
        CharSequence name = "com.dallanex.kastlesdk.ble_notification";
        int importance = NotificationManager.IMPORTANCE_HIGH;

        NotificationChannel mChannel =
                new NotificationChannel("com.dallanex.kastlesdk.ble_notification_id", name,
                        importance);

        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        // Private visibility means that on a secure lock screen the notification is shown without
        // its body text.
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        notificationManager.createNotificationChannel(mChannel);

        // Returns the same id string that sendNotificationOnDrawer passes to its builder, so both
        // refer to one channel.
        return "com.dallanex.kastlesdk.ble_notification_id";
    }

    /**
     * Cancelling an id that is not currently shown does nothing.
     */
    public static void removeNotificationFromDrawer(Context context, int notifyId) {
        NotificationManagerCompat.from(context).cancel(notifyId);
    }

    /**
     * GPS is checked first, and the network provider only when GPS is off. Either one being on
     * gives true, and a missing LocationManager gives false.
     */
    public static boolean isLocationProviderEnabled(Context context) {
        boolean isLocationEnabled = false;

        LocationManager locationManager;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if (locationManager != null) {
            isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (!isLocationEnabled) {
                isLocationEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            }
        }

        return isLocationEnabled;
    }

    /**
     * False when the service or the adapter is missing, as on a device without Bluetooth, and
     * otherwise the adapter's current enabled state.
     */
    public static boolean isBluetoothEnabled(Context context) {
        boolean isBluetoothEnable = false;

        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter;
        if (bluetoothManager != null) {
            bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                isBluetoothEnable = bluetoothAdapter.isEnabled();
            }
        }

        return isBluetoothEnable;
    }

    /**
     * Reads a raw resource line by line and joins the lines with no separator. For example, a file
     * holding "a", newline, "b" returns "ab". It returns null after an IOException, which is
     * logged, and decodes with the platform default charset.
     */
    public static String readRawTextFile(Context ctx, int resId) {
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            StringBuilder text = new StringBuilder();

            inputStream = ctx.getResources().openRawResource(resId);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line;

            // readLine strips line terminators, which is why the joined text has no newlines.
            while ((line = bufferedReader.readLine()) != null) {
                text.append(line);
            }

            return text.toString();

        } catch (IOException e) {

            // After logging, control passes through finally and reaches the null return at the
            // end.
            KSLogger.exception(null, "KSBLEUtil", e);

        } finally {

            // Each close has its own try, so an exception while closing one stream still lets the
            // later ones be closed.
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException ex) {
                    KSLogger.exception(null, "KSBLEUtil", ex);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException ex) {
                    KSLogger.exception(null, "KSBLEUtil", ex);
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    KSLogger.exception(null, "KSBLEUtil", ex);
                }
            }
        }

        return null;
    }

    /**
     * True when the current time minus the stored readers refresh time is at least previousDate
     * milliseconds. For example, a refresh 8 days ago gives a difference near 691200000, which is
     * at least 604800000 (7 days), so the result is true.
     */
    public static boolean hasDatePassed(long today, long previousDate) {
        boolean reached = false;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long currentDate = Calendar.getInstance().getTimeInMillis();

        // The elapsed time is measured from KSAppPreference's refresh time, so
        // resetReaderRefreshTime calls elsewhere change what this method returns.
        long difference = currentDate - KSAppPreference.getReadersRefreshTime();

        if (difference >= previousDate) {
            reached = true;
        }

        return reached;
    }

    /**
     * A null value stores nothing. Otherwise the low 16 bits become minor and the high 16 bits
     * become major, and the RSSI is stored with them. For example, 0x00020001 splits into minor 1
     * and major 2.
     */
    public static void saveMajorMinorValue(Integer discoveredBeaconValue, int deviceRssi) {
        if (discoveredBeaconValue != null) {
            byte[] beaconValue = getBytesFromInt(discoveredBeaconValue);

            // Masking with 0xff stops sign extension. Without it a byte 0x80 would add -128
            // instead of 128.
            int minor = ((beaconValue[0] & 0xff) + ((beaconValue[1] & 0xff) << 8));
            int major = ((beaconValue[2] & 0xff) + ((beaconValue[3] & 0xff) << 8));

            KSAppPreference.setReaderMajor(major);
            KSAppPreference.setReaderMinor(minor);
            KSAppPreference.setReaderRSSI(deviceRssi);
        }
    }

    /**
     * Matches only API level 24 exactly, with the manufacturer string compared case-insensitively.
     */
    public static boolean isSamsungNougatDevice() { // Samsung device on Android 7.0 Nougat
        boolean isSamsungNougatDevice = false;

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) { // Android 7.0
            if (Build.MANUFACTURER.equalsIgnoreCase("samsung")) { // Samsung
                isSamsungNougatDevice = true;
            }
        }

        return isSamsungNougatDevice;
    }

    /**
     * Returns the label of the first predicate that matches, in the same order getReaderType uses.
     * Both loop variants are tested before plain garage exit and entry, so a reader matching both
     * gets the loop label. A null context or no match gives "".
     */
    public static String getReaderTypeString(Context context, KSReaderNetworkData networkData) {

        if (context != null) {
            if (KSBLEServiceHelper.isAutomaticReader(networkData)) {
                return context.getString(R.string.label_reader_type_automatic);
            }
            if (KSBLEServiceHelper.isWiredBeaconReader(networkData)) {
                return context.getString(R.string.label_reader_type_wired_beacon);
            }
            if (KSBLEServiceHelper.isGarageExitReaderWithLoop(networkData)) {
                return context.getString(R.string.label_reader_type_garage_exit_with_loop);
            }
            if (KSBLEServiceHelper.isGarageEntryReaderWithLoop(networkData)) {
                return context.getString(R.string.label_reader_type_garage_entry_with_loop);
            }
            if (KSBLEServiceHelper.isStairwayReader(networkData)) {
                return context.getString(R.string.label_reader_type_stairway);
            }
            if (KSBLEServiceHelper.isBathroomReader(networkData)) {
                return context.getString(R.string.label_reader_type_bathroom);
            }
            if (KSBLEServiceHelper.isTurnsTileReader(networkData)) {
                return context.getString(R.string.label_reader_type_truns_tile);
            }
            if (KSBLEServiceHelper.isGarageExitReader(networkData)) {
                return context.getString(R.string.label_reader_type_garage_exit);
            }
            if (KSBLEServiceHelper.isGarageEntryReader(networkData)) {
                return context.getString(R.string.label_reader_type_garage_entry);
            }
            if (KSBLEServiceHelper.isOccupancyReader(networkData)) {
                return context.getString(R.string.label_reader_type_occupancy);
            }
            if (KSBLEServiceHelper.isPerimeterReader(networkData)) {
                return context.getString(R.string.label_reader_type_perimeter);
            }
            if (KSBLEServiceHelper.isInteriorReader(networkData)) {
                return context.getString(R.string.label_reader_type_interior);
            }
            if (KSBLEServiceHelper.isElevatorReader(networkData)) {
                return context.getString(R.string.label_reader_type_elevator);
            }
            if (KSBLEServiceHelper.isApartmentReader(networkData)) {
                return context.getString(R.string.label_reader_type_apartment);
            }
            if (KSBLEServiceHelper.isOfflineReader(networkData)) {
                return context.getString(R.string.label_reader_type_offline);
            }
            if (KSBLEServiceHelper.isWirelessReader(networkData)) {
                return context.getString(R.string.label_reader_type_wireless);
            }
            if (KSBLEServiceHelper.isNonBLEReader(networkData)) {
                return context.getString(R.string.label_reader_type_non_ble);
            }
        }
        return "";
    }

    /**
     * Turns the codes produced by getReaderType back into labels. For example, a wired beacon
     * reader gives 12, which maps back to the wired beacon label. Code 0 (no match), 14 and any
     * other unlisted value give "", as does a null context.
     */
    public static String getReaderTypeString(Context context, int type) {

        if (context != null) {
            switch (type) {
                case 13:
                    return context.getString(R.string.label_reader_type_automatic);

                case 1:
                    return context.getString(R.string.label_reader_type_elevator);

                case 2:
                    return context.getString(R.string.label_reader_type_interior);

                case 3:
                    return context.getString(R.string.label_reader_type_perimeter);

                case 4:
                    return context.getString(R.string.label_reader_type_occupancy);

                case 5:
                    return context.getString(R.string.label_reader_type_garage_entry);

                case 10:
                    return context.getString(R.string.label_reader_type_garage_entry_with_loop);

                case 6:
                    return context.getString(R.string.label_reader_type_garage_exit);

                case 11:
                    return context.getString(R.string.label_reader_type_garage_exit_with_loop);

                case 7:
                    return context.getString(R.string.label_reader_type_truns_tile);

                case 8:
                    return context.getString(R.string.label_reader_type_bathroom);

                case 9:
                    return context.getString(R.string.label_reader_type_stairway);

                case 17:
                    return context.getString(R.string.label_reader_type_offline);

                case 15:
                    return context.getString(R.string.label_reader_type_non_ble);

                case 16:
                    return context.getString(R.string.label_reader_type_apartment);

                case 12:
                    return context.getString(R.string.label_reader_type_wired_beacon);

                case 18:
                    return context.getString(R.string.label_reader_type_wireless);

            }
        }
        return "";
    }

    /**
     * Gives 0 when no predicate matches. The check order matches the label overload that takes
     * network data, so the code and the label agree for the same reader.
     */
    public static int getReaderType(KSReaderNetworkData networkData) {
        int readerType = 0;

        if (KSBLEServiceHelper.isAutomaticReader(networkData)) {
            readerType = 13;

        } else if (KSBLEServiceHelper.isWiredBeaconReader(networkData)) {
            readerType = 12;

        } else if (KSBLEServiceHelper.isGarageExitReaderWithLoop(networkData)) {
            readerType = 11;

        } else if (KSBLEServiceHelper.isGarageEntryReaderWithLoop(networkData)) {
            readerType = 10;

        } else if (KSBLEServiceHelper.isStairwayReader(networkData)) {
            readerType = 9;

        } else if (KSBLEServiceHelper.isBathroomReader(networkData)) {
            readerType = 8;

        } else if (KSBLEServiceHelper.isTurnsTileReader(networkData)) {
            readerType = 7;

        } else if (KSBLEServiceHelper.isGarageExitReader(networkData)) {
            readerType = 6;

        } else if (KSBLEServiceHelper.isGarageEntryReader(networkData)) {
            readerType = 5;

        } else if (KSBLEServiceHelper.isOccupancyReader(networkData)) {
            readerType = 4;

        } else if (KSBLEServiceHelper.isPerimeterReader(networkData)) {
            readerType = 3;

        } else if (KSBLEServiceHelper.isInteriorReader(networkData)) {
            readerType = 2;

        } else if (KSBLEServiceHelper.isElevatorReader(networkData)) {
            readerType = 1;

        } else if (KSBLEServiceHelper.isApartmentReader(networkData)) {
            readerType = 16;

        } else if (KSBLEServiceHelper.isOfflineReader(networkData)) {
            readerType = 17;

        } else if (KSBLEServiceHelper.isWirelessReader(networkData)) {
            readerType = 18;

        } else if (KSBLEServiceHelper.isNonBLEReader(networkData)) {
            readerType = 15;

        }

        return readerType;
    }

    /**
     * Values 1 to 6 select specific labels. Any other value, including 0 and negatives, falls to
     * the hands-free label, and only a null context gives "".
     */
    public static String getReaderModeOfOperation(Context context, int modeOfOperation) {

        if (context != null) {
            if (modeOfOperation == 1) {

                return context.getString(R.string.label_door_mode_operation_vkk);

            } else if (modeOfOperation == 2) { // for wave

                return context.getString(R.string.label_door_mode_operation_wave);

            } else if (modeOfOperation == 3) { // for App Tap

                return context.getString(R.string.label_door_mode_operation_app_tap);

            } else if (modeOfOperation == 4) { // for App Tap and PIN

                return context.getString(R.string.label_door_mode_operation_app_tap_pin);

            } else if (modeOfOperation == 5) { // for App Tap and biometric

                return context.getString(R.string.label_door_mode_operation_app_tap_biometric);

            } else if (modeOfOperation == 6) { // for Remote Unlock

                return context.getString(R.string.label_door_mode_operation_remote_unlock);

            } else {

                return context.getString(R.string.label_door_mode_operation_hands_free); // for hands free
            }
        }

        return "";

    }

    /**
     * Uses the label from the application manifest, resolved through the package manager, so a
     * string resource label is returned localized.
     */
    public static String getApplicationName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Check is last reader's refresh is performed with the 7 days or not? If not, start the refresh service
     *
     * @param context Context of component.
     */
    public static void refreshReadersIfDurationHasPassed(Context context) {
        // A readers fetch is enqueued only when all three hold: a non-null context, a valid user,
        // and 604800000 ms (7 × 24 × 3600 × 1000) elapsed since the stored refresh time.
        if (context != null) {
            if (KSBLEUtil.isValidUser()) {
                if (KSBLEUtil.hasDatePassed(KSAppPreference.getReadersRefreshTime(), 604800000L)) {
                    KSLogger.i(null, "KSBLEUtil", "BLE Manager Service Start: Readers data refresh");
                    Intent intent = new Intent("FETCH_READERS_DATA");
                    // The intent action names the work for KSUpdateReadersDataService, the same
                    // action scheduleMandatoryReaderRefreshService sends.
                    KSUpdateReadersDataService.enqueueWork(context, intent);
                }
            }
        }
    }

    /**
     * All three must hold: registered, PIN set and a non-null security token. An empty token
     * string still passes.
     */
    public static boolean isValidUser() {
        return KSAppPreference.isRegisterUser() && KSAppPreference.isPinSet() && KSAppPreference.getSecurityToken() != null;
    }

    /**
     * Returns "" when the context is null or the package cannot be found, and logs the lookup
     * failure.
     */
    public static String getAppVersionName(Context context) {
        String appVersion = "";
        try {
            if (context != null) {
                appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            KSLogger.exception(null, "KSBLEUtil", e);
        }

        return appVersion;
    }

    /**
     * Only the configured values 1 and 2 give a string ("1" or "2"). Any other value leaves the
     * result null, so callers must handle null.
     */
    public static String getAppConfiguredEnterpriseType() {
        String appConfiguredEnterpriseType = null;

        switch (KSConfigurationPreference.getAppConfiguredEnterpriseType()) {
            case 1:
                appConfiguredEnterpriseType = Integer.toString(1);
                break;

            case 2:
                appConfiguredEnterpriseType = Integer.toString(2);
                break;
        }

        return appConfiguredEnterpriseType;
    }

    /**
     * Uses the SDK's notification_color resource until a custom colour has been configured, then
     * the stored colour.
     */
    public static int getNotificationColor(Context context) {
        if (!KSConfigurationPreference.getIsNotificationColorConfigured()) {
            return ContextCompat.getColor(context, R.color.notification_color);
        } else {
            return KSConfigurationPreference.getNotificationColor();
        }
    }

    /**
     * A null or empty configured title falls back to the application label.
     */
    public static CharSequence getNotificationContentTitle(Context context) {
        if (TextUtils.isEmpty(KSConfigurationPreference.getNotificationContentTitle())) {
            return context.getApplicationInfo().loadLabel(context.getPackageManager());
        } else {
            return KSConfigurationPreference.getNotificationContentTitle();
        }
    }

    /**
     * A configured id of 0, or one that does not resolve in this context's resources, falls back
     * to the bundled icon. The transparent variant is used from Lollipop.
     */
    public static int getNotificationSmallIconResId(Context context) {

        int notificationIconRes = KSConfigurationPreference.getNotificationSmallIconResId();

        if (notificationIconRes == 0 || !isResourceExists(context, notificationIconRes)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notificationIconRes = R.drawable.ic_ble_notification_transparent;
            } else {
                notificationIconRes = R.drawable.ic_ble_notification;
            }
        }

        return notificationIconRes;
    }

    /**
     * Tries three sources in order: the configured text, then the dynamic resource pattern filled
     * with the application name, and last the fixed resource string if both are empty.
     */
    public static CharSequence getNotificationBLEServiceContentText(Context context) {

        CharSequence notificationBLEServiceContentText = KSConfigurationPreference.getNotificationBLEServiceContentText();

        if (TextUtils.isEmpty(notificationBLEServiceContentText)) {

            String applicationName = getApplicationName(context);
            if (!TextUtils.isEmpty(applicationName)) {
                // String.format puts the application name into the pattern held by the dynamic
                // content resource.
                notificationBLEServiceContentText = String.format(context.getString(R.string.notification_ble_service_dynamic_content), applicationName);
            }
        }

        if (TextUtils.isEmpty(notificationBLEServiceContentText)) {
            return context.getString(R.string.notification_ble_service_content);
        } else {
            return notificationBLEServiceContentText;
        }
    }

    /**
     * getResourceName throws NotFoundException for an id that does not resolve. That exception is
     * logged and reported as false, and a null context is false too.
     */
    private static boolean isResourceExists(Context context, int resourceId) {
        boolean resourceExists = false;

        // checks whether the resource exists for the integer ID

        if (context != null) {
            try {
                String resourceName = context.getResources().getResourceName(resourceId);
                if (resourceName != null) {
                    resourceExists = true;
                }
            } catch (Resources.NotFoundException e) {
                KSLogger.e(null, "KSBLEUtil", "Resource does not exist.");
            }
        }

        return resourceExists;
    }

    /**
     * Compares against one exact server message, ignoring case. A null argument throws
     * NullPointerException.
     */
    public static boolean isDallanexPresenceEnabledErrorMessage(String errorMsg) {
        return errorMsg.equalsIgnoreCase("You are not enabled for DallanexPresence.");
    }

    /**
     * Reports whether the system battery saver mode is currently on.
     */
    public static boolean isPowerSaverEnabled(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isPowerSaveMode();
    }

    /********* Remove User Data Started ********/

    /**
     * Stop BLE Service
     * Cancel morning alarms
     * Clear readers data and geofence
     * Remove SDK Preference Data
     * Delete PKOC Key Pair
     */
    public static void clearUserData() {

        // The steps run in this order: stop the BLE service, cancel alarms, queue database
        // clearing, remove the geofence, wipe preferences, clear the in-memory model, then delete
        // the key.
        KSBLEManager.getInstance().stopBLEService(); //stop Beacon service if running

        // Cancel User Morning Alarm
        KSLogger.i(null, "KSBLEUtil", "Request to cancel morning alarms");
        new KSMorningAlarmManager().cancelOfficeAlarm();

        // Database clearing and geofence removal need the application context and are skipped when
        // it is null. Preferences are still wiped below.
        Context context = DallanexManager.getInstance().getAppContext();
        if (context != null) {
            Intent intent = new Intent("CLEAR_USER_DATA");
            KSReadersDatabaseService.enqueueWork(context, intent);
            // The geofence-created flag must be read here, before clearAppPreferences wipes it a
            // few lines later.
            KSGeofenceUtil.removeGeofence(context, KSAppPreference.isGeofenceCreated());
        }

        // Remove SDK Preference Data
        boolean response = KSAppPreference.clearAppPreferences();
        // Only success is logged. A false result does not stop the remaining cleanup.
        if (response) {
            KSLogger.i(null, "KSBLEUtil", "Cleared Preference Data Successfully");
        }

        // Preferences hold only stored values, so the shared BLE service model singleton is
        // cleared separately.
        KSBLEServiceDataModel.getInstance().clearBLEServiceProperties();

        // Delete PKOC Key Pair
        try {
            // Key deletion is last and in its own try, so a failure there is logged and every
            // earlier step has already run.
            KSPKOCCredentialsManager.getInstance().deleteKey();
        } catch (Exception ex) {
            KSLogger.exception(null, "KSBLEUtil", ex);
        }
    }

    /******** Remove User Data Ended *******/

    /********  Dallanex Pending Tasks Started ********/

    public static void scheduleDallanexPendingTasks() {
        // Offline User
        KSOfflineUserPreferenceManager.scheduleServiceForOfflinePreferenceInSync();

        // May be null. refreshReadersIfDurationHasPassed checks for that and then does nothing.
        Context context = DallanexManager.getInstance().getAppContext();

        // Check PKOC Key Exists
        boolean isPKOCKeyPairMissing = false;

        try {
            // When it returns true, isPKOCKeySyncingRequired has already set the pending flag and
            // reset the refresh time itself.
            if (isPKOCKeySyncingRequired()) {
                isPKOCKeyPairMissing = true;
                KSLogger.d(null, "KSBLEUtil", "Either PKOC Key Pair does not exists or PKOC Key syncing required.");

                // A newly generated key pair is marked as pending upload, and the readers refresh
                // time is reset.
                if (Utils.generatePKOCKeyPairIfNotExists()) {

                    KSLogger.i(null, "KSBLEUtil", "New Key Pair generated successfully ");

                    KSAppPreference.setPKOCKeySyncingPending(true);

                    // Refresh Readers Data
                    KSAppPreference.resetReaderRefreshTime();

                } else {
                    // Generation returning false is told apart by checking for an existing key,
                    // but this only affects what is logged, and the upload job is scheduled either
                    // way.
                    if (KSPKOCCredentialsManager.getInstance().isKeyExists()) {
                        KSLogger.i(null, "KSBLEUtil", "New Key Pair already existed");
                    } else {
                        KSLogger.i(null, "KSBLEUtil", "Error While generated Key Pair");
                    }
                }

                // Schedule Service to send PKOC Key Pair
                scheduleUpdatePKOCCredentialsService();
            }
        } catch (Exception e) {
            KSLogger.exception(null, "KSBLEUtil", e);
            // After any exception the flag is cleared, so the readers refresh check below still
            // runs.
            isPKOCKeyPairMissing = false;
        }

        // Refresh Readers Data
        if (!isPKOCKeyPairMissing) {
            // When key work was scheduled this call, the duration-based readers refresh is
            // skipped.
            refreshReadersIfDurationHasPassed(context);
        }
    }

    /**
     * Runs the request on a new thread so the caller is not blocked. The outcome is only logged,
     * not returned or retried here.
     */
    public static void invokeBLEReliableRemoteUnlockAPI(final KSRemoteUnlock remoteUnlock) {

        new Thread(new Runnable() {

            @Override
            public void run() {

                KSBLEReliableRemoteUnlockAPI service = new KSBLEReliableRemoteUnlockAPI(remoteUnlock, new KSServiceCallback() {
                    @Override
                    public void onResponse(KSServiceResponse response) {

                        // A null error in the response counts as success.
                        if (response.getError() == null) {
                            KSLogger.i(null, "KSBLEUtil", "BLE Reliable Remote Unlock Operation executes as success");
                        } else {
                            KSLogger.i(null, "KSBLEUtil", "BLE Reliable Remote Unlock Operation executes as failure");
                        }
                    }
                });
                // executeRequest runs on the worker thread started above.
                service.executeRequest();
            }
        }).start();

    }

    /********  Dallanex Pending Tasks Ended ********/


    /******** Services Scheduling Started *******/

    public static void scheduleMandatoryReaderRefreshService(Context context) {

        // Resets the stored refresh time and then enqueues the fetch with no user or duration
        // check, unlike refreshReadersIfDurationHasPassed.
        KSAppPreference.resetReaderRefreshTime();

        Intent intent = new Intent("FETCH_READERS_DATA");
        KSUpdateReadersDataService.enqueueWork(context, intent);
    }

    public static void scheduleUpdatePKOCCredentialsService() {
        // Delegates to the credentials service's own job scheduling.
        KSUpdatePKOCCredentialsService.scheduleSUpdatePKOCCredentialsJob();
    }

    /******** Services Scheduling Ended *******/

    /******** Helper Methods Started *******/
    public static boolean isPKOCKeySyncingRequired() {
        // True when a key upload is already pending or no PKOC key exists. In that case it also
        // sets the pending flag and resets the readers refresh time, so calling it changes stored
        // state. An exception is logged and gives false.
        boolean isKeySyncingRequired = false;

        try {
            if (KSAppPreference.isPKOCKeySyncingPending() || !KSPKOCCredentialsManager.getInstance().isKeyExists()) {

                isKeySyncingRequired = true;

                KSLogger.i(null, "KSBLEUtil", "PKOC key pair does not exists or required syncing with server");

                KSAppPreference.setPKOCKeySyncingPending(true);

                // Refresh Readers Data
                KSAppPreference.resetReaderRefreshTime();
            }

        } catch (Exception e) {
            KSLogger.exception(null, "KSBLEUtil", e);
        }

        return isKeySyncingRequired;
    }

    /**
     * Splits the int into little-endian order, lowest byte first. For example, 0x01020304 gives
     * {0x04, 0x03, 0x02, 0x01}, which is the order saveMajorMinorValue relies on.
     */
    public static byte[] getBytesFromInt(int value) {
        byte[] data = new byte[4];

        data[3] = (byte) ((value & 0xff000000) >>> 24);
        data[2] = (byte) ((value & 0x00ff0000) >> 16);
        data[1] = (byte) ((value & 0x0000ff00) >> 8);
        data[0] = (byte) (value & 0x000000ff);

        return data;
    }
    /******** Helper Methods Ended *******/
}

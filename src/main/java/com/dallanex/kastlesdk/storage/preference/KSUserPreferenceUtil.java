package com.dallanex.kastlesdk.storage.preference;

import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi;
import com.dallanex.kastlesdk.services.api.KSUpdatePreferenceAPI;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * KSUserPreferenceUtil class acts as a bridge between preference storage layer and business logic.
 * This class also contains all the helper methods
 * </p>
 */
public class KSUserPreferenceUtil {

    /**
     * Log tag for parse and bit-check failures; it is the fully qualified class name.
     */
    private static final String TAG = KSUserPreferenceUtil.class.getName();

    public static void saveModeOfOperation(int modeOfOperation) {
        KSSharedPrefsUtil.putInt("mode_of_operation", modeOfOperation);
    }

    public static void saveSoundEnabled(boolean soundEnable) {
        KSSharedPrefsUtil.putBoolean("sound_enable", soundEnable);
    }

    public static void saveVibrateEnabled(boolean vibrateEnable) {
        KSSharedPrefsUtil.putBoolean("vibrate_enable", vibrateEnable);
    }

    public static void saveUnlockDoorDistance(int distance) {
        KSSharedPrefsUtil.putInt("unlock_door_rssi", distance);
    }

    /**
     * Value is minutes after midnight, as split by getOfficeStartHours and getOfficeStartMinutes.
     */
    public static void saveInTimeValues(int inValue) {
        KSSharedPrefsUtil.putInt("in_time_value", inValue);
    }

    public static void saveOutTimeValues(int outValue) {
        KSSharedPrefsUtil.putInt("out_time_value", outValue);
    }

    /**
     * Writes only sound, vibrate and unlock distance. Mode and schedule are written by
     * savePreferenceMode. A null settings object throws.
     */
    public static void saveUserPreferences(KSUserSettingModel settings) {
        saveSoundEnabled(settings.getSoundEnable());
        saveVibrateEnabled(settings.getVibrateEnable());
        saveUnlockDoorDistance(settings.getUnlockDoorDistance());
    }

    public static void saveWorkingDays(int valueWorkingDays) {
        KSSharedPrefsUtil.putInt("working_days", valueWorkingDays);
    }

    /**
     * <p>
     * save dirty state of preferences
     * </p>
     * @param preferenceDirtyState dirty state of preferences
     */
    public static void savePreferenceDirtyState(boolean preferenceDirtyState) {
        KSSharedPrefsUtil.putBoolean("is_preference_dirty_state", preferenceDirtyState);
    }

    /**
     * Returns the effective mode, not the stored user choice. Enterprise 4 forces 4. Enterprise 2
     * keeps a user choice of 4 or 2 and turns anything else into 2. Any other enterprise value
     * passes the user value through, default 1.
     */
    public static int getModeOfOperation() {
        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();
        int userModeOfOperation = KSSharedPrefsUtil.getInt("mode_of_operation", 1);

        if (enterpriseModeOfOperation == 4) {
            return 4;
        }

        if (enterpriseModeOfOperation == 2) {

            if (userModeOfOperation == 4
                    || userModeOfOperation == 2) {
                return userModeOfOperation;
            }

            return 2;
        }

        return userModeOfOperation;
    }

    /**
     * Raw stored choice without the enterprise override; use getModeOfOperation for the mode in
     * force.
     */
    public static int getUserModeOfOperation() {
        return KSSharedPrefsUtil.getInt("mode_of_operation", 1);
    }

    public static boolean getSoundEnabled() {
        return KSSharedPrefsUtil.getBoolean("sound_enable", false);
    }

    public static boolean getVibrateEnabled() {
        return KSSharedPrefsUtil.getBoolean("vibrate_enable", false);
    }

    public static int getUnlockDoorDistance() {
        return KSSharedPrefsUtil.getInt("unlock_door_rssi", 0);
    }

    public static int getInTimeValues() {
        // Default 480 minutes is 08:00.
        return KSSharedPrefsUtil.getInt("in_time_value", 480);
    }

    public static int getOutTimeValues() {
        // Default 1020 minutes is 17:00.
        return KSSharedPrefsUtil.getInt("out_time_value", 1020);
    }

    public static int getWorkingDays() {
        // Default 31 sets bits 1 through 16, Monday to Friday in the isWorkingDay mapping.
        return KSSharedPrefsUtil.getInt("working_days", 31);
    }

    /**
     * <p>
     * get dirty state of preferences
     * </p>
     * @return dirty state of preference
     */
    public static boolean getPreferenceDirtyState() {
        return KSSharedPrefsUtil.getBoolean("is_preference_dirty_state", false);
    }

    public static void clearPreferenceDirtyState() {
        // Removing the key makes getPreferenceDirtyState return its default false, the same as
        // saving false.
        KSSharedPrefsUtil.removeSpecificKeyValue("is_preference_dirty_state");
    }

    public static KSUserPreferenceModel getAppPreferences() {
        KSUserPreferenceModel userPreferences = new KSUserPreferenceModel();
        userPreferences.setSoundEnable(getSoundEnabled());
        userPreferences.setVibrateEnable(getVibrateEnabled());
        userPreferences.setUnlockDoorDistance(getUnlockDoorDistance());
        // Reports the effective mode after the enterprise override, so saving this model back may
        // differ from the stored user choice.
        userPreferences.setModeOfOperation(getModeOfOperation());
        userPreferences.setOfficeStartTime(getInTimeValues());
        userPreferences.setOfficeEndTime(getOutTimeValues());
        userPreferences.setWorkingDays(getWorkingDays());
        userPreferences.setEnterpriseModeOfOperation(KSAppPreference.getEnterpriseModeOfOperation());

        return userPreferences;
    }

    public static void savePreferenceMode(KSAdvanceSettingModel advanceSettingModel) {
        saveModeOfOperation(advanceSettingModel.getModeOfOperation());
        saveWorkingDays(advanceSettingModel.getWorkingDays());
        saveInTimeValues(advanceSettingModel.getOfficeStartTime());
        saveOutTimeValues(advanceSettingModel.getOfficeEndTime());
    }

    /**
     * <p>
     * get app preference from backend
     * </p>
     * @param serviceCallback service callback
     */
    public static void getAppPreferences(KSServiceCallback serviceCallback) {
        KSGetAppPreferenceApi getAppPrefsApi = new KSGetAppPreferenceApi(serviceCallback);
        getAppPrefsApi.executeRequest();
    }

    /**
     * <p>
     * processUserPreferenceModel
     * </p>
     * @param appPreferences user preference model to fill with derived values
     */
    public static void processUserPreferenceModel(KSUserPreferenceModel appPreferences) {
        // Null is ignored. Derived fields come from the values already in the model, not from
        // storage, except available modes, which come from the enterprise setting.
        if (null != appPreferences) {
            appPreferences.setAvailableModeOfOperations(getAvailableModeOfOperationForEnterprise());
            appPreferences.setWorkingDaysList(getWorkingDaysList(appPreferences.getWorkingDays()));
            appPreferences.setOfficeStartHours(getOfficeStartHours(appPreferences.getOfficeStartTime()));
            appPreferences.setOfficeStartMinutes(getOfficeStartMinutes(appPreferences.getOfficeStartTime()));
            appPreferences.setOfficeEndHours(getOfficeEndHours(appPreferences.getOfficeEndTime()));
            appPreferences.setOfficeEndMinutes(getOfficeEndMinutes(appPreferences.getOfficeEndTime()));
        }
    }

    /**
     * <p>
     * get available mode of operations for specified enterprise
     * </p>
     * @return available mode of operations
     */
    public static List<Integer> getAvailableModeOfOperationForEnterprise() {

        // An enterprise mode other than 1, 2 or 4 yields an empty list. Residential enterprises
        // never offer mode 2.
        List<Integer> modeOfOperations = new ArrayList<>();

        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();
        switch (enterpriseModeOfOperation) {
            case 1:
                modeOfOperations.add(1);
                if (!KSAppPreference.isEnterpriseTypeResidential()) {
                    modeOfOperations.add(2);
                }
                modeOfOperations.add(4);
                break;

            case 2:
                if (!KSAppPreference.isEnterpriseTypeResidential()) {
                    modeOfOperations.add(2);
                }
                modeOfOperations.add(4);
                break;

            case 4:
                modeOfOperations.add(4);
                break;
        }

        return modeOfOperations;
    }

    /**
     * <p>
     * get working days list
     * </p>
     * @param workingDays working days
     * @return working days list
     */
    public static List<Integer> getWorkingDaysList(int workingDays) {

        List<Integer> workingDaysList = new ArrayList<>();

        try {
            if ((workingDays & 1) == 1) {
                workingDaysList.add(1);
            }
            if ((workingDays & 2) == 2) {
                workingDaysList.add(2);
            }
            if ((workingDays & 4) == 4) {
                workingDaysList.add(4);
            }
            if ((workingDays & 8) == 8) {
                workingDaysList.add(8);
            }
            if ((workingDays & 16) == 16) {
                workingDaysList.add(16);
            }
            if ((workingDays & 32) == 32) {
                workingDaysList.add(32);
            }
            if ((workingDays & 64) == 64) {
                workingDaysList.add(64);
            }
        } catch (Exception e) {
            KSLogger.exception(null, TAG, e);
        }

        return workingDaysList;
    }

    /**
     * <p>
     * get working days
     * </p>
     * @param workingDaysList working days list
     * @return working days
     */
    public static int getWorkingDays(List<Integer> workingDaysList) {

        int workingDays = 0;
        if (workingDaysList.contains(1)) {
            workingDays |= 1;
        }
        if (workingDaysList.contains(2)) {
            workingDays |= 2;
        }
        if (workingDaysList.contains(4)) {
            workingDays |= 4;
        }
        if (workingDaysList.contains(8)) {
            workingDays |= 8;
        }
        if (workingDaysList.contains(16)) {
            workingDays |= 16;
        }
        if (workingDaysList.contains(32)) {
            workingDays |= 32;
        }
        if (workingDaysList.contains(64)) {
            workingDays |= 64;
        }

        return workingDays;
    }

    /**
     * <p>
     * get office start hours
     * </p>
     * @param officeStartTime office start time in minutes
     * @return office start hours
     */
    public static int getOfficeStartHours(int officeStartTime) {
        // Example: 480 gives 8. Java division truncates toward zero, so a negative sentinel such
        // as -2 gives 0.
        return officeStartTime / 60;
    }

    /**
     * <p>
     * get office end hours
     * </p>
     * @param officeEndTime office end time in minutes
     * @return office end hours
     */
    public static int getOfficeEndHours(int officeEndTime) {
        return officeEndTime / 60;
    }

    /**
     * <p>
     * get office start minutes
     * </p>
     * @param officeStartTime office start time in minutes
     * @return office start minutes
     */
    public static int getOfficeStartMinutes(int officeStartTime) {
        // Example: 510 gives 30. The remainder keeps the sign of the input, so -2 gives -2.
        return officeStartTime % 60;
    }

    /**
     * <p>
     * get office end minutes
     * </p>
     * @param officeEndTime office end time in minutes
     * @return office end minutes
     */
    public static int getOfficeEndMinutes(int officeEndTime) {
        return officeEndTime % 60;
    }

    /**
     * <p>
     * is valid working days
     * </p>
     * @param keyAdvanceSettingModel advance setting model
     * @return true if valid working days, false otherwise
     */
    public static boolean isValidWorkingDays(KSAdvanceSettingModel keyAdvanceSettingModel) {
        // True when either the bit mask or the list has been set. -1 and null are the unset
        // markers. This is the exact negation of isWorkingDaysDataNotInitialized.
        return keyAdvanceSettingModel.getWorkingDays() != -1
                || keyAdvanceSettingModel.getWorkingDaysList() != null;
    }

    /**
     * <p>
     * is working days data not initialized
     * </p>
     * @param keyAdvanceSettingModel advance setting model
     * @return true if not initialized, false otherwise
     */
    public static boolean isWorkingDaysDataNotInitialized(KSAdvanceSettingModel keyAdvanceSettingModel) {
        return keyAdvanceSettingModel.getWorkingDays() == -1
                && keyAdvanceSettingModel.getWorkingDaysList() == null;
    }

    /**
     * <p>
     * is office hours time data not initialized
     * </p>
     * @param keyAdvanceSettingModel advance setting model
     * @return true if not initialized, false otherwise
     */
    public static boolean isOfficeHoursTimeDataNotInitialized(KSAdvanceSettingModel keyAdvanceSettingModel) {
        // All six fields must still hold their unset markers: -2 for the minute totals, -4 for
        // hours, -8 for minutes.
        return keyAdvanceSettingModel.getOfficeStartTime() == -2
                && keyAdvanceSettingModel.getOfficeEndTime() == -2
                && keyAdvanceSettingModel.getOfficeStartHours() == -4
                && keyAdvanceSettingModel.getOfficeStartMinutes() == -8
                && keyAdvanceSettingModel.getOfficeEndHours() == -4
                && keyAdvanceSettingModel.getOfficeEndMinutes() == -8;
    }

    /**
     * <p>
     * is valid office hours time
     * </p>
     * @param keyAdvanceSettingModel advance setting model
     * @return true if valid office hours time, false otherwise
     */
    public static boolean isValidOfficeHoursTime(KSAdvanceSettingModel keyAdvanceSettingModel) {
        // Either form is enough: minutes since midnight, or separate hours and minutes. Start is
        // not required to be before end.
        return isValidOfficeTime(keyAdvanceSettingModel.getOfficeStartTime(), keyAdvanceSettingModel.getOfficeEndTime())
                || isValidOfficeHoursAndMinutes(keyAdvanceSettingModel.getOfficeStartHours(),
                keyAdvanceSettingModel.getOfficeStartMinutes(), keyAdvanceSettingModel.getOfficeEndHours(),
                keyAdvanceSettingModel.getOfficeEndMinutes());
    }

    /**
     * <p>
     * is foreground access mode
     * </p>
     * @return true if currently in foreground access mode, false otherwise
     */
    public static boolean isForegroundAccessMode() {
        // Mode 4 here and in the two checks below is read after the enterprise override, not from
        // the raw user choice.
        return getModeOfOperation() == 4;
    }

    /**
     * <p>
     * is hands free access mode
     * </p>
     * @return true if currently in hands free access mode, false otherwise
     */
    public static boolean isHandsFreeAccessMode() {
        return getModeOfOperation() == 1;
    }

    /**
     * <p>
     * is low power access mode
     * </p>
     * @return true if currently in low power access mode, false otherwise
     */
    public static boolean isLowPowerAccessMode() {
        return getModeOfOperation() == 2;
    }

    /**
     * <p>
     * is current time is working hours
     * </p>
     * @return true if current time is working hours, false otherwise
     */
    public static boolean isCurrentTimeIsWorkingHours() {
        // Day and time are each read from the device clock in its default time zone.
        return isWorkingDay() && isWorkingHours();
    }

    /**
     * <p>
     * is working day
     * </p>
     * @return true if today is marked as a working day, false otherwise
     */
    public static boolean isWorkingDay() {
        int workingDays = getWorkingDays();
        Calendar cal = Calendar.getInstance();
        // DAY_OF_WEEK constants do not depend on the locale's first day of the week, so the flag
        // mapping is fixed.
        switch (cal.get(Calendar.DAY_OF_WEEK)) {

            case Calendar.MONDAY:
                if ((workingDays & 1) == 1) {
                    return true;
                }
                break;

            case Calendar.TUESDAY:
                if ((workingDays & 2) == 2) {
                    return true;
                }
                break;

            case Calendar.WEDNESDAY:
                if ((workingDays & 4) == 4) {
                    return true;
                }
                break;

            case Calendar.THURSDAY:
                if ((workingDays & 8) == 8) {
                    return true;
                }
                break;

            case Calendar.FRIDAY:
                if ((workingDays & 16) == 16) {
                    return true;
                }
                break;

            case Calendar.SATURDAY:
                if ((workingDays & 32) == 32) {
                    return true;
                }
                break;

            case Calendar.SUNDAY:
                if ((workingDays & 64) == 64) {
                    return true;
                }
                break;
        }

        return false;
    }

    /**
     * <p>
     * is working hours
     * </p>
     * @return true if current time is from 30 minutes before office start time up to 60 minutes after
     * office end time, false otherwise
     */
    private static boolean isWorkingHours() {

        // With the defaults, the window is 450 to 1080 minutes, which is 07:30 to 18:00. Both ends
        // are inclusive to the minute.
        int inTimeMinutes = KSUserPreferenceUtil.getInTimeValues();
        inTimeMinutes -= 30;
        int outTimeMinutes = KSUserPreferenceUtil.getOutTimeValues();
        outTimeMinutes += 60;

        int inTimeHours = inTimeMinutes / 60;
        int inTimeOnlyMinutes = inTimeMinutes % 60;
        int outTimeHours = outTimeMinutes / 60;
        int outTimeOnlyMinutes = outTimeMinutes % 60;

        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        // Hours strictly between the bounds match any minute. The boundary hours check minutes
        // only against their own bound.
        return (hour > inTimeHours && hour < outTimeHours)
                || (hour == inTimeHours && minute >= inTimeOnlyMinutes)
                || (hour == outTimeHours && minute <= outTimeOnlyMinutes);
    }

    public static List<Integer> getHandsFreeEnableInstIdList() {
        List<Integer> instIds = new ArrayList<>();
        // Comma-separated integers. A null or empty string gives an empty list. Integer.parseInt
        // does not trim, so " 3" or an empty entry from ",," is logged and skipped.
        String strInstIds = KSAppPreference.getHandsFreeEnableInstIdList();
        if (!TextUtils.isEmpty(strInstIds)) {
            String[] instList = strInstIds.split(",");
            if (instList != null && instList.length > 0) {
                for (String inst : instList) {
                    try {
                        instIds.add(Integer.parseInt(inst));
                    } catch (NumberFormatException nfe) {
                        KSLogger.exception(null, TAG, nfe);
                    }
                }
            }
        }

        return instIds;
    }

    /**
     * <p>
     * update user preference to backend
     * </p>
     * @param preference user preference
     * @param serviceCallback service callback
     */
    public static void updateAppPreferences(KSUserPreferenceModel preference, KSServiceCallback serviceCallback) {
        // Sends the model as given. Nothing here validates it or marks the dirty state; the result
        // arrives only through serviceCallback.
        KSUpdatePreferenceAPI updatePreferenceApi = new KSUpdatePreferenceAPI(preference, serviceCallback);
        updatePreferenceApi.executeRequest();
    }

    /**
     * <p>
     * get office end time
     * </p>
     * @param officeEndHours office end hours
     * @param officeEndMinutes office end minutes
     * @return office end time in minutes
     */
    public static int getOfficeEndTime(int officeEndHours, int officeEndMinutes) {
        // Example: 17 and 0 give 1020. No range check is applied.
        return officeEndHours * 60 + officeEndMinutes;
    }

    /**
     * <p>
     * get office start time
     * </p>
     * @param officeStartHours office start hours
     * @param officeStartMinutes office start minutes
     * @return office start time in minutes
     */
    public static int getOfficeStartTime(int officeStartHours, int officeStartMinutes) {
        return officeStartHours * 60 + officeStartMinutes;

    }

    /**
     * <p>
     * is valid office hours and minutes
     * </p>
     * @param officeStartHours office start hours
     * @param officeStartMins office start minutes
     * @param officeEndHours office end hours
     * @param officeEndMins office end minutes
     * @return true if all the given time and valid hours and minutes format, false otherwise
     */
    private static boolean isValidOfficeHoursAndMinutes(int officeStartHours, int officeStartMins, int officeEndHours,
                                                        int officeEndMins) {

        // Hours must be in 0..23 and minutes in 0..59 for both start and end. -4 and -8 are the
        // unset markers.
        return officeStartHours != -4
                && officeStartMins != -8
                && officeEndHours != -4
                && officeEndMins != -8
                && officeStartHours >= 0 && officeStartHours < 24
                && officeStartMins >= 0 && officeStartMins < 60
                && officeEndHours >= 0 && officeEndHours < 24
                && officeEndMins >= 0 && officeEndMins < 60;
    }

    /**
     * <p>
     * is valid office time
     * </p>
     * @param officeStartTime office start time
     * @param officeEndTime office end time
     * @return true if both times are set and lie within a day in minutes, false otherwise
     */
    private static boolean isValidOfficeTime(int officeStartTime, int officeEndTime) {

        // Both values must lie in 0..1439, the minutes of one day. -2 is the unset marker.
        return officeStartTime != -2
                && officeEndTime != -2
                && officeStartTime >= 0 && officeStartTime < 1440
                && officeEndTime >= 0 && officeEndTime < 1440;
    }

    /**
     * <p>
     * is valid reader unlock distance
     * </p>
     * @param readerUnlockDistance reader unlock distance
     * @return true if valid reader unlock distance, false otherwise
     */
    public static boolean isValidReaderUnlockDistance(int readerUnlockDistance) {
        // Inclusive range -4..4. This is the value stored under "unlock_door_rssi".
        return readerUnlockDistance >= -4
                && readerUnlockDistance <= 4;
    }

    /**
     * <p>
     * is valid user preferred mode of operation
     * </p>
     * @param preferredModeOfOperation user preferred mode of operation
     * @return true if valid user preferred mode of operation, false otherwise
     */
    public static boolean isValidUserPreferredModeOfOperation(int preferredModeOfOperation) {
        // Only 1 (hands free), 2 (low power) and 4 (foreground) are accepted, matching the
        // is*AccessMode checks.
        return preferredModeOfOperation == 1
                || preferredModeOfOperation == 2
                || preferredModeOfOperation == 4;
    }
}

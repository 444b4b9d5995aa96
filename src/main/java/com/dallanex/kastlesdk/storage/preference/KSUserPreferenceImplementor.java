/*
 * Deprecated implementation of KSUserPreferenceInteractor that stores each user setting under its
 * own key through KSSharedPrefsUtil and reads each back with a fixed default. The bulk save
 * methods fan out to the single-field savers, and getAppPreferences builds a KSUserPreferenceModel
 * from the getters. The effective mode of operation combines the stored user mode with the
 * enterprise mode from KSAppPreference.
 */
package com.dallanex.kastlesdk.storage.preference;

import com.dallanex.kastlesdk.KSUserPreferenceInteractor;

/**
 * This class implements interface provided by dallanex sdk to consumer app to access user settings.
 */

@Deprecated
public class KSUserPreferenceImplementor implements KSUserPreferenceInteractor {

    @Override
    public void saveModeOfOperation(int mode) {
        KSSharedPrefsUtil.putInt("mode_of_operation", mode);
    }

    @Override
    public void saveSoundEnabled(boolean isEnable) {
        KSSharedPrefsUtil.putBoolean("sound_enable", isEnable);
    }

    @Override
    public void saveVibrateEnabled(boolean isEnable) {
        KSSharedPrefsUtil.putBoolean("vibrate_enable", isEnable);
    }

    @Override
    public void saveUnlockDoorDistance(int distance) {
        KSSharedPrefsUtil.putInt("unlock_door_rssi", distance);
    }

    @Override
    public void saveInTimeValues(int timeInMinute) {
        KSSharedPrefsUtil.putInt("in_time_value", timeInMinute);
    }

    @Override
    public void saveOutTimeValues(int timeInMinute) {
        KSSharedPrefsUtil.putInt("out_time_value", timeInMinute);
    }

    /**
     * Persists only sound, vibrate and unlock distance; mode, working days and office times are
     * saved by savePreferenceMode.
     */
    @Override
    public void saveUserPreferences(KSUserSettingModel model) {
        saveSoundEnabled(model.getSoundEnable());
        saveVibrateEnabled(model.getVibrateEnable());
        saveUnlockDoorDistance(model.getUnlockDoorDistance());
    }

    @Override
    public void saveWorkingDays(int bitMask) {
        KSSharedPrefsUtil.putInt("working_days", bitMask);
    }

    @Override
    public int getModeOfOperation() {
        int enterpriseModeOfOperation = KSAppPreference.getEnterpriseModeOfOperation();

        // Falls back to 1 when no user mode has been saved.
        int modeOfOperation = KSSharedPrefsUtil.getInt("mode_of_operation", 1);

        // An enterprise mode of 4 always wins; an enterprise mode of 2 overrides any user mode other than 2 or 4
        if (enterpriseModeOfOperation == 4) {
            return enterpriseModeOfOperation;
        }
        else {
            // Example: enterprise 2 with stored mode 1 returns 2, enterprise 2 with stored mode 4
            // returns 4, enterprise 4 returns 4 whatever is stored, and any other enterprise value
            // returns the stored mode.
            if (enterpriseModeOfOperation == 2) {
                if (modeOfOperation != 4 && modeOfOperation != 2) {
                    return 2;
                }
            }
        }

        return modeOfOperation;
    }

    /**
     * Returns the stored user mode without the enterprise override applied by getModeOfOperation.
     */
    public int getUserModeOfOperation() {
        return KSSharedPrefsUtil.getInt("mode_of_operation", 1);
    }

    @Override
    public boolean getSoundEnabled() {
        return KSSharedPrefsUtil.getBoolean("sound_enable", false);
    }

    @Override
    public boolean getVibrateEnabled() {
        return KSSharedPrefsUtil.getBoolean("vibrate_enable", false);
    }

    @Override
    public int getUnlockDoorDistance() {
        return KSSharedPrefsUtil.getInt("unlock_door_rssi", 0);
    }

    @Override
    public int getInTimeValues() {
        // Returns 480 (8 × 60) until a value is saved; getOutTimeValues likewise returns 1020 (17
        // × 60).
        return KSSharedPrefsUtil.getInt("in_time_value", 480);
    }

    @Override
    public int getOutTimeValues() {
        return KSSharedPrefsUtil.getInt("out_time_value", 1020);
    }

    @Override
    public int getWorkingDays() {
        // Default 31 has the lowest five bits set in the mask written by saveWorkingDays.
        return KSSharedPrefsUtil.getInt("working_days", 31);
    }

    @Override
    public KSUserPreferenceModel getAppPreferences() {
        KSUserPreferenceModel model = new KSUserPreferenceModel();
        model.setSoundEnable(getSoundEnabled());
        model.setVibrateEnable(getVibrateEnabled());
        model.setUnlockDoorDistance(getUnlockDoorDistance());
        // Stores the effective mode with any enterprise override applied, not the user's own
        // choice; the raw enterprise value is set separately below.
        model.setModeOfOperation(getModeOfOperation());
        model.setOfficeStartTime(getInTimeValues());
        model.setOfficeEndTime(getOutTimeValues());
        model.setWorkingDays(getWorkingDays());
        model.setEnterpriseModeOfOperation(KSAppPreference.getEnterpriseModeOfOperation());
        return model;
    }

    @Override
    public void savePreferenceMode(KSAdvanceSettingModel model) {
        // Each field is its own synchronous commit, so four separate writes happen and they are
        // not applied as one unit.
        saveModeOfOperation(model.getModeOfOperation());
        saveWorkingDays(model.getWorkingDays());
        saveInTimeValues(model.getOfficeStartTime());
        saveOutTimeValues(model.getOfficeEndTime());
    }

}

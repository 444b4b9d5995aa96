/*
 * Reads and writes the locally stored user preferences. Mode, sound, vibration, unlock distance,
 * in and out times and working days each have a save method and a matching getter. Whole models
 * are saved through saveUserPreferences and savePreferenceMode and read back together through
 * getAppPreferences.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

/**
 * Interactor for the locally stored user preferences.
 */
public interface KSUserPreferenceInteractor {
    void saveModeOfOperation(int mode);

    void saveSoundEnabled(boolean isEnable);

    void saveVibrateEnabled(boolean isEnable);

    void saveUnlockDoorDistance(int distance);

    void saveInTimeValues(int timeInMinute);

    void saveOutTimeValues(int timeInMinute);

    void saveUserPreferences(KSUserSettingModel model);

    /**
     * Working days travel as a single int bit mask, and getWorkingDays hands back the same form.
     */
    void saveWorkingDays(int bitMask);

    int getModeOfOperation();

    boolean getSoundEnabled();

    boolean getVibrateEnabled();

    int getUnlockDoorDistance();

    int getInTimeValues();

    int getOutTimeValues();

    int getWorkingDays();

    KSUserPreferenceModel getAppPreferences();

    void savePreferenceMode(KSAdvanceSettingModel model);
}

/*
 * Mutable holder for sound, vibrate and unlock-distance settings, with plain getters and setters
 * and no checks; saveUserPreferences copies all three into shared preferences.
 */
package com.dallanex.kastlesdk.storage.preference;

public class KSUserSettingModel {

    private boolean mIsSoundEnable;
    private boolean mIsVibrateEnable;
    /**
     * Any int is accepted here; a caller wanting range checks must call
     * isValidReaderUnlockDistance first, which allows -4 through 4.
     */
    private int mUnlockDoorDistance;

    public boolean getSoundEnable() {
        return mIsSoundEnable;
    }

    public boolean getVibrateEnable() {
        return mIsVibrateEnable;
    }

    public int getUnlockDoorDistance() {
        return mUnlockDoorDistance;
    }

    public void setSoundEnable(boolean value) {
        this.mIsSoundEnable = value;
    }

    public void setVibrateEnable(boolean value) {
        this.mIsVibrateEnable = value;
    }

    public void setUnlockDoorDistance(int value) {
        this.mUnlockDoorDistance = value;
    }
}

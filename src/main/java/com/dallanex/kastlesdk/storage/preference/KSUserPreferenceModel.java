/*
 * Mutable holder for user preference values, with plain getters and setters that do no validation
 * and compute nothing. Some settings appear in two forms: deprecated int fields for the
 * working-day mask, office times and enterprise mode, which
 * KSUserPreferenceImplementor.getAppPreferences fills, and non-deprecated list and hour and minute
 * fields. Nothing in this class keeps the two forms in step, so whoever builds a model decides
 * which set is filled.
 */
package com.dallanex.kastlesdk.storage.preference;

import java.util.List;

/**
 * This class provides object to store user preference from application.
 */
public class KSUserPreferenceModel {

    private boolean mIsSoundEnable;
    private boolean mIsVibrateEnable;
    /**
     * Read from the key unlock_door_rssi by the implementor, which yields 0 when unset.
     */
    private int mUnlockDoorDistance;
    /**
     * When built by getAppPreferences this is the effective mode after the enterprise override,
     * not the stored user choice.
     */
    private int mModeOfOperation;
    private int mEnterpriseModeOfOperation;
    /**
     * Bit mask as written by saveWorkingDays; the implementor reads 31 when none is stored.
     */
    private int mWorkingDays;
    /**
     * One int per time, unlike the hour and minute pairs below; the implementor's defaults are 480
     * for start and 1020 for end.
     */
    private int mOfficeStartTime;
    private int mOfficeEndTime;

    /**
     * Both lists start null and stay null until set. Their getters return the stored reference
     * itself, so changes made through a returned list show up in this model.
     */
    private List<Integer> mAvailableModeOfOperations;
    private List<Integer> mWorkingDaysList;

    /**
     * Default to 0 and are not derived from mOfficeStartTime or mOfficeEndTime; a caller must set
     * them explicitly.
     */
    private int mOfficeStartHours;
    private int mOfficeStartMinutes;
    private int mOfficeEndHours;
    private int mOfficeEndMinutes;

    public boolean isSoundEnable() {
        return mIsSoundEnable;
    }

    public boolean isVibrateEnable() {
        return mIsVibrateEnable;
    }

    @Deprecated
    public int getWorkingDays() {
        return mWorkingDays;
    }

    public int getModeOfOperation() {
        return mModeOfOperation;
    }

    @Deprecated
    public int getOfficeStartTime() {
        return mOfficeStartTime;
    }

    @Deprecated
    public int getOfficeEndTime() {
        return mOfficeEndTime;
    }

    public int getUnlockDoorDistance() {
        return mUnlockDoorDistance;
    }

    @Deprecated
    public int getEnterpriseModeOfOperation() {
        return mEnterpriseModeOfOperation;
    }

    public void setUnlockDoorDistance(int mUnlockDoorDistance) {
        this.mUnlockDoorDistance = mUnlockDoorDistance;
    }

    public void setSoundEnable(boolean mIsSoundEnable) {
        this.mIsSoundEnable = mIsSoundEnable;
    }

    public void setVibrateEnable(boolean mIsVibrateEnable) {
        this.mIsVibrateEnable = mIsVibrateEnable;
    }

    public void setModeOfOperation(int mModeOfOperation) {
        this.mModeOfOperation = mModeOfOperation;
    }

    @Deprecated
    public void setWorkingDays(int mWorkingDays) {
        this.mWorkingDays = mWorkingDays;
    }

    @Deprecated
    public void setOfficeStartTime(int mOfficeStartTime) {
        this.mOfficeStartTime = mOfficeStartTime;
    }

    @Deprecated
    public void setOfficeEndTime(int mOfficeEndTime) {
        this.mOfficeEndTime = mOfficeEndTime;
    }

    @Deprecated
    public void setEnterpriseModeOfOperation(int mode) {
        this.mEnterpriseModeOfOperation = mode;
    }

    /**
     * May return null when no list was set, for example on models built by getAppPreferences.
     */
    public List<Integer> getAvailableModeOfOperations() {
        return mAvailableModeOfOperations;
    }

    public void setAvailableModeOfOperations(List<Integer> mAvailableModeOfOperations) {
        this.mAvailableModeOfOperations = mAvailableModeOfOperations;
    }

    /**
     * Independent of the int mask in getWorkingDays; setting one does not update the other.
     */
    public List<Integer> getWorkingDaysList() {
        return mWorkingDaysList;
    }

    public void setWorkingDaysList(List<Integer> mWorkingDaysList) {
        this.mWorkingDaysList = mWorkingDaysList;
    }

    /**
     * Returns 0 unless setOfficeStartHours was called, even when mOfficeStartTime holds a value.
     */
    public int getOfficeStartHours() {
        return mOfficeStartHours;
    }

    public void setOfficeStartHours(int mOfficeStartHours) {
        this.mOfficeStartHours = mOfficeStartHours;
    }

    public int getOfficeStartMinutes() {
        return mOfficeStartMinutes;
    }

    public void setOfficeStartMinutes(int mOfficeStartMinutes) {
        this.mOfficeStartMinutes = mOfficeStartMinutes;
    }

    public int getOfficeEndHours() {
        return mOfficeEndHours;
    }

    public void setOfficeEndHours(int mOfficeEndHours) {
        this.mOfficeEndHours = mOfficeEndHours;
    }

    public int getOfficeEndMinutes() {
        return mOfficeEndMinutes;
    }

    public void setOfficeEndMinutes(int mOfficeEndMinutes) {
        this.mOfficeEndMinutes = mOfficeEndMinutes;
    }
}

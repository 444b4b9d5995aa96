/*
 * Holds the app's advance settings as plain fields, with negative marks standing for values that
 * were never set. Only the mode, the office start and end times, and the working days have
 * setters. The hour and minute fields therefore keep their marks, and the list stays null, unless
 * they are set by other means. The distinct marks let a reader tell which field is unset.
 */
package com.dallanex.kastlesdk.storage.preference;

import java.util.List;

/**
 * Advance settings the app saves: BLE mode, office hours and working days. A value the app did not set keeps
 * its "not set" mark (working days -1, office time -2, hours -4, minutes -8).
 */
public class KSAdvanceSettingModel {

    /**
     * Defaults to 0, which is none of the 1, 2 or 4 modes listed on
     * KSAppPreference.getEnterpriseModeOfOperation.
     */
    private int modeOfOperation;
    private int officeStartTime = -2;
    private int officeEndTime = -2;
    private int officeStartHours = -4;
    private int officeEndHours = -4;
    private int officeStartMinutes = -8;
    private int officeEndMinutes = -8;
    private int workingDays = -1;
    /**
     * This class has no setter for the list, so it stays null unless filled by other means; check
     * for null before iterating.
     */
    private List<Integer> workingDaysList;

    public int getModeOfOperation() {
        return modeOfOperation;
    }

    public void setModeOfOperation(int modeOfOperation) {
        this.modeOfOperation = modeOfOperation;
    }

    public int getOfficeStartTime() {
        return officeStartTime;
    }

    public void setOfficeStartTime(int officeStartTime) {
        this.officeStartTime = officeStartTime;
    }

    public int getOfficeEndTime() {
        return officeEndTime;
    }

    public void setOfficeEndTime(int officeEndTime) {
        this.officeEndTime = officeEndTime;
    }

    public int getOfficeStartHours() {
        return officeStartHours;
    }

    public int getOfficeEndHours() {
        return officeEndHours;
    }

    public int getOfficeStartMinutes() {
        return officeStartMinutes;
    }

    public int getOfficeEndMinutes() {
        return officeEndMinutes;
    }

    public int getWorkingDays() {
        return workingDays;
    }

    public void setWorkingDays(int workingDays) {
        this.workingDays = workingDays;
    }

    public List<Integer> getWorkingDaysList() {
        return workingDaysList;
    }
}

/*
 * One entry of the unit list: the unit's id and number from the JSON, plus its residents as User
 * objects, which build their own display names.
 */
package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A unit with the residents who live there.
 */
public class UnitData {

    @SerializedName("units_id")
    @Expose
    private String unitsId;
    @SerializedName("unit_number")
    @Expose
    private String unitNumber;
    /**
     * Null when the JSON has no resident_list; an empty array gives an empty list.
     */
    @SerializedName("resident_list")
    @Expose
    private java.util.List<User> residentList;

    public String getUnitsId() { return unitsId; }
    public void setUnitsId(String unitsId) { this.unitsId = unitsId; }
    public String getUnitNumber() { return unitNumber; }
    public void setUnitNumber(String unitNumber) { this.unitNumber = unitNumber; }
    public java.util.List<User> getResidentList() { return residentList; }
    public void setResidentList(java.util.List<User> residentList) { this.residentList = residentList; }
}

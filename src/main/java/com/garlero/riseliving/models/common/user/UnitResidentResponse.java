/*
 * Top level of the unit-resident answer: an error text and the list of UnitData, each of which
 * holds its own residents.
 */
package com.garlero.riseliving.models.common.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The units of the signed-in resident, each with its residents.
 */
public class UnitResidentResponse {

    @SerializedName("error_message")
    @Expose
    private String errorMessage;
    /**
     * Null when unit_data is absent, so check it before looping.
     */
    @SerializedName("unit_data")
    @Expose
    private java.util.List<UnitData> unitData;

    public String getErrorMessage() { return errorMessage; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public java.util.List<UnitData> getUnitData() { return unitData; }
    public void setUnitData(java.util.List<UnitData> unitData) { this.unitData = unitData; }
}

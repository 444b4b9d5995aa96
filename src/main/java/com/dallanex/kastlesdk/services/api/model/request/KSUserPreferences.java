/*
 * Preference record with an ID, a name, a value and an operation type, each mapped by Gson to a
 * key of the same name. The accessors use getId and setId while the field and key are "ID", and
 * the unset int fields serialize as 0.
 */
package com.dallanex.kastlesdk.services.api.model.request;

import com.google.gson.annotations.SerializedName;

public class KSUserPreferences {

    @SerializedName("ID")
    private int ID;

    @SerializedName("Name")
    private String Name;

    @SerializedName("Value")
    private int Value;

    @SerializedName("OperationType")
    private int OperationType;

    public int getId() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public int getValue() {
        return Value;
    }

    public int getOperationType() {
        return OperationType;
    }

    public void setId(int ID) {
        this.ID = ID;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setValue(int Value) {
        this.Value = Value;
    }

    public void setOperationType(int OperationType) {
        this.OperationType = OperationType;
    }
}

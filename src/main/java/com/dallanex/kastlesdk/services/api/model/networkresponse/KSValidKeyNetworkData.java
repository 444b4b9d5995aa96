/*
 * One entry of a reader's ValidKeys list: Gson fills the BLE key and its valid-date string. The
 * reader id and the int id have no annotations and are set through their setters.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class KSValidKeyNetworkData {

    @SerializedName("BleKey")
    @Expose
    private String bleKey;

    @SerializedName("ValidDate")
    @Expose
    private String validDate;

    private Integer readerId;

    private int id;

    public String getBleKey() {
        return bleKey;
    }

    public void setBleKey(String bleKey) {
        this.bleKey = bleKey;
    }

    public String getValidDate() {
        return validDate;
    }

    public void setValidDate(String validDate) {
        this.validDate = validDate;
    }

    public Integer getReaderId() {
        return readerId;
    }

    public void setReaderId(Integer readerId) {
        this.readerId = readerId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

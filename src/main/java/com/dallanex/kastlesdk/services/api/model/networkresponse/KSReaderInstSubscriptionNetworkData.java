/*
 * Gson model of a building's module subscription that is also a Room row; the row id belongs to
 * the local table and does not come from the server's keys.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A module subscribed for a building (table reader_inst_subscription; module 73: touchless elevator).
 */
@Entity(tableName = "reader_inst_subscription")
public class KSReaderInstSubscriptionNetworkData {

    /**
     * This field has no SerializedName or Expose, so a Gson instance that honours Expose neither
     * reads nor writes it. While it is null, Room generates the id on insert, so inserting the
     * same subscription twice produces two rows.
     */
    @PrimaryKey(autoGenerate = true)
    private Integer id;

    /**
     * BuildingId is a plain column, not the key, so one building can have several rows.
     */
    @SerializedName("BuildingId")
    @Expose
    private Integer buildingId;

    @SerializedName("InstId")
    @Expose
    private Integer instId;

    @SerializedName("ModuleId")
    @Expose
    private Integer moduleId;

    @SerializedName("ModuleName")
    @Expose
    private String moduleName;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(Integer buildingId) {
        this.buildingId = buildingId;
    }

    public Integer getInstId() {
        return instId;
    }

    public void setInstId(Integer instId) {
        this.instId = instId;
    }

    public Integer getModuleId() {
        return moduleId;
    }

    public void setModuleId(Integer moduleId) {
        this.moduleId = moduleId;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }
}

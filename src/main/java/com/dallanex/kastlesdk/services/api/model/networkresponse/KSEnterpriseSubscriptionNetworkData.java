/*
 * Read-only Gson model of one subscribed module, holding a module id and a geofence flag.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A module the enterprise subscribes to.
 */
public class KSEnterpriseSubscriptionNetworkData {

    @SerializedName("ModuleId")
    @Expose
    private Integer moduleId;

    /**
     * Boolean, not boolean, so an absent flag is null and unboxing it in a condition throws; the
     * getter keeps the is prefix inside its name, getIsGeofenceAtReaderGroup.
     */
    @SerializedName("IsGeofenceAtReaderGroup")
    @Expose
    private Boolean isGeofenceAtReaderGroup;

    public Integer getModuleId() {
        return moduleId;
    }

    public Boolean getIsGeofenceAtReaderGroup() {
        return isGeofenceAtReaderGroup;
    }
}

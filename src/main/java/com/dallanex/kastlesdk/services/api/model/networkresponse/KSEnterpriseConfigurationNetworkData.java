/*
 * Read-only pair of a property id and a string value, filled by Gson; it has the same shape as
 * KSDeviceAttribute but is a separate type.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A setting of the enterprise (5: mode of operation).
 */
public class KSEnterpriseConfigurationNetworkData {

    /**
     * Boxed Integer, null when absent, so use equals or check for null before unboxing.
     */
    @SerializedName("PropertyId")
    @Expose
    private Integer propertyId;

    @SerializedName("Value")
    @Expose
    private String value;

    public Integer getPropertyId() {
        return propertyId;
    }

    public String getValue() {
        return value;
    }
}

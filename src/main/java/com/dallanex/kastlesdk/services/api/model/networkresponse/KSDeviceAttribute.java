/*
 * Read-only Gson model of one property id and value pair; the value always arrives as a string, so
 * any numeric meaning has to be parsed from it.
 */
package com.dallanex.kastlesdk.services.api.model.networkresponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A device attribute the enterprise sets (1: device calibration).
 */
public class KSDeviceAttribute {

    /**
     * Boxed, so a missing PropertyId is null; comparing it with == against an int unboxes it and
     * throws on null.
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

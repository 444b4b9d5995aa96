package com.garlero.riseliving.models.common.property

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The settings of the signed-in user's property.
 */
class ValidateSettingsResponse {

    @SerializedName("data")
    @Expose
    var propertyData: PropertyData? = null
}

package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The properties a resident can sign up to.
 */
class PropertyListResponse {

    @SerializedName("data")
    @Expose
    var propertyListData: PropertiesResponse? = null
}

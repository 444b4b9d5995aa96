package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The units of a property a resident can sign up to.
 */
class UnitListResponse {

    @SerializedName("data")
    @Expose
    var unitListData: UnitsResponse? = null
}

package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The users the users list gives for a filter.
 */
class UserContactListResponse {

    @Expose
    @SerializedName("data")
    var data: ArrayList<UserContact>? = null
}

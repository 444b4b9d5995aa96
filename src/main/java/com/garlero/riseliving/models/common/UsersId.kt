package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user a record names (its author, who booked it...).
 */
open class UsersId {

    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null
}

package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** A user a work order notifies (the resident it was made for): name and phone. */
open class NotifyId : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null

    @Expose
    @SerializedName("phone_number")
    var phoneNumber: String? = null
}

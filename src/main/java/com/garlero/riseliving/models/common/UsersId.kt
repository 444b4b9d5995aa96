package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** A user as a service record names them (its author). */
open class UsersId : RealmObject() {

    /**
     * Every field is nullable and stays null when the response leaves it out.
     */
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null

    // Work-order list: the author's avatar, or their initials on their colour
    @Expose
    @SerializedName("profile_img")
    var profileImg: String? = null

    /**
     * Read together with colour when there is no avatar.
     */
    @Expose
    @SerializedName("symbol_name")
    var symbolName: String? = null

    @Expose
    @SerializedName("colour")
    var colour: String? = null
}

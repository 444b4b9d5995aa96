package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/**
 * A user of the property as the users list gives them (residents of a unit, staff...), stored in the local database.
 */
open class UserContact : RealmObject() {

    @PrimaryKey
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null

    @Expose
    @SerializedName("user_type_id")
    var userTypeId: String? = null

    @Expose
    @SerializedName("units_id")
    var unitsId: String? = null
}

/*
 * Holds a user's id, first and last name and display name as Gson reads them. Realm stores it, and
 * because it is Serializable it can also be put into an Intent or Bundle extra.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

import java.io.Serializable

/** The staff user who added a labor or a material. */
open class AddedBy : RealmObject(), Serializable {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("firstname")
    var firstName: String? = null

    @Expose
    @SerializedName("lastname")
    var lastName: String? = null

    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null
}

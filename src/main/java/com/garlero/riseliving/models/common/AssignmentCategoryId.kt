/*
 * Stored in Realm and filled by Gson from the keys _id and name; either field stays null when its
 * key is missing.
 */
package com.garlero.riseliving.models.common

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** The category of an assignment. */
open class AssignmentCategoryId : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
}

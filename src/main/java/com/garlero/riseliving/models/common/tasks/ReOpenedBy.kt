package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** Who reopened a work order or a task. */
open class ReOpenedBy : RealmObject() {

    /**
     * Any of the three names may be missing, and userDisplayName is its own field, not built from
     * these two.
     */
    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    // Staff work-order detail
    @Expose
    @SerializedName("user_display_name")
    var userDisplayName: String? = null
}

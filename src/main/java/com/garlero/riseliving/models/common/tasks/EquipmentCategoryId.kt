package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** A named item a work order or task refers to: its equipment category, its equipment, its suite. */
open class EquipmentCategoryId : RealmObject() {

    /**
     * Both fields stay null when the server leaves them out, so read them null-safely.
     */
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null
}

package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** A task's estimate of a work order (hours, cost, parts), accepted 0 (open), 1 (approved) or 2 (declined). */
open class Estimation : RealmObject() {

    @Expose
    @SerializedName("tasks_id")
    var taskId: String? = null

    @Expose
    @SerializedName("accepted")
    var accepted: Int? = null

    @Expose
    @SerializedName("hours")
    var hours: String? = null

    @Expose
    @SerializedName("cost")
    var cost: String? = null

    @Expose
    @SerializedName("parts")
    var parts: String? = null

    @Expose
    @SerializedName("notes")
    var notes: String? = null
}

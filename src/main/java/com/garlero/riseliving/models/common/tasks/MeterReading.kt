package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject

/** A meter of a PM task: its name (reading) and the value read when the task is completed. */
open class MeterReading : RealmObject() {

    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("reading")
    var reading: String? = null

    @Expose
    @SerializedName("value")
    var value: String? = null
}

package com.garlero.riseliving.models.common.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The work order a task belongs to, as the task list shows it: the resident's entry permission, pet, estimate. */
class ServiceIdTasks {

    @Expose
    @SerializedName("permission_to_enter")
    var permissionToEnter: Boolean? = null

    @Expose
    @SerializedName("have_pet")
    var havePet: Boolean? = null

    @Expose
    @SerializedName("estimate_needed")
    var estimateNeeded: Boolean? = null
}

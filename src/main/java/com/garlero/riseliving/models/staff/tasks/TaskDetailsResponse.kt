package com.garlero.riseliving.models.staff.tasks

import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A task as the server answers a read, accept, close, completion or deletion, with its message. */
class TaskDetailsResponse {

    @Expose
    @SerializedName("result")
    var taskResult: ResultTasks? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    val message: String?
        get() = msg
}

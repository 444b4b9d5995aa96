/*
 * Gson unwraps two levels, the "data" object and its "results" array, into a list of ResultTasks;
 * if either level is missing, the value is null.
 */
package com.garlero.riseliving.models.staff.lists

import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of tasks (`/api/tasks`). */
class TaskListResponse {

    @Expose
    @SerializedName("data")
    var taskListResponseData: TaskListResponseData? = null

    class TaskListResponseData {

        @Expose
        @SerializedName("results")
        var results: ArrayList<ResultTasks>? = null
    }
}

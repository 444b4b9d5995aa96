/*
 * Gson writes this as the body of an estimate answer, naming the resident, the service and the
 * task it refers to. Every property starts null.
 */
package com.garlero.riseliving.models.resident.workorder

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The resident's answer to a work order's estimate: accepted 1 (approved) or 2 (declined). */
class ApproveEstimateRequest {

    @Expose
    @SerializedName("firstname")
    var firstname: String? = null

    @Expose
    @SerializedName("lastname")
    var lastname: String? = null

    @Expose
    @SerializedName("users_id")
    var usersId: String? = null

    @Expose
    @SerializedName("service_id")
    var serviceId: String? = null

    @Expose
    @SerializedName("tasks_id")
    var tasksId: String? = null

    /**
     * Boxed Int: if left null, it is omitted under Gson's defaults rather than sent as 0.
     */
    @Expose
    @SerializedName("accepted")
    var accepted: Int? = null
}

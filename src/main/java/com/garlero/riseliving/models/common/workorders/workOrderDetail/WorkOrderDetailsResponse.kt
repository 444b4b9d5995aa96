package com.garlero.riseliving.models.common.workorders.workOrderDetail

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A work order as the server answers it after a read or a change, with the server's message. */
class WorkOrderDetailsResponse {

    @Expose
    @SerializedName("data")
    var data: WorkOrderItemData? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null
}

package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

/** The work order with its labors after one was added or edited, and the server's message. */
class AddEditLaborResponse {

    @Expose
    @SerializedName("data")
    var workOrderItemData: WorkOrderItemData? = null

    @Expose
    @SerializedName("msg")
    var msg: String? = null
}

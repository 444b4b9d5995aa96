package com.garlero.riseliving.models.common.workorders.addNormalWorkOrder

import com.google.gson.annotations.SerializedName

/** The work order categories of the property, with their problems and custom forms. */
class WorkOrderCategoryListResponse {
    @SerializedName("data")
    var data: List<WorkOrderCategory>? = null
}

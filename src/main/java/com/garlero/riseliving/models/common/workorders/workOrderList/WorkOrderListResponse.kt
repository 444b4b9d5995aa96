/*
 * One page of work orders: the server message and, under data, a results list of
 * WorkOrderItemData.
 */
package com.garlero.riseliving.models.common.workorders.workOrderList

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of work orders (`/api/workorders`). */
class WorkOrderListResponse {

    @Expose
    @SerializedName("data")
    var workOrderListResponseData: WorkOrderListResponseData? = null

    @Expose
    @SerializedName("msg")
    var message: String? = null

    class WorkOrderListResponseData {

        /**
         * The key here is results, plural, unlike the result key of the labor and material lists.
         */
        @Expose
        @SerializedName("results")
        var workOrderItemDataList: List<WorkOrderItemData>? = null
    }
}

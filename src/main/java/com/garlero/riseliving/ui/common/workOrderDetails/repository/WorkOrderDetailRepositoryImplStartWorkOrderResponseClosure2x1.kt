/*
 * Invoked as a suspend function with a coroutine scope, it queues the item through
 * writeWOOperationToDB with no close request and returns the response that call builds.
 * WorkOrderListViewModel later sends both type 1 and type 3 as a startWorkOrder call.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

import kotlinx.coroutines.CoroutineScope

// Offline: queues the start (1) or the reopen (3) of the work order
internal class WorkOrderDetailRepositoryImplStartWorkOrderResponseClosure2x1(
    private val isReopenCall: Boolean,
    private val repository: WorkOrderDetailRepositoryImpl,
    private val workOrderItemData: WorkOrderItemData?,
) : suspend (CoroutineScope) -> WorkOrderDetailsResponse {

    override suspend fun invoke(scope: CoroutineScope): WorkOrderDetailsResponse =
        repository.writeWOOperationToDB(workOrderItemData, null, if (isReopenCall) 3 else 1)
}

/*
 * Invoked as a suspend function with a coroutine scope, it passes both nullable values straight to
 * writeWOOperationToDB and returns the response that call builds.
 * WorkOrderListViewModel.sendOfflineOperations later sends an operation of type 2 as a
 * closeWorkOrder call carrying its amounts, note and closure type.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

import kotlinx.coroutines.CoroutineScope

// Offline: queues the payment report as a closure (2) of the work order with its amounts and note
internal class WorkOrderDetailRepositoryImplPaymentReportUpdateResponseClosure2x1(
    private val repository: WorkOrderDetailRepositoryImpl,
    private val workOrderItemData: WorkOrderItemData?,
    private val updateCloseRequest: WorkorderEmergencyUpdateCloseRequest?,
) : suspend (CoroutineScope) -> WorkOrderDetailsResponse {

    override suspend fun invoke(scope: CoroutineScope): WorkOrderDetailsResponse =
        repository.writeWOOperationToDB(workOrderItemData, updateCloseRequest, 2)
}

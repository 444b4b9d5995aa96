package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.ui.util.processNetworkCall

import java.util.HashMap

import kotlinx.coroutines.CoroutineScope

// Sends the decline reason for a sub-tenant work order
internal class WorkOrderDetailRepositoryImplDeclineSubTenantWorkOrderClosure2(
    private val woDeclineReason: String?,
    private val repository: WorkOrderDetailRepositoryImpl,
    private val workOrderId: String?,
) : suspend (CoroutineScope) -> Result<WorkOrderDetailsResponse> {

    override suspend fun invoke(scope: CoroutineScope): Result<WorkOrderDetailsResponse> =
            try {
                // The body holds only wo_decline_reason. A null reason is still stored, because
                // HashMap accepts null values.
                val data: HashMap<String?, String?> = HashMap()
                data["wo_decline_reason"] = woDeclineReason
                val responseFromServer =
                        processNetworkCall(
                                repository.context,
                                repository.serverResidentAPI.declineSubTenantWorkOrder(workOrderId, data)
                        )
                // A response of another type fails the cast, and the catch reports it as a Failure
                // with the exception message or the generic string.
                Result.Success(responseFromServer as WorkOrderDetailsResponse)
            } catch (ex: Exception) {
                Result.Failure(
                        Exception(
                                ex.message
                                        ?: repository.context.resources.getString(R.string.common_something_went_wrong)
                        )
                )
            }
}

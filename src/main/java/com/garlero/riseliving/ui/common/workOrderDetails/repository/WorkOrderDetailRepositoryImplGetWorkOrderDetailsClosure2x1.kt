package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse

import kotlinx.coroutines.CoroutineScope

// Stores the work order the server answered (on the main thread, where the database is used)
internal class WorkOrderDetailRepositoryImplGetWorkOrderDetailsClosure2x1(
    private val repository: WorkOrderDetailRepositoryImpl,
    private val responseData: WorkOrderDetailsResponse,
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        repository.saveDataToDB(responseData.data)
        return null
    }
}

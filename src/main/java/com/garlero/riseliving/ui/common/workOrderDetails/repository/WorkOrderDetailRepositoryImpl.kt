/*
 * Wraps the work order detail endpoints of two REST clients so that each call runs on the IO
 * dispatcher and returns a Result: Success with the parsed body, or Failure with a message. Start,
 * close and payment-report update first check connectivity and, when offline, take their response
 * from a block run on the Main dispatcher. writeWOOperationToDB stores a WorkorderOfflineOperation
 * row in Realm through dbHelper.mRealm, then uses updateWorkOrderDetailResponse to build a
 * response of the server's shape with status, actor name, timestamp and message set locally.
 * Feature and property settings lookups read straight from the local database.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.repository

import android.content.Context

import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.tasks.ClosedBy
import com.garlero.riseliving.models.common.tasks.ReOpenedBy
import com.garlero.riseliving.models.common.tasks.StartedBy
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.ui.util.processNetworkCall
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil

import io.realm.RealmList

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

/**
 * serverAPI serves the staff-side calls (details, tasks, start, complete, close, approve) and
 * serverResidentAPI serves the attachment, rating, estimate and sub-tenant calls. context is used
 * for string resources, the connectivity check and processNetworkCall.
 */
class WorkOrderDetailRepositoryImpl @Inject constructor(internal val context: Context,
                                                        internal val serverAPI: ServerAPI,
                                                        internal val serverResidentAPI: ServerResidentAPI,
                                                        private val dbHelper: DBHelper,
                                                        private val dataManager: DataManager): IWorkOrderDetailRepository {
    override suspend fun getWorkOrderDetails(workOrderId: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val apiResponse = serverAPI.getWorkOrderDetails(workOrderId)
                // Any exception thrown by the API call or by processNetworkCall is caught below
                // and turned into a Failure rather than reaching the caller.
                val responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                // The Main-dispatcher block gets this repository and the parsed response, and it
                // finishes before Success is returned, so its work is done by the time the caller
                // sees the result.
                withContext(Dispatchers.Main, WorkOrderDetailRepositoryImplGetWorkOrderDetailsClosure2x1(this@WorkOrderDetailRepositoryImpl, responseData))
                Result.Success(responseData)
            } catch (e: Exception) {
                // Only the message is kept, wrapped in a new Exception, so the original exception
                // type is lost. An exception with a null message becomes the generic "something
                // went wrong" string. The same pattern repeats in every catch below except the one
                // in approveWorkOrderEstimate.
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun getTaskList(url: String?): Result<TaskListResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // The caller passes a full URL rather than an id, so paging or filtering is
                // encoded by the caller.
                val apiResponse = serverAPI.getTasks(url)
                val responseData = context.processNetworkCall<TaskListResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun startWorkOrder(workOrderItemData: WorkOrderItemData?, isReopenCall: Boolean): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                var responseData: WorkOrderDetailsResponse
                // Connectivity is checked once before the call. If the network drops after this
                // point, the request fails in the online branch and the catch returns a Failure
                // instead of falling back to offline storage.
                val isConnected = BaseUtil.checkConnection(context)
                if (isConnected) {
                    // The online path sends only the id, so isReopenCall has no effect here. A
                    // null workOrderItemData sends a null id.
                    val apiResponse = serverAPI.startWorkOrder(workOrderItemData?.id)
                    responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                } else {
                    // Offline: the operation is stored locally instead
                    responseData =
                    withContext(Dispatchers.Main, WorkOrderDetailRepositoryImplStartWorkOrderResponseClosure2x1(isReopenCall, this@WorkOrderDetailRepositoryImpl, workOrderItemData))
                }
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun completeWorkOrder(workorderID: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val apiResponse = serverAPI.completeWorkOrder(workorderID)
                val responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun closeWorkOrder(workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkorderEmergencyUpdateCloseRequest?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                var responseData: WorkOrderDetailsResponse
                val isConnected = BaseUtil.checkConnection(context)
                if (isConnected) {
                    // A null close request is replaced by the default, which has zero amounts, an
                    // empty note and closure type "add".
                    val apiResponse = serverAPI.closeWorkOrder(workOrderItemData?.id, updateCloseRequest?: getDefaultCloseRequest())
                    responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                } else {
                    // Offline: the operation is stored locally instead
                    responseData =
                    withContext(Dispatchers.Main, WorkOrderDetailRepositoryImplCloseWorkOrderResponseClosure2x1(this@WorkOrderDetailRepositoryImpl, workOrderItemData, updateCloseRequest))
                }
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun paymentReportUpdate(workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkorderEmergencyUpdateCloseRequest?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                var responseData: WorkOrderDetailsResponse
                val isConnected = BaseUtil.checkConnection(context)
                if (isConnected) {
                    // Same flow as closeWorkOrder but against the payment-report endpoint. It also
                    // substitutes the default request when none is given.
                    val apiResponse = serverAPI.paymentReportUpdate(workOrderItemData?.id, updateCloseRequest?: getDefaultCloseRequest())
                    responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                } else {
                    // Offline: the operation is stored locally instead
                    responseData =
                    withContext(Dispatchers.Main, WorkOrderDetailRepositoryImplPaymentReportUpdateResponseClosure2x1(this@WorkOrderDetailRepositoryImpl, workOrderItemData, updateCloseRequest))
                }
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun approveWorkOrder(workorderID: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val apiResponse = serverAPI.approveWorkOrder(workorderID)
                val responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun declineWorkOrder(workorderID: String?, woDeclineReason: String?): Result<WorkOrderDetailsResponse> {
        // The work runs in the block built from the decline reason, this repository and the id, on
        // the IO dispatcher. Its result is returned directly.
        return withContext(Dispatchers.IO, WorkOrderDetailRepositoryImplDeclineWorkOrderClosure2(woDeclineReason, this, workorderID))
    }

    override suspend fun deleteWorkOrderAttachment(workOrderId: String?, workOrderDeleteAttachmentRequest: WorkOrderDeleteAttachmentRequest?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val apiResponse = serverResidentAPI.deleteWorkOrderAttachment(workOrderId, workOrderDeleteAttachmentRequest)
                val responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun addWorkOrderAttachment(workOrderId: String?, selectedPhotoItem: RealmList<Image>?): Result<WorkOrderDetailsResponse> {
        // The selected images, this repository and the work order id go to a separately built
        // block that runs on the IO dispatcher.
        return withContext(Dispatchers.IO, WorkOrderDetailRepositoryImplAddWorkOrderAttachmentClosure2(selectedPhotoItem, this, workOrderId))
    }

    override suspend fun addRating(addRatingRequest: AddRaitingRequest?): Result<AddRaitingResponse> {
        return withContext(Dispatchers.IO) {
            try {
                val apiResponse = serverResidentAPI.addRatingToService(addRatingRequest)
                val responseData = context.processNetworkCall<AddRaitingResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    /**
     * Not suspending, so it runs on the caller's thread and only delegates to dbHelper.
     */
    override fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? {
        return dbHelper.getFeatureBySlugFromDB(slug)
    }

    override fun getValidateSettingPropertyData(): PropertyData? {
        return dbHelper.getValidateSettingPropertyData()
    }

    // Non-work-order ("nwo") items get type 1, everything else type 2
    internal fun saveDataToDB(workOrderItemData: WorkOrderItemData?) {
        // The type number is 2 when the item is null or has no service category. With a null item
        // the itemType assignment below is skipped and null is still passed to saveObjectToDB.
        val workOrderType = if (workOrderItemData != null && workOrderItemData.serviceCategory != null && workOrderItemData.serviceCategory?.slug == "nwo") 1 else 2
        workOrderItemData?.itemType = "workorder_type$workOrderType"
        dbHelper.saveObjectToDB(workOrderItemData)
    }

    // Stores the operation for later sync and applies it to the local work order
    internal fun writeWOOperationToDB(workOrderItemData: WorkOrderItemData?, updateCloseReq: WorkorderEmergencyUpdateCloseRequest? = null, operationType: Int): WorkOrderDetailsResponse {
        // The default is applied here only for the queued operation. updateWorkOrderDetailResponse
        // below gets the raw updateCloseReq, so a close made without a request stores null amounts
        // and a null note on the work order item.
        val updateCloseRequest = updateCloseReq?: getDefaultCloseRequest()
        var responseItemData = WorkOrderDetailsResponse()
        responseItemData.data = workOrderItemData
        var queued = false
        try {
            val woOperation = WorkorderOfflineOperation()
            // Amounts are parsed from strings. For example, "12.50" becomes 12.5f, and the default
            // "0" becomes 0.0f. A non-numeric string throws NumberFormatException before any
            // transaction starts, so queued is still false and the catch rethrows it.
            woOperation.amountDue  = updateCloseRequest.amountDue?.toFloat()
            woOperation.amountPaid = updateCloseRequest.amountPaid?.toFloat()
            woOperation.notes = updateCloseRequest.closureNote
            woOperation.closureType = updateCloseRequest.closureType ?: "add"
            woOperation.operationType = operationType
            woOperation.timeMs = System.currentTimeMillis()
            // The empty-string fallback keeps serviceId non-null when there is no item.
            woOperation.serviceId = workOrderItemData?.id ?: ""
            // The operation row is committed in its own transaction before the work order is
            // touched. A later failure therefore cannot undo the queued operation.
            dbHelper.mRealm.beginTransaction()
            dbHelper.mRealm.copyToRealm(woOperation)
            dbHelper.mRealm.commitTransaction()
            // From here on, errors are swallowed by the catch, because the operation is already
            // stored.
            queued = true
            workOrderItemData?.let { it ->
                it.workOrderStatus = 2
                when (operationType) {
                    1 -> {
                        val startedBy = StartedBy()
                        startedBy.firstname = dataManager.firstName
                        startedBy.lastname = dataManager.lastName
                        it.startedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                        it.startedBy = startedBy
                    }
                    3 -> {
                        val reOpenedBy = ReOpenedBy()
                        reOpenedBy.firstname = dataManager.firstName
                        reOpenedBy.lastname = dataManager.lastName
                        it.reOpenedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                        it.reOpenedBy = reOpenedBy
                    }
                }
            }
            // The start and reopen fields just set are assigned again inside
            // updateWorkOrderDetailResponse with a new timestamp. The returned object wraps the
            // same workOrderItemData instance.
            responseItemData = updateWorkOrderDetailResponse(workOrderItemData, updateCloseReq, operationType)
            // The local copy is only updated when a row with this id already exists.
            // copyToRealmOrUpdate then overwrites it, and no new row is ever inserted from here.
            val existingItem = dbHelper.mRealm.where(WorkOrderItemData::class.java).equalTo("id", workOrderItemData?.id).findFirst()
            existingItem?.let {
                dbHelper.mRealm.executeTransaction { realm -> realm.copyToRealmOrUpdate(responseItemData.data) }
            }

        } catch (e: Exception) {
            Timber.d("Exception ${e.message}")
            // Rolls back any transaction still open, which can only be the first one if
            // copyToRealm or commitTransaction failed, so Realm is not left mid-write.
            if (dbHelper.mRealm.isInTransaction) dbHelper.mRealm.cancelTransaction()
            // Before queuing, the error is rethrown and the caller's catch turns it into a
            // Failure. After queuing, the error is only logged and whatever response was built so
            // far is returned. If the failure came before the updateWorkOrderDetailResponse call,
            // that is the initial response with a null msg.
            if (!queued) throw e
        }
        return responseItemData
    }

    private fun getDefaultCloseRequest(): WorkorderEmergencyUpdateCloseRequest {
        val updateCloseRequest = WorkorderEmergencyUpdateCloseRequest()
        updateCloseRequest.amountDue = "0"
        updateCloseRequest.amountPaid = "0"
        updateCloseRequest.closureNote = ""
        updateCloseRequest.closureType = "add"
        return updateCloseRequest
    }

    // Operation types: 1 = start, 2 = close, 3 = reopen
    private fun updateWorkOrderDetailResponse(workOrderItemData: WorkOrderItemData?, updateCloseReq: WorkorderEmergencyUpdateCloseRequest?, operationType: Int): WorkOrderDetailsResponse {
        val responseObject = WorkOrderDetailsResponse()
        // Each branch sets the actor from dataManager's first and last name, stamps the current
        // time in server format, sets the status, and returns the localized message. For example,
        // operation 2 with amountDue "40" and amountPaid "25" leaves the item with 40.0 due, 25.0
        // paid and status 3.
        val responseMessage = when (operationType) {
            1 -> {
                workOrderItemData?.let { wo ->
                    val startedBy = StartedBy()
                    startedBy.firstname = dataManager.firstName
                    startedBy.lastname = dataManager.lastName
                    wo.startedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    wo.startedBy = startedBy
                }
                workOrderItemData?.workOrderStatus = 2
                context.resources.getString(R.string.common_accepted)
            }
            2 -> {
                workOrderItemData?.let { wo ->
                    val closedBy = ClosedBy()
                    closedBy.firstname = dataManager.firstName
                    closedBy.lastname = dataManager.lastName
                    wo.serviceCloseDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    wo.closedBy = closedBy
                }
                // A non-numeric amount string throws NumberFormatException here. Inside
                // writeWOOperationToDB this happens after queuing, so it is only logged.
                workOrderItemData?.amountDue = updateCloseReq?.amountDue?.toDouble()
                workOrderItemData?.amountPaid = updateCloseReq?.amountPaid?.toDouble()
                workOrderItemData?.closureNote = updateCloseReq?.closureNote
                workOrderItemData?.workOrderStatus = 3
                context.resources.getString(R.string.common_closed)
            }
            3 -> {
                workOrderItemData?.let { wo ->
                    val reOpenedBy = ReOpenedBy()
                    reOpenedBy.firstname = dataManager.firstName
                    reOpenedBy.lastname = dataManager.lastName
                    wo.reOpenedDate = TimeUtil.msToServerFormat(System.currentTimeMillis())
                    wo.reOpenedBy = reOpenedBy
                }
                workOrderItemData?.workOrderStatus = 2
                context.resources.getString(R.string.workorder_re_opened_title)
            }
            else -> {
                ""
            }
        }
        responseObject.msg = responseMessage
        // Returns the caller's instance, not a copy, so all the changes above are visible through
        // the original reference too.
        responseObject.data = workOrderItemData
        return responseObject
    }

    override suspend fun approveWorkOrderEstimate(approveEstimateRequest: ApproveEstimateRequest?): Result<ApproveEstimateResponse> = withContext(Dispatchers.IO) {
        try {
            val apiResponse = serverResidentAPI.approveEstimate(approveEstimateRequest)
            val responseData = context.processNetworkCall<ApproveEstimateResponse>(apiResponse)
            // This is the only method that also checks the body's code. A parsed response with any
            // code other than 200, for example 400, becomes a Failure carrying its message, or the
            // generic string if that message is null.
            if (responseData.code == 200) {
                Result.Success(responseData)
            } else {
                Result.Failure(Exception(responseData.message ?: context.resources.getString(R.string.common_something_went_wrong)))
            }
        } catch (e: Exception) {
            // Unlike the other methods, the original exception is passed through unchanged,
            // including its type and a possibly null message.
            Result.Failure(e)
        }
    }

    override suspend fun approveSubTenantWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse> {
        return withContext(Dispatchers.IO) {
            try {
                // Same flow as approveWorkOrder but through the resident API, using the sub-tenant
                // endpoint.
                val apiResponse = serverResidentAPI.approveSubTenantWorkOrder(workOrderId)
                val responseData = context.processNetworkCall<WorkOrderDetailsResponse>(apiResponse)
                Result.Success(responseData)
            } catch (e: Exception) {
                val errorMessage = e.message ?: context.resources.getString(R.string.common_something_went_wrong)
                Result.Failure(Exception(errorMessage))
            }
        }
    }

    override suspend fun declineSubTenantWorkOrder(workOrderId: String?, woDeclineReason: String?): Result<WorkOrderDetailsResponse> {
        // Mirrors declineWorkOrder: the block built from the reason, this repository and the id
        // runs on the IO dispatcher, and its result is returned directly.
        return withContext(Dispatchers.IO, WorkOrderDetailRepositoryImplDeclineSubTenantWorkOrderClosure2(woDeclineReason, this, workOrderId))
    }
}

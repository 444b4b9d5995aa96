package com.garlero.riseliving.ui.common.workOrderDetails.repository

import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.common.AddRaitingRequest
import com.garlero.riseliving.models.resident.common.AddRaitingResponse
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateResponse
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.models.staff.lists.TaskListResponse

import io.realm.RealmList

/**
 * Work order detail operations. Every server call suspends and reports its outcome as a Result
 * typed with its response model instead of returning the model directly.
 */
interface IWorkOrderDetailRepository {
    suspend fun addWorkOrderAttachment(
        workOrderId:String?,
        selectedPhotoItem: RealmList<Image>?,
    ): Result<WorkOrderDetailsResponse>
    suspend fun declineWorkOrder(
        workorderID:String?,
        woDeclineReason :String?,
    ): Result<WorkOrderDetailsResponse>
    suspend fun approveWorkOrder(workorderID:String?): Result<WorkOrderDetailsResponse>
    suspend fun approveSubTenantWorkOrder(workOrderId: String?): Result<WorkOrderDetailsResponse>
    suspend fun declineSubTenantWorkOrder(
        workOrderId: String?,
        woDeclineReason: String?,
    ): Result<WorkOrderDetailsResponse>
    suspend fun startWorkOrder(
        workOrderItemData:WorkOrderItemData?,
        isReopenCall:Boolean
    ): Result<WorkOrderDetailsResponse>
    suspend fun getTaskList(url:String?): Result<TaskListResponse>
    /**
     * closeWorkOrder and paymentReportUpdate take the same pair of arguments and return the same
     * response type.
     */
    suspend fun closeWorkOrder(
        workOrderItemData:WorkOrderItemData?,
        updateCloseRequest:WorkorderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse>
    suspend fun paymentReportUpdate(
        workOrderItemData:WorkOrderItemData?,
        updateCloseRequest:WorkorderEmergencyUpdateCloseRequest?
    ): Result<WorkOrderDetailsResponse>
    suspend fun deleteWorkOrderAttachment(
        workOrderId:String?,
        workOrderDeleteAttachmentRequest:WorkOrderDeleteAttachmentRequest?
    ): Result<WorkOrderDetailsResponse>
    suspend fun getWorkOrderDetails(workOrderId:String?): Result<WorkOrderDetailsResponse>
    suspend fun completeWorkOrder(
        workorderID: String?,
    ): Result<WorkOrderDetailsResponse>
    suspend fun approveWorkOrderEstimate(
        approveEstimateRequest:ApproveEstimateRequest?
    ): Result<ApproveEstimateResponse>
    suspend fun addRating(
        addRatingRequest: AddRaitingRequest?
    ): Result<AddRaitingResponse>
    /**
     * These two lookups are not suspend functions, so they run on the caller's thread. The slug
     * must be non-null, but either lookup may return null.
     */
    fun getValidateSettingPropertyData(): PropertyData?
    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData?
}

/*
 * Connects a work-order detail screen to IWorkOrderDetailRepository. Each public action launches a
 * coroutine in viewModelScope, sets its LiveData to Result.Loading, then to whatever the
 * repository returns, or to Result.Failure when the call throws. Results land on one of six
 * channels: a details refresh, a shared channel for status-changing actions, an attachment
 * channel, rating, task list and estimate approval. Actions that share a channel overwrite each
 * other, so an observer sees only the latest value and cannot tell which action produced it. Two
 * lookups, the feature by slug and the validated property data, return synchronously without
 * touching any LiveData.
 */
package com.garlero.riseliving.ui.common.workOrderDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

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
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper

import io.realm.RealmList

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Hilt injects a single repository; the class keeps no state other than the LiveData holders
 * below, which live as long as the ViewModel.
 */
@HiltViewModel
class WorkOrderDetailViewModel @Inject constructor(
    private val repo: IWorkOrderDetailRepository
) : ViewModel() {

    /**
     * Fed only by getWorkOrderDetails, so a plain refresh stays apart from the outcome of start,
     * close and similar actions.
     */
    private var mutableWorkOrderUpdatedDetails = MutableLiveData<Result<WorkOrderDetailsResponse>>()

    /**
     * Shared by start, complete, close, approve, decline, payment report and both sub-tenant
     * actions; if two of them run at once, the channel ends with whichever finishes last.
     */
    private var mutableWorkOrderDetails = MutableLiveData<Result<WorkOrderDetailsResponse>>()

    /**
     * Fed by both addWorkOrderAttachment and deleteWorkOrderAttachment, so one observer handles
     * additions and deletions alike.
     */
    private var mutableWorkOrderUpdateAttachment = MutableLiveData<Result<WorkOrderDetailsResponse>>()

    private var mutableAddRating = MutableLiveData<Result<AddRaitingResponse>>()

    private var mutableTaskList = MutableLiveData<Result<TaskListResponse>>()

    private var mutableApproveEstimateEvent = MutableLiveData<Result<ApproveEstimateResponse>>()

    /**
     * Each public property exposes its mutable holder only as LiveData, so values can be posted
     * from inside this class alone.
     */
    val workOrderDetailsUpdatedEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderUpdatedDetails

    val workOrderDetailsEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderDetails

    val workOrderUpdateAttachmentEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderUpdateAttachment

    val addRatingEvent: LiveData<Result<AddRaitingResponse>>
        get() = mutableAddRating

    val taskListEvent: LiveData<Result<TaskListResponse>>
        get() = mutableTaskList

    val approveEstimateEvent: LiveData<Result<ApproveEstimateResponse>>
        get() = mutableApproveEstimateEvent

    fun getWorkOrderDetails(workOrderId: String) {
        // viewModelScope runs on the main dispatcher, so assigning value directly is allowed here.
        // The job is cancelled when the ViewModel is cleared, and the last posted value stays in
        // place.
        viewModelScope.launch {
            try {
                // Loading is posted first so the observer can show progress. The repository result
                // then replaces it, and that result may itself be a failure Result with no
                // exception thrown.
                mutableWorkOrderUpdatedDetails.value = Result.Loading
                mutableWorkOrderUpdatedDetails.value = repo.getWorkOrderDetails(workOrderId)
            } catch (e: Exception) {
                mutableWorkOrderUpdatedDetails.value = Result.Failure(e)
            }
        }
    }

    /**
     * Runs directly on the caller's thread with no Loading or Failure wrapping, so any exception
     * from the repository reaches the caller. The slug "wom" is used when none is given.
     */
    fun getFeatureBySlugFromDB(slug: String = "wom"): ServiceCategoryData? {
        return repo.getFeatureBySlugFromDB(slug)
    }

    fun getValidateSettingPropertyData(): PropertyData? {
        return repo.getValidateSettingPropertyData()
    }

    /**
     * isReopenCall is passed straight to the repository; this class does not branch on it.
     */
    fun startWorkOrder(workOrderItemData: WorkOrderItemData?, isReopenCall: Boolean) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.startWorkOrder(workOrderItemData, isReopenCall)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    fun completeWorkOrder(workorderID: String?) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.completeWorkOrder(workorderID)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    fun closeWorkOrder(workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkorderEmergencyUpdateCloseRequest? = null) {
        // No amount given: send zero due and zero paid
        if (updateCloseRequest?.amountDue == null) {
            updateCloseRequest?.amountDue = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.closeWorkOrder(workOrderItemData, updateCloseRequest)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    fun approveWorkOrder(workorderID: String?) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.approveWorkOrder(workorderID)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    fun declineWorkOrder(workorderID: String?, woDeclineReason: String) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.declineWorkOrder(workorderID, woDeclineReason)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    /**
     * Applies the same amount defaults as closeWorkOrder before calling repo.paymentReportUpdate,
     * and reports on the shared details channel.
     */
    fun paymentReportUpdate(workOrderItemData: WorkOrderItemData?, updateCloseRequest: WorkorderEmergencyUpdateCloseRequest? = null) {
        // No amount given: send zero due and zero paid
        if (updateCloseRequest?.amountDue == null) {
            updateCloseRequest?.amountDue = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.paymentReportUpdate(workOrderItemData, updateCloseRequest)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    /**
     * The request URL is built synchronously before the launch, with a fresh helper for every
     * call. The page number is passed through as given, including null.
     */
    fun getTaskList(serviceId: String, propertyId: String, numberOfPages: Int?, userType: Int) {
        val requestHelper = RequestHelper("/api/tasks?")
        requestHelper.setParam("page", numberOfPages)
        requestHelper.setParam("filters%5Bservice_id%5D%5B%5D", serviceId)
        // The property filter is added only when userType is 3; for any other value, the list is
        // filtered by service alone.
        if (userType == 3) {
            requestHelper.setParam("filters%5Bproperty_id%5D%5B%5D", propertyId)
        }
        // Page size is fixed at 10 whatever the caller asks for.
        requestHelper.setParam("per_page", 10)
        viewModelScope.launch {
            try {
                mutableTaskList.value = Result.Loading
                mutableTaskList.value = repo.getTaskList(requestHelper.getUrl())
            } catch (e: Exception) {
                mutableTaskList.value = Result.Failure(e)
            }
        }
    }

    fun addRating(serviceId: String, rating: Float) {
        val addRaitingRequest = AddRaitingRequest()
        // toInt truncates toward zero, so a rating of 4.9 is sent as 4 and 0.5 is sent as 0.
        addRaitingRequest.rating = rating.toInt()
        addRaitingRequest.serviceId = serviceId
        viewModelScope.launch {
            try {
                mutableAddRating.value = Result.Loading
                mutableAddRating.value = repo.addRating(addRaitingRequest)
            } catch (e: Exception) {
                mutableAddRating.value = Result.Failure(e)
            }
        }
    }

    fun deleteWorkOrderAttachment(workOrderId: String?, workOrderDeleteAttachmentRequest: WorkOrderDeleteAttachmentRequest) {
        viewModelScope.launch {
            try {
                mutableWorkOrderUpdateAttachment.value = Result.Loading
                mutableWorkOrderUpdateAttachment.value = repo.deleteWorkOrderAttachment(workOrderId, workOrderDeleteAttachmentRequest)
            } catch (e: Exception) {
                mutableWorkOrderUpdateAttachment.value = Result.Failure(e)
            }
        }
    }

    /**
     * Reports on its own channel, so estimate approval does not disturb observers of the shared
     * details channel.
     */
    fun approveEstimate(approveEstimateRequest: ApproveEstimateRequest) {
        viewModelScope.launch {
            try {
                mutableApproveEstimateEvent.value = Result.Loading
                mutableApproveEstimateEvent.value = repo.approveWorkOrderEstimate(approveEstimateRequest)
            } catch (e: Exception) {
                mutableApproveEstimateEvent.value = Result.Failure(e)
            }
        }
    }

    /**
     * The RealmList is handed to the repository as it is, and the result goes to the same
     * attachment channel that deletions use.
     */
    fun addWorkOrderAttachment(workOrderId: String?, selectedPhotoItem: RealmList<Image>) {
        viewModelScope.launch {
            try {
                mutableWorkOrderUpdateAttachment.value = Result.Loading
                mutableWorkOrderUpdateAttachment.value = repo.addWorkOrderAttachment(workOrderId, selectedPhotoItem)
            } catch (e: Exception) {
                mutableWorkOrderUpdateAttachment.value = Result.Failure(e)
            }
        }
    }

    /**
     * Reuses the shared details channel, so the observer of start and close also receives
     * sub-tenant approval and decline results.
     */
    fun approveSubTenantWorkOrder(workOrderId: String?) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.approveSubTenantWorkOrder(workOrderId)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    fun declineSubTenantWorkOrder(workOrderId: String?, woDeclineReason: String) {
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value = repo.declineSubTenantWorkOrder(workOrderId, woDeclineReason)
            } catch (e: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(e)
            }
        }
    }

    // Staff work-order detail: the form the task list calls
    @JvmName("taskListEventValue")
    fun getTaskListEvent(): LiveData<Result<TaskListResponse>> = taskListEvent
}

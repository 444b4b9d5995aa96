/*
 * Runs the payment report and close work order calls for one work order and publishes each outcome
 * on a single LiveData. Both methods default a missing amount due to zero. Each then emits
 * Loading, followed by the repository's Result, or Failure if the call throws. Because both share
 * workOrderDetailsEvent, an observer sees the latest result of either operation and cannot tell
 * them apart from the stream alone.
 */
package com.garlero.riseliving.ui.resident.paymentReport

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

@HiltViewModel
class PaymentReportViewModel @Inject constructor(private val repo: IWorkOrderDetailRepository) :
    ViewModel() {

    private var mutableWorkOrderDetails = MutableLiveData<Result<WorkOrderDetailsResponse>>()
    val workOrderDetailsEvent: LiveData<Result<WorkOrderDetailsResponse>>
        get() = mutableWorkOrderDetails

    fun paymentReportUpdate(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkorderEmergencyUpdateCloseRequest? = null
    ) {
        // When the request exists but has no amount due, both amounts become "0", overwriting any
        // amount paid already set. For example, due=null and paid="50" become due="0" and
        // paid="0". A null request stays null and is passed on unchanged.
        if (updateCloseRequest?.amountDue == null) {
            updateCloseRequest?.amountDue = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                // viewModelScope runs on the main thread, so value can be set directly; Loading is
                // emitted before the repository call suspends.
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value =
                    repo.paymentReportUpdate(workOrderItemData, updateCloseRequest)
            } catch (exception: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(exception)
            }
        }
    }

    fun closeWorkOrder(
        workOrderItemData: WorkOrderItemData?,
        updateCloseRequest: WorkorderEmergencyUpdateCloseRequest? = null
    ) {
        if (updateCloseRequest?.amountDue == null) {
            updateCloseRequest?.amountDue = "0"
            updateCloseRequest?.amountPaid = "0"
        }
        viewModelScope.launch {
            try {
                mutableWorkOrderDetails.value = Result.Loading
                mutableWorkOrderDetails.value =
                    repo.closeWorkOrder(workOrderItemData, updateCloseRequest)

            } catch (exception: Exception) {
                mutableWorkOrderDetails.value = Result.Failure(exception)
            }
        }
    }
}

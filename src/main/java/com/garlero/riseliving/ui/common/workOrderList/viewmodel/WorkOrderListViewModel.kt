/*
 * Before each list load, the work-order operations queued offline are sent to the server one at a
 * time, each removed once answered, and only then is the page requested. The page comes through
 * ApiHelper.enqueueWithRetry, is saved to the database and is set on workOrderListEvent;
 * getListFromLocalCache filters the saved items for offline use. The sending flag lives in the
 * companion, so every instance shares it, which keeps two loads from sending the queue at the same
 * time.
 */
package com.garlero.riseliving.ui.common.workOrderList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.ServiceCategoryData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.WorkorderEmergencyUpdateCloseRequest
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.common.workorders.workOrderList.WorkOrderListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.events.filterDate.FilterDateItem
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation
import retrofit2.Call

/** A page of work orders from the server (kept in the database for offline use), or the kept ones when offline. */
class WorkOrderListViewModel : ViewModel() {

    private val mutableWorkOrderList = MutableLiveData<Result<WorkOrderListResponse>>()

    val workOrderListEvent: LiveData<Result<WorkOrderListResponse>>
        get() = mutableWorkOrderList

    /** The server's message of a queued operation it refused. */
    val offlineOperationRefused = MutableLiveData<String?>()

    fun getValidateSettingPropertyData(): PropertyData? = App.dbHelper.validateSettingPropertyData

    fun getFeatureBySlugFromDB(slug: String): ServiceCategoryData? = App.dbHelper.getFeatureBySlugFromDB(slug)

    fun getWorkOrderList(
        requestHelper: RequestHelper, filterList: ArrayList<FilterDateItem>, searchShown: Boolean,
        page: Int, userType: Int, workorderType: Int?, typeWo: Int?
    ) {
        // Set before anything else, so observers show progress even while the queue is being sent.
        mutableWorkOrderList.value = Result.Loading
        if (sendingOfflineOperations) return loadWorkOrderList(requestHelper) // the other tab's load sends them
        // Set before sending and cleared only in the callback, so a second load that arrives
        // meanwhile loads its page straight away.
        sendingOfflineOperations = true
        sendOfflineOperations {
            sendingOfflineOperations = false
            loadWorkOrderList(requestHelper)
        }
    }

    private fun loadWorkOrderList(requestHelper: RequestHelper) {
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getWorkOrderList(requestHelper.getUrl()),
            object : OnCallbackListener<WorkOrderListResponse> {
                override fun onResponse(response: WorkOrderListResponse?) {
                    // Only a non-null item list is saved; a null response still sets Success, with
                    // a default-constructed WorkOrderListResponse.
                    response?.workOrderListResponseData?.workOrderItemDataList?.let { App.dbHelper.saveArrayToDB(it) }
                    mutableWorkOrderList.value = Result.Success(response ?: WorkOrderListResponse())
                }

                override fun onFailure(call: Call<WorkOrderListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    // Only the error's message is kept; the retry flag is not passed on.
                    mutableWorkOrderList.value = Result.Failure(Exception(errorModel.msg))
                }
            })
    }

    /** The kept work orders of the type (1 normal, 2 emergency) whose status the chosen filters take. */
    fun getListFromLocalCache(filterList: ArrayList<FilterDateItem>, workorderType: Int?, typeWo: Int?): List<WorkOrderItemData> {
        // Any other type, null included, leaves the category unfiltered.
        val slug = when (workorderType) {
            1 -> "nwo"
            2 -> "ewo"
            else -> null
        }
        // The statuses of all selected filters are joined: selecting WO_OPEN and WO_CLOSED gives
        // 0, 1, 2, 5, 3. No selection, or only unknown filter types, gives an empty list, which
        // lets every status through.
        val statuses = filterList.filter { it.isSelected }.flatMap {
            when (it.filterType) {
                "WO_OPEN" -> listOf(0, 1, 2, 5)
                "WO_COMPLETED" -> listOf(4)
                "WO_CLOSED" -> listOf(3)
                else -> emptyList()
            }
        }
        // Both conditions must hold: type 2 with WO_COMPLETED selected keeps only items whose
        // catSlug is "ewo" and whose status is 4.
        return App.dbHelper.getObjectListByClass(WorkOrderItemData()).filter {
            (slug == null || it.catSlug == slug) && (statuses.isEmpty() || it.workOrderStatus in statuses)
        }
    }

    /**
     * The starts, reopenings and closures queued while offline (`WorkOrderDetailRepositoryImpl.writeWOOperationToDB`)
     * are sent to the server, oldest first, before the list is loaded; one the server refuses is dropped with its message
     * and the next sent; when the server can't be reached, it stays queued with those after it.
     */
    private companion object {
        var sendingOfflineOperations = false
    }

    private fun sendOfflineOperations(then: () -> Unit) {
        // Copied out of Realm so the list stays usable after the stored objects are deleted in
        // sendNext, and sorted by timeMs so the oldest is sent first.
        val queued = App.dbHelper.mRealm.copyFromRealm(App.dbHelper.getObjectListByClass(WorkorderOfflineOperation())).sortedBy { it.timeMs }
        // An empty queue ends the chain and runs then at once.
        val operation = queued.firstOrNull() ?: return then()
        // Type 2 is sent as a closure, with its amounts turned into strings and a null amount left
        // null; any other type, 1 and 3 included, is sent as a start.
        val call = if (operation.operationType == 2) {
            App.appComponent.serverAPI.closeWorkOrder(operation.serviceId, WorkorderEmergencyUpdateCloseRequest().apply {
                amountDue = operation.amountDue?.toString()
                amountPaid = operation.amountPaid?.toString()
                closureNote = operation.notes
                closureType = operation.closureType
            })
        } else {
            App.appComponent.serverAPI.startWorkOrder(operation.serviceId)
        }
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<WorkOrderDetailsResponse> {
            override fun onResponse(response: WorkOrderDetailsResponse?) = sendNext()

            override fun onFailure(call: Call<WorkOrderDetailsResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                // Any response code outside 400 to 499 stops sending and loads the list with this
                // operation still queued, so it is tried again before the next load.
                if (errorModel.responseCode !in 400..499) return then()
                // A code from 400 to 499 counts as refused: its message is set and the operation
                // is dropped just like a sent one.
                offlineOperationRefused.value = errorModel.msg
                sendNext()
            }

            /** Drops the operation sent from the queue, then sends the next. */
            private fun sendNext() {
                // Rewrites the whole queue in one transaction instead of deleting a single row:
                // every stored operation is deleted and the copies after the first are written
                // back. Three queued operations leave two, then one, then none.
                App.dbHelper.mRealm.executeTransaction { realm ->
                    realm.where(WorkorderOfflineOperation::class.java).findAll().deleteAllFromRealm()
                    queued.drop(1).forEach { realm.copyToRealm(it) }
                }
                // The recursive call reads the queue again from the database, so the next-oldest
                // is sent next; then runs once, when the queue is empty or sending stops.
                sendOfflineOperations(then)
            }
        })
    }
}

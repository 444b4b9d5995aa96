/*
 * A ViewModel shared by the work-order screens that passes data and events between them through
 * LiveData channels and plain fields. The reset methods swap selected LiveData fields for new,
 * empty instances. Any observer still attached to a replaced instance stops receiving updates, so
 * screens must observe the new field after a reset. The JvmName annotations give the explicit
 * accessor functions JVM names that differ from the getters and setters Kotlin generates for the
 * properties, which would otherwise clash.
 */
package com.garlero.riseliving.ui.common.sharedWorkOrder

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.models.common.workorders.Labor
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData

class SharedWorkOrderViewModel : ViewModel() {
    var isUpdated = false
    var workOrderListUpdate = MutableLiveData<Boolean>()
    var workOrderLaborUpdated = MutableLiveData<WorkOrderItemData?>()
    var resetCommentFragmentEvent = MutableLiveData<Boolean>()
    var updatedAmountDue = MutableLiveData<Float>()
    var workOrderItemData : WorkOrderItemData? = null
    private var labor: Labor? = null
    private var material: Material? = null
    var mutableWorkOrderItem = MutableLiveData<WorkOrderItemData?>()
    /**
     * Starts at false, so a new observer first receives false instead of a start event.
     */
    var mutableStartWorkOrderDetailEvent = MutableLiveData<Boolean>(false)

    companion object {
        const val TYPE_ACTION_WORKORDER = "type_action_workorder"
        const val START_WORKORDER: Int = 1
        const val CLOSE_WORKORDER: Int = 2
        const val REOPEN_WORKORDER: Int = 3
    }

    fun resetPreviousInstances() {
        // LiveData replays its last value to each new observer. A new instance holds no value, so
        // an observer attached after this call gets no stale emission.
        workOrderListUpdate = MutableLiveData<Boolean>()
        resetCommentFragmentEvent = MutableLiveData<Boolean>()
    }

    fun resetWorkOrderDetailPreviousInstances() {
        mutableWorkOrderItem = MutableLiveData<WorkOrderItemData?>()
        updatedAmountDue = MutableLiveData<Float>()
    }

    fun resetWorkOrderLaborUpdatePreviousInstances() {
        workOrderLaborUpdated = MutableLiveData<WorkOrderItemData?>()
    }

    fun setMaterialData(data: Material?) {
        this.material = data
    }

    fun getMaterialData(): Material? {
        return material
    }

    fun setLaborData(labor: Labor?) {
        this.labor = labor
    }

    fun getLaborData(): Labor? {
        return labor
    }

    // Emits a one-shot start event when the work order was updated, then clears the flag and the event
    fun fetchWorkOrderDetails() {
        try{
            if (this.isUpdated) {
                // LiveData's setValue must run on the main thread. Observers that are active get
                // true and then false during this single call.
                this.mutableStartWorkOrderDetailEvent.value = true
            }
        } finally {
            this.isUpdated = false
            this.mutableStartWorkOrderDetailEvent.value = false
        }
    }

    // The forms the work-order screens call
    @JvmName("takeWorkOrderItemData")
    fun getWorkOrderItemData(): WorkOrderItemData? = workOrderItemData

    @JvmName("putWorkOrderItemData")
    fun setWorkOrderItemData(data: WorkOrderItemData?) {
        workOrderItemData = data
    }

    @JvmName("putUpdated")
    fun setUpdated(updated: Boolean) {
        isUpdated = updated
    }

    /**
     * Reads and writes go straight to isUpdated, the same field that setUpdated and
     * fetchWorkOrderDetails use.
     */
    var updated: Boolean
        @JvmName("updatedValue") get() = isUpdated
        @JvmName("updatedAssign") set(value) {
            isUpdated = value
        }

    var laborData: Labor?
        @JvmName("laborDataValue") get() = labor
        @JvmName("laborDataAssign") set(value) {
            labor = value
        }
}

/*
 * Holds the state for adding or editing a labor entry on a work order: the hour and minute strings
 * the screen fills in, a check that they form a usable duration, and their conversion to decimal
 * hours. Three loaders each post Loading to their own LiveData, await a suspend call on the
 * injected repository inside viewModelScope, then post the repository's Result, or Failure if it
 * throws. Observers watch the read-only event properties, while only this class's methods write
 * the private mutable ones. If the same loader runs twice at once, whichever call finishes last
 * sets the value.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditLaborResponse
import com.garlero.riseliving.models.common.workorders.AddLaborRequest
import com.garlero.riseliving.models.common.workorders.LaborListResponse
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.repository.IAddEditLaborRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

@HiltViewModel
class AddEditLaborViewModel @Inject constructor(
    private var context: Application,
    private val repo: IAddEditLaborRepository
) : AndroidViewModel(context) {

    private val mutableLaborList = MutableLiveData<Result<LaborListResponse>>()
    val laborListEvent : LiveData<Result<LaborListResponse>>
        get() = mutableLaborList


    private val mutableAddEditLabor = MutableLiveData<Result<AddEditLaborResponse>>()
    val addEditLaborEvent : LiveData<Result<AddEditLaborResponse>>
        get() = mutableAddEditLabor

    private val mutableLaborUnitExceptionPrice = MutableLiveData<Result<UnitExceptionPriceResponse>>()
    val getLaborUnitExceptionPriceEvent : LiveData<Result<UnitExceptionPriceResponse>>
        get() = mutableLaborUnitExceptionPrice

    /**
     * Kept as raw text so that validate can tell an empty field apart from zero; both getters
     * below turn empty into 0f.
     */
    var laborSelectedHour: String = ""
    var laborSelectedMinute: String = ""

    // Returns true when the entered labor is incomplete or has zero duration
    fun validate(laborRateId: String): Boolean {
        // && binds tighter than ||, so the hour and minute zero checks form one group; "0" and "5"
        // passes, while "0" and "0" fails.
        if (laborSelectedHour.isEmpty() || laborSelectedMinute.isEmpty() || laborSelectedHour == "0" && laborSelectedMinute == "0" || laborRateId.isEmpty()) {
            return true
        }
        return false
    }

    private val hoursInFloat: Float
        get() {
            return if (laborSelectedHour.isNotEmpty()) {
                // Text that is not a number makes toFloat throw NumberFormatException, which this
                // getter does not catch.
                laborSelectedHour.toFloat()
            } else {
                0f
            }
        }

    private val minutesInFloat: Float
        get() {
            return if (laborSelectedMinute.isNotEmpty()) {
                laborSelectedMinute.toFloat()
            } else {
                0f
            }
        }

    fun getTimeInHours(): Float {
            // Gives the duration in decimal hours; for example, hour "2" and minute "30" give 2 +
            // 30/60 = 2.5.
            return (hoursInFloat + (minutesInFloat / 60))
        }

    fun getLaborList() {
        viewModelScope.launch {
            try {
                // Loading is posted before the suspend call so observers can show progress;
                // viewModelScope runs on the main thread, which allows setting value directly.
                mutableLaborList.value = Result.Loading
                // The repository already returns a Result, so success and failure both pass
                // through unchanged; only thrown exceptions become Failure here.
                val laborList = repo.getLaborList()
                mutableLaborList.value = laborList
            } catch (ex: Exception) {
                mutableLaborList.value = Result.Failure(ex)
            }
        }
    }

    fun addEditWorkOrder(addEditLaborRequest: AddLaborRequest, workOrderId: String?, workOrderLaborId:String?, isEdit: Boolean?) {
        viewModelScope.launch {
            try {
                mutableAddEditLabor.value = Result.Loading
                // The nullable ids and isEdit flag reach the repository unchanged, so the choice
                // between adding and editing is made there.
                val addEdit = repo.addEditLabor(addEditLaborRequest, workOrderId, workOrderLaborId, isEdit)
                mutableAddEditLabor.value = addEdit
            } catch (ex: Exception) {
                mutableAddEditLabor.value = Result.Failure(ex)
            }
        }
    }

    fun getLaborUnitExceptionPrice(unitId: String?, laborId: String?) {
        viewModelScope.launch {
            try {
                mutableLaborUnitExceptionPrice.value = Result.Loading
                val laborUnitExceptionPrice = repo.getLaborUnitExceptionPrice(unitId, laborId)
                mutableLaborUnitExceptionPrice.value = laborUnitExceptionPrice
            } catch (ex: Exception) {
                mutableLaborUnitExceptionPrice.value = Result.Failure(ex)
            }
        }
    }
}

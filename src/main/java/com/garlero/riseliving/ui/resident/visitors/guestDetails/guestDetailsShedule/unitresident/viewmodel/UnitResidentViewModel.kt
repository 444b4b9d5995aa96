/*
 * Fetches the unit's residents once per view model and caches the LiveData, so later calls return
 * the same object without a new request. On success, the reply is posted as received. On a null
 * reply or a failure, a new UnitResidentResponse with errorMessage set is posted, with empty text
 * when nothing better is known. Observers therefore always receive one value per request.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The residents of the tenant admin's unit, one of whom hosts the guest.
 */
class UnitResidentViewModel : ViewModel() {

    private var unitResident: MutableLiveData<UnitResidentResponse>? = null

    fun getUnitResident(): LiveData<UnitResidentResponse>? {
        // The null check means the request runs only on the first call. The field is never reset,
        // so calling again doesn't retry a failed load.
        if (unitResident == null) {
            unitResident = MutableLiveData()
            ApiHelper.enqueueWithRetry(App.appResidentComponent.getServerResidentAPI().getUnitResident(),
                object : OnCallbackListener<UnitResidentResponse> {
                    override fun onResponse(response: UnitResidentResponse?) {
                        // setValue is used here, and LiveData allows it only on the main thread.
                        unitResident?.value = response ?: UnitResidentResponse().apply { errorMessage = "" }
                    }

                    override fun onFailure(call: Call<UnitResidentResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        // The error model's msg is used when present, else an empty string.
                        unitResident?.value = UnitResidentResponse().apply { errorMessage = errorModel?.msg ?: "" }
                    }
                })
        }
        return unitResident
    }
}

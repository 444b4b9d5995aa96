/*
 * Each public method starts one retried request through ApiHelper and returns a new LiveData that
 * receives its single result. All four share enqueue, which takes the call, a constructor for an
 * empty response and a lambda that writes that type's errorMessage, since the response classes are
 * handled separately. The ViewModel keeps no state, so each call of a method sends a new request.
 */
package com.garlero.riseliving.ui.resident.schindler.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse
import com.garlero.riseliving.models.resident.schindler.FloorResponse
import com.garlero.riseliving.models.resident.schindler.RecentElevatorResponse
import com.garlero.riseliving.models.resident.schindler.TerminalResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call

/**
 * The user's elevator terminals and floors, elevator calls and recent calls, from the server (the Schindler system
 * is behind it). A failed call answers with its error message.
 */
class SchindlerViewModel : ViewModel() {

    fun getTerminalList(): LiveData<TerminalResponse>? =
        enqueue(App.appResidentComponent.getServerResidentAPI().getElevatorTerminals(), ::TerminalResponse) { response, error -> response.errorMessage = error }

    fun getOnGoingFloorList(terminalId: String): LiveData<FloorResponse>? =
        enqueue(App.appResidentComponent.getServerResidentAPI().getElevatorFloors(terminalId), ::FloorResponse) { response, error -> response.errorMessage = error }

    fun callElevatorRequest(callElevatorRequest: CallElevatorRequest): LiveData<CallElevatorResponse>? =
        enqueue(App.appResidentComponent.getServerResidentAPI().callElevator(callElevatorRequest), ::CallElevatorResponse) { response, error -> response.errorMessage = error }

    fun getRecentElevatorRequestList(): LiveData<RecentElevatorResponse>? =
        enqueue(App.appResidentComponent.getServerResidentAPI().getRecentElevatorCalls(), ::RecentElevatorResponse) { response, error -> response.errorMessage = error }

    /**
     * empty builds a blank T and setError writes a message into it; the T : Any bound keeps null
     * from being posted.
     */
    private fun <T : Any> enqueue(call: Call<T>, empty: () -> T, setError: (T, String) -> Unit): LiveData<T> {
        val data = MutableLiveData<T>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<T> {
            override fun onResponse(response: T?) {
                // A null body is not treated as success: a blank response with the
                // unexpected-error text is posted instead.
                data.value = response ?: empty().also { setError(it, ResourceProvider.getString(R.string.common_unexpected_error)) }
            }

            override fun onFailure(call: Call<T>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Uses the server's error text when the ErrorModel has one, or else the same
                // generic text.
                data.value = empty().also { setError(it, errorModel?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)) }
            }
        })
        return data
    }
}

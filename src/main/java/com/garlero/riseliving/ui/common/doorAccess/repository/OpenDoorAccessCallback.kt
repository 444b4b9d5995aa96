/*
 * Receives the answer to a door-opening request and logs it. A response is stamped with the door
 * id and published to the LiveData. A null body or a failure goes to the repository's error setter
 * with the same id.
 */
package com.garlero.riseliving.ui.common.doorAccess.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.iBeacon.OpenAuthenticatedDoorResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import retrofit2.Call
import timber.log.Timber

/**
 * Hands the server's answer to a door opening to the screen, always naming the door.
 */
class OpenDoorAccessCallback(
    private val doorId: String,
    private val reservationId: String?,
    private val isNFCScan: Boolean,
    private val data: MutableLiveData<OpenAuthenticatedDoorResponse>,
    private val doorAccessRepository: DoorAccessRepository
) : OnCallbackListener<OpenAuthenticatedDoorResponse> {

    override fun onResponse(response: OpenAuthenticatedDoorResponse?) {
        // Logged for every response, even when the body is null.
        Timber.d("OpenDoorAccessCallback - door $doorId opened, reservationId: $reservationId, isNFCScan: $isNFCScan")
        if (response == null) {
            doorAccessRepository.setDoorAuthenticateError(data, null, doorId)
            return
        }
        // Overwrites whatever door id the server sent with the one this request used, so observers
        // can tell which door the answer belongs to.
        response.doorId = doorId
        data.value = response
    }

    override fun onFailure(call: Call<OpenAuthenticatedDoorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
        // errorModel may be null, in which case the repository receives a null message.
        doorAccessRepository.setDoorAuthenticateError(data, errorModel?.msg, doorId)
    }
}

/*
 * Each call creates a fresh LiveData, queues the Retrofit request and returns the LiveData at
 * once. The shared callback later posts the response body, or null on failure.
 */
package com.garlero.riseliving.ui.resident.automation.hid.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.hid.HidInvitationCodeResponse
import com.garlero.riseliving.models.resident.hid.SaveHidCardCodeToAccessControlResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/* HID calls to the app server: the invitation code of the phone's endpoint, the card code saved in access control */
class HidRepository {

    fun getHidInvitationCode(): MutableLiveData<HidInvitationCodeResponse> {
        val liveData = MutableLiveData<HidInvitationCodeResponse>()
        // If serverResidentAPI is null, no request is queued and the returned LiveData never gets
        // a value.
        App.serverResidentAPI?.getHidInvitationCode()?.enqueue(postTo(liveData))
        return liveData
    }

    fun saveHidCardCode(): MutableLiveData<SaveHidCardCodeToAccessControlResponse> {
        val liveData = MutableLiveData<SaveHidCardCodeToAccessControlResponse>()
        App.serverResidentAPI?.saveHidCardCode()?.enqueue(postTo(liveData))
        return liveData
    }

    private fun <T> postTo(liveData: MutableLiveData<T>) = object : Callback<T> {
        override fun onResponse(call: Call<T>, response: Response<T>) {
            // body() is null for a non-2xx response, so observers see null both for HTTP errors
            // and for network failures.
            liveData.postValue(response.body())
        }

        override fun onFailure(call: Call<T>, t: Throwable) {
            Timber.d("HidRepository: ${call.request().url} failed: ${t.message}")
            liveData.postValue(null)
        }
    }
}

package com.garlero.riseliving.ui.resident.automation.openpath.repository

import androidx.lifecycle.MutableLiveData
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.mobilekey.openpath.AddOpenPathUserResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/* OpenPath calls to the app server: register the user's phone, get its set-up mobile token */
class OpenPathRepository {

    fun registerUserOnOpenPath(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> =
        post(App.serverResidentAPI?.registerUserOnOpenPath(endPointId))

    fun getOpenPathToken(endPointId: String?): MutableLiveData<AddOpenPathUserResponse> =
        post(App.serverResidentAPI?.getOpenPathToken(endPointId))

    private fun post(call: Call<AddOpenPathUserResponse>?): MutableLiveData<AddOpenPathUserResponse> {
        val liveData = MutableLiveData<AddOpenPathUserResponse>()
        call?.enqueue(object : Callback<AddOpenPathUserResponse> {
            override fun onResponse(call: Call<AddOpenPathUserResponse>, response: Response<AddOpenPathUserResponse>) {
                liveData.postValue(response.body())
            }

            override fun onFailure(call: Call<AddOpenPathUserResponse>, t: Throwable) {
                Timber.d("OpenPathRepository: ${call.request().url} failed: ${t.message}")
                liveData.postValue(null)
            }
        })
        return liveData
    }
}

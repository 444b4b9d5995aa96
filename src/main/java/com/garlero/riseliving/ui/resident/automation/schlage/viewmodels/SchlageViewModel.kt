/*
 * Holds the nearby list that SchlageHelper posts into, loads the online list from the server and
 * runs remote unlocks. Every online fetch writes the same LiveData, so each call refreshes the
 * same observers. Each unlock gets a new LiveData whose result carries the row position it was
 * started for, so the screen can find the row.
 */
package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import retrofit2.Call

/* Schlage locks for the mobile-access screen: nearby (BLE), online (server) and remote unlock, one at a time */
class SchlageViewModel : ViewModel() {
    private val mutableSchlageDoorListNearby = MutableLiveData<ArrayList<SchlageDevice>>()
    private val mutableSchlageDoorListOnline = MutableLiveData<ArrayList<SchlageDevice>>()
    val mutableSchlage = MutableLiveData<Int>()
    /**
     * Set when an unlock call starts and cleared in both callbacks.
     */
    private var isUnlockInProgress = false

    fun observeOnSchlageDoorListNearby(): MutableLiveData<ArrayList<SchlageDevice>> = mutableSchlageDoorListNearby

    fun observeOnSchlageDoorListOnline(): LiveData<ArrayList<SchlageDevice>> {
        // With no resident API, no call is made and the returned LiveData keeps its last value.
        App.serverResidentAPI?.getSchlageDevices()?.let { call ->
            ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<ArrayList<SchlageDevice>> {
                override fun onResponse(response: ArrayList<SchlageDevice>?) {
                    // A null body shows an empty list, the same as a failure does.
                    mutableSchlageDoorListOnline.value = response ?: arrayListOf()
                }

                override fun onFailure(call: Call<ArrayList<SchlageDevice>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                    mutableSchlageDoorListOnline.value = arrayListOf()
                }
            })
        }
        return mutableSchlageDoorListOnline
    }

    /* null while the unlock of another lock is still running */
    fun unlockSchlageDevice(id: String?, position: Int): LiveData<UnlockDeviceResponse>? {
        // A null id or no resident API also returns null.
        val call = id?.let { App.serverResidentAPI?.unlockSchlageDevice(it) }
        // For example, tapping row 2 and then row 5 before row 2 answers: the second call returns
        // null and row 5 gets no result.
        if (call == null || isUnlockInProgress) return null
        isUnlockInProgress = true
        val data = MutableLiveData<UnlockDeviceResponse>()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<UnlockDeviceResponse> {
            override fun onResponse(response: UnlockDeviceResponse?) {
                isUnlockInProgress = false
                // A null body still yields a response with the position set, so the caller learns
                // that the unlock ended.
                data.value = (response ?: UnlockDeviceResponse()).apply { itemPosition = position }
            }

            override fun onFailure(call: Call<UnlockDeviceResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                isUnlockInProgress = false
                data.value = UnlockDeviceResponse().apply {
                    itemPosition = position
                    // The server's error text wins; a generic message covers failures that carry
                    // none.
                    errorMessage = errorModel?.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                }
            }
        })
        return data
    }
}

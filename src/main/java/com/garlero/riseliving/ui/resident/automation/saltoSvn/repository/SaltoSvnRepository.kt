/*
 * Wraps the Salto SVN server calls for registration, mobile-key download, door listing and door
 * opening. Each call gets a new MutableLiveData, which the callback listener fills in when the
 * call finishes. Success and failure both set a value: a real response, a response carrying a
 * server action, or a synthetic response whose msg falls back to the generic unexpected-error
 * string. Successful key responses are first saved through DataManager and passed to
 * SaltoSvnHelper, and only then set on the LiveData, so stored state is already updated when
 * observers react.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.garlero.riseliving.R
import com.garlero.riseliving.ResourceProvider
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.resident.automation.saltoSvn.SaltoSvnHelper
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoorResponse
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnMKeyDataResponse
import com.garlero.riseliving.ui.util.data.DataManager
import com.garlero.riseliving.utils.TimeUtil

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import retrofit2.Call

/**
 * context is used only to reach the SaltoSvnHelper instance. dataManager receives the mobile-key
 * details written on every successful key response.
 */
class SaltoSvnRepository @Inject constructor(@ApplicationContext private val context: Context,
                                             private val serverResidentAPI: ServerResidentAPI,
                                             private val dataManager: DataManager
) {


    /**
     * Registers the user and stores the mobile key when one comes back. A response without a key
     * always yields the generic error message, even if the server sent its own msg.
     */
    fun registerUserOnSalto(): MutableLiveData<SaltoSvnMKeyDataResponse> {

        val data = MutableLiveData<SaltoSvnMKeyDataResponse>()
        val apiCall = serverResidentAPI.registerUserOnSaltoSvn()
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<SaltoSvnMKeyDataResponse> {
            override fun onResponse(response: SaltoSvnMKeyDataResponse?) {
                // Success requires a non-empty mobileKey, so a null response, a null saltoMkeyData
                // or an empty key all fall through to the error branch.
                if (!response?.saltoMkeyData?.mobileKey.isNullOrEmpty()) {
                    saveMkeyData(response?.saltoMkeyData)
                    data.value = response
                } else {
                    setSaltoSvnMkeyErrorDataValue(data)
                }
            }

            override fun onFailure(call: Call<SaltoSvnMKeyDataResponse>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                // This failure action is returned as a response with its action set, so the
                // observer can tell it apart from a plain error by checking action.
                if (errorModel?.action == "salto_svn_user_already_registered") {
                    val response = SaltoSvnMKeyDataResponse()
                    response.action = errorModel.action
                    response.msg = errorModel.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                    data.value = response
                } else {
                    setSaltoSvnMkeyErrorDataValue(data, errorModel?.msg)
                }
            }
        })
        return data
    }

    /**
     * Fetches the current mobile key. Unlike registration, a response without a key keeps the
     * server's msg when there is one.
     */
    fun getMkeyData(): MutableLiveData<SaltoSvnMKeyDataResponse> {

        val data = MutableLiveData<SaltoSvnMKeyDataResponse>()
        val apiCall = serverResidentAPI.getSaltoSvnMkeyData()
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<SaltoSvnMKeyDataResponse> {
            override fun onResponse(response: SaltoSvnMKeyDataResponse?) {
                if (!response?.saltoMkeyData?.mobileKey.isNullOrEmpty()) {
                    saveMkeyData(response?.saltoMkeyData)
                    data.value = response
                } else {
                    setSaltoSvnMkeyErrorDataValue(data, response?.msg)
                }
            }

            override fun onFailure(call: Call<SaltoSvnMKeyDataResponse>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                // This action is passed through with its action set so the observer can branch on
                // it. Any other failure becomes a response that carries only a message.
                if (errorModel?.action == "salto_svn_user_register") {
                    val response = SaltoSvnMKeyDataResponse()
                    response.action = errorModel.action
                    response.msg = errorModel.msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
                    data.value = response
                } else {
                    setSaltoSvnMkeyErrorDataValue(data, errorModel?.msg)
                }
            }
        })
        return data
    }


    /**
     * Any non-null body is delivered as-is, so callers must inspect its content for server-side
     * errors. Only a null body or a failure becomes a synthetic error response.
     */
    fun getSaltoSvnDoors(): MutableLiveData<SaltoSvnDoorResponse> {

        val data = MutableLiveData<SaltoSvnDoorResponse>()
        val apiCall = serverResidentAPI.getSaltoSvnDoorList()
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<SaltoSvnDoorResponse> {
            override fun onResponse(response: SaltoSvnDoorResponse?) {
                if (response != null) {
                    data.value = response
                } else {
                    setSaltoDoorListResponseErrorDataValue(data)
                }
            }

            override fun onFailure(call: Call<SaltoSvnDoorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                setSaltoDoorListResponseErrorDataValue(data, errorModel?.msg)
            }
        })
        return data
    }

    /**
     * Uses the same door response type and error helper as the door list, so a failed open looks
     * like a failed list load: a SaltoSvnDoorResponse with only msg set.
     */
    fun openSaltoSvnDoor(doorId: String): MutableLiveData<SaltoSvnDoorResponse> {

        val data = MutableLiveData<SaltoSvnDoorResponse>()
        val apiCall = serverResidentAPI.openSaltoSvnDoor(doorId)
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<SaltoSvnDoorResponse> {
            override fun onResponse(response: SaltoSvnDoorResponse?) {
                if (response != null) {
                    data.value = response
                } else {
                    setSaltoDoorListResponseErrorDataValue(data)
                }
            }

            override fun onFailure(call: Call<SaltoSvnDoorResponse>, errorModel: ErrorModel?, isRetryOption: Boolean
            ) {
                setSaltoDoorListResponseErrorDataValue(data, errorModel?.msg)
            }
        })
        return data
    }


    /**
     * This function use for set data in data manager
     * */
    private fun saveMkeyData(mkeyData: SaltoSvnMKeyDataResponse.SaltoSvnMkeyData?) {
        // Save data key
        dataManager.saltoSvnMkeySavedDate = TimeUtil.getTodayByFormat("yyyyMMdd")
        // Marks the user as a Salto SVN user. The saved date written just before this is today's
        // date as an eight-digit year-month-day string.
        dataManager.saltoSvnUser = true
        // expireAt is stored as given. mkeyData is non-null in practice, because both callers only
        // get here after finding a non-empty mobileKey inside it.
        dataManager.saltoSvnMkeyExpiration = mkeyData?.expireAt

        //Reset Salto Mkey
        SaltoSvnHelper.getInstance(context.applicationContext).resetSaltoMkeyData(mkeyData?.mobileKey)
    }

    /**
     * Sets a new response that carries only msg, falling back to common_unexpected_error when msg
     * is null. action is not set here, which separates it from the special-action responses.
     */
    fun setSaltoSvnMkeyErrorDataValue(data: MutableLiveData<SaltoSvnMKeyDataResponse>, msg: String? = null) {
        val response = SaltoSvnMKeyDataResponse()
        response.msg = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }

    /**
     * Door counterpart of the helper above. A null msg, as passed for a null body, becomes the
     * common_unexpected_error string.
     */
    fun setSaltoDoorListResponseErrorDataValue(data: MutableLiveData<SaltoSvnDoorResponse>, msg: String? = null) {
        val response = SaltoSvnDoorResponse()
        response.msg = msg ?: ResourceProvider.getString(R.string.common_unexpected_error)
        data.value = response
    }
}

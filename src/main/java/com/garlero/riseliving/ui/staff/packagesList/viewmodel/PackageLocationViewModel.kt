/*
 * Fetches a property's package rooms from the server and hands them out through LiveData.
 */
package com.garlero.riseliving.ui.staff.packagesList.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

/**
 * The package rooms of a property from the server; a failed call leaves the rooms already shown.
 */
class PackageLocationViewModel : ViewModel() {

    /**
     * Each call makes a new LiveData and a new request, so the caller must observe the one
     * returned. It gets a single value, the response or null, once the request answers.
     */
    fun getPackageLocations(propertyId: String): LiveData<PackageRoomResponse?> {
        val packageLocations = MutableLiveData<PackageRoomResponse?>()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getPackageRooms(propertyId),
            object : OnCallbackListener<PackageRoomResponse> {
                override fun onResponse(response: PackageRoomResponse?) {
                    packageLocations.value = response
                }

                // No value is set here, so observers hear nothing when the request fails.
                override fun onFailure(call: Call<PackageRoomResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                }
            })
        return packageLocations
    }
}

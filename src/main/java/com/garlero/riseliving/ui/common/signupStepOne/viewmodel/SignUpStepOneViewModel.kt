/*
 * Loads the sign-up property list and, for a chosen property, its unit list through the injected
 * ServerAPI, each into its own LiveData exposed read-only by a getter. Each load sets Loading at
 * once, so it must be called on the main thread, then runs the request on the IO dispatcher and
 * sets Success or Failure back on the main thread. Calling a load again while one runs starts a
 * second request, and whichever finishes last sets the value.
 */
package com.garlero.riseliving.ui.common.signupStepOne.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.PropertyListResponse
import com.garlero.riseliving.models.staff.UnitListResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Sign-up step one: the properties open to sign-up and the units of the property picked.
 */
@HiltViewModel
class SignUpStepOneViewModel @Inject constructor(
    private val context: Context,
    private val serverAPI: ServerAPI
) : ViewModel() {

    private val propertyListEvent = MutableLiveData<Result<PropertyListResponse>>()
    private val unitListEvent = MutableLiveData<Result<UnitListResponse>>()

    fun getPropertyListEvent(): LiveData<Result<PropertyListResponse>> = propertyListEvent

    fun getUnitListEvent(): LiveData<Result<UnitListResponse>> = unitListEvent

    fun getPropertyList() {
        propertyListEvent.value = Result.Loading
        viewModelScope.launch {
            propertyListEvent.value = withContext(Dispatchers.IO) {
                // The try sits inside withContext, so a thrown exception is caught on the IO
                // thread and only a Result is returned to the main thread.
                try {
                    Result.Success(processNetworkCall(context, serverAPI.getSignUpPropertyList()))
                } catch (e: Exception) {
                    Result.Failure(e)
                }
            }
        }
    }

    /**
     * propertyId is sent as given; an empty id is not checked here.
     */
    fun getUnitList(propertyId: String) {
        unitListEvent.value = Result.Loading
        viewModelScope.launch {
            unitListEvent.value = withContext(Dispatchers.IO) {
                try {
                    Result.Success(processNetworkCall(context, serverAPI.getSignUpUnitList(propertyId)))
                } catch (e: Exception) {
                    Result.Failure(e)
                }
            }
        }
    }
}

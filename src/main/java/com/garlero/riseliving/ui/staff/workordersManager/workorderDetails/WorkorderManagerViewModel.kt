/*
 * Sends delete requests for a work order's labor or material entries. It reports Loading, then
 * Success or Failure, on one LiveData per kind, so the screen can tell which request finished.
 * Both requests go through delete, which hands the Retrofit call to processNetworkCall on the IO
 * dispatcher inside viewModelScope.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.DeleteLaborResponse
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Call

/** Deletes a labor or a material of a work order. */
class WorkorderManagerViewModel : ViewModel() {

    private val mutableDeleteLabor = MutableLiveData<Result<DeleteLaborResponse>>()
    val deleteLaborEvent: LiveData<Result<DeleteLaborResponse>> get() = mutableDeleteLabor

    private val mutableDeleteMaterial = MutableLiveData<Result<DeleteLaborResponse>>()
    val deleteMaterialEvent: LiveData<Result<DeleteLaborResponse>> get() = mutableDeleteMaterial

    fun deleteLabor(workOrderId: String?, laborId: String) =
        delete(mutableDeleteLabor) { App.appComponent.serverAPI.deleteLabor(workOrderId, laborId) }

    fun deleteMaterial(workOrderId: String?, materialId: String) =
        delete(mutableDeleteMaterial) { App.appComponent.serverAPI.deleteMaterial(workOrderId, materialId) }

    /**
     * Must be called on the main thread because Loading is set with value; any Exception, such as
     * a network error, becomes Failure on the same LiveData.
     */
    private fun delete(event: MutableLiveData<Result<DeleteLaborResponse>>, call: () -> Call<DeleteLaborResponse>) {
        event.value = Result.Loading
        viewModelScope.launch {
            event.value = try {
                Result.Success(withContext(Dispatchers.IO) { processNetworkCall(App.context, call()) })
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }
}

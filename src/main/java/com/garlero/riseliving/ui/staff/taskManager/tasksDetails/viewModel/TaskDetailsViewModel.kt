/*
 * Runs each task request through one helper, call. That helper posts Loading, hands the Retrofit
 * call to processNetworkCall on the IO dispatcher, and posts Success or Failure to the LiveData of
 * that action. Each action has its own LiveData, so the screen can tell a details load from an
 * accept, delete or close answer, though all carry the same response type. Requests run in
 * viewModelScope and stop when the view model is cleared.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse
import com.garlero.riseliving.ui.util.processNetworkCall

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import retrofit2.Call

/** A task's details and what staff do with it: accept, delete, close. */
class TaskDetailsViewModel : ViewModel() {

    private val mutableTaskDetails = MutableLiveData<Result<TaskDetailsResponse>>()
    val taskDetailsEvent: LiveData<Result<TaskDetailsResponse>> get() = mutableTaskDetails

    private val mutableAcceptTask = MutableLiveData<Result<TaskDetailsResponse>>()
    val acceptTaskEvent: LiveData<Result<TaskDetailsResponse>> get() = mutableAcceptTask

    private val mutableTaskDelete = MutableLiveData<Result<TaskDetailsResponse>>()
    val taskDeleteEvent: LiveData<Result<TaskDetailsResponse>> get() = mutableTaskDelete

    private val mutableCloseTask = MutableLiveData<Result<TaskDetailsResponse>>()
    val closeTaskEvent: LiveData<Result<TaskDetailsResponse>> get() = mutableCloseTask

    fun getDetails(taskId: String) = call(mutableTaskDetails) { App.appComponent.serverAPI.getTaskDetails(taskId) }

    fun acceptTask(taskId: String) = call(mutableAcceptTask) { App.appComponent.serverAPI.acceptTask(taskId) }

    fun deleteTask(taskId: String) = call(mutableTaskDelete) { App.appComponent.serverAPI.deleteTask(taskId) }

    fun closeTaskStaff(taskId: String, status: Int) =
        call(mutableCloseTask) { App.appComponent.serverAPI.closeTask(taskId, hashMapOf("task_status" to status)) }

    /** Whether the user manages work orders (the property's "wom" feature): such a user may take over any task. */
    fun isWorkOrderManager(): Boolean = App.dbHelper.getFeatureBySlugFromDB("wom") != null

    /**
     * Loading is set with value, so this must be called on the main thread; the final result is
     * set back on the main thread after withContext returns. Any Exception raised while building
     * or running the call, such as a network error, ends as Failure.
     */
    private fun call(event: MutableLiveData<Result<TaskDetailsResponse>>, call: () -> Call<TaskDetailsResponse>) {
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

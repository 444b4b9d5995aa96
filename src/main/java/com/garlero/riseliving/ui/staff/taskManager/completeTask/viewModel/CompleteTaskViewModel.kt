/*
 * Runs two server calls for the task completion screen. Each call publishes Loading and then
 * Success or Failure through its own LiveData. The network work runs on the IO dispatcher inside
 * viewModelScope. Any exception thrown while making a call becomes Failure and is not rethrown.
 * Before sending, completeTask splits the task's photos between the JSON part and separate file
 * parts.
 */
package com.garlero.riseliving.ui.staff.taskManager.completeTask.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.staff.tasks.CompleteTaskRequest
import com.garlero.riseliving.models.staff.tasks.LaborRateResponse
import com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse
import com.garlero.riseliving.ui.util.processNetworkCall
import com.google.gson.Gson

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import java.io.File

/** The labor rate of the task's assignee and the task's completion (or the edit of its entry). */
class CompleteTaskViewModel : ViewModel() {

    private val mutableLaborRate = MutableLiveData<Result<LaborRateResponse>>()
    val laborRateEvent: LiveData<Result<LaborRateResponse>> get() = mutableLaborRate

    private val mutableCompleteTask = MutableLiveData<Result<TaskDetailsResponse>>()
    val completeTaskEvent: LiveData<Result<TaskDetailsResponse>> get() = mutableCompleteTask

    fun getValidateSettingPropertyData(): PropertyData? = App.dbHelper.getValidateSettingPropertyData()

    fun getLaborRateStaff(userOrGroupId: String) {
        // Set before the coroutine starts, so observers see Loading at once.
        mutableLaborRate.value = Result.Loading
        viewModelScope.launch {
            mutableLaborRate.value = try {
                Result.Success(withContext(Dispatchers.IO) {
                    processNetworkCall(App.context, App.appComponent.serverAPI.getLaborRateStaff(userOrGroupId))
                })
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }

    /** Sends the request with its new photos (picked on the phone) as files; photos already on the server by URL. */
    fun completeTask(request: CompleteTaskRequest, isEdit: Boolean) {
        // A photo counts as new when it has a file path and no URL. For example, of three photos,
        // one with a URL and two picked on the phone, the JSON keeps one and two "images" parts
        // are added.
        val localImages = request.images.filter { it.url.isNullOrEmpty() && it.filePath != null }
        // This changes the caller's request, so the "data" JSON lists only photos with a URL, plus
        // any that have neither a URL nor a path.
        request.images.removeAll(localImages)
        val parts = ArrayList<MultipartBody.Part>()
        parts.add(MultipartBody.Part.createFormData("data", Gson().toJson(request)))
        localImages.forEach {
            // The filter above already required a non-null path.
            val file = File(it.filePath!!)
            parts.add(MultipartBody.Part.createFormData("images", file.name, file.asRequestBody("image/*".toMediaType())))
        }
        mutableCompleteTask.value = Result.Loading
        viewModelScope.launch {
            mutableCompleteTask.value = try {
                val api = App.appComponent.serverAPI
                Result.Success(withContext(Dispatchers.IO) {
                    // Editing an entry and completing a task send the same parts; only the
                    // endpoint differs.
                    processNetworkCall(App.context,
                        if (isEdit) api.editTaskEntry(request.tasksId, parts) else api.completeTask(request.tasksId, parts))
                })
            } catch (e: Exception) {
                Result.Failure(e)
            }
        }
    }
}

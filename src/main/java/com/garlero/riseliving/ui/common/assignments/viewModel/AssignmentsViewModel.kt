/*
 * Each fetch returns a new LiveData that receives one value when its coroutine ends. That value is
 * the parsed response or an empty response holding the exception's message. Requests run on the IO
 * dispatcher, and the result is set back on viewModelScope's main dispatcher. The three id
 * LiveData are public so other screens can post a created, edited or deleted assignment id, and
 * read-only views are exposed for observers. The cached list is read from Realm synchronously.
 */
package com.garlero.riseliving.ui.common.assignments.viewModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.assignments.AssignmentsListRequest
import com.garlero.riseliving.models.common.assignments.CategoriesResponse
import com.garlero.riseliving.ui.common.assignments.model.AssignmentListResponse
import com.garlero.riseliving.ui.common.assignments.model.Assignments
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The assignments of the user (resident: theirs, staff: the property's) page by page from the server, the property's
 * assignment categories, the cached list, and which assignment the other assignment screens created, edited or deleted.
 */
class AssignmentsViewModel : ViewModel() {

    val mutableAssignmentDeleteId = MutableLiveData<String>()
    val mutableAssignmentEditId = MutableLiveData<String>()
    val mutableAssignmentCreateId = MutableLiveData<String>()
    val assignmentDeletedId: LiveData<String?> get() = mutableAssignmentDeleteId
    val assignmentEditedId: LiveData<String?> get() = mutableAssignmentEditId
    val assignmentCreatedId: LiveData<String?> get() = mutableAssignmentCreateId

    fun getAssignmentCategories(): LiveData<CategoriesResponse> {
        val categories = MutableLiveData<CategoriesResponse>()
        viewModelScope.launch {
            categories.value = try {
                // withContext returns to the launching main dispatcher, so setting value here
                // happens on the main thread.
                withContext(Dispatchers.IO) { processNetworkCall(App.context, App.appComponent.serverAPI.getAssignmentCategories()) }
            } catch (e: Exception) {
                CategoriesResponse().apply { errorMessage = e.message }
            }
        }
        // The LiveData is returned before it has a value, and observers receive it when the call
        // finishes.
        return categories
    }

    fun getAssignmentList(request: AssignmentsListRequest?): LiveData<AssignmentListResponse?> {
        val query = HashMap<String, String>()
        // The page defaults to 1 and per_page is always 10. Each filter is added only when its
        // field is non-null. For example, page 3 with status true sends page=3, per_page=10 and
        // filters[status]=true.
        query["page"] = (request?.pageNumber ?: 1).toString()
        query["per_page"] = "10"
        request?.unitsId?.let { query["filters[units_id]"] = it }
        request?.startdate?.let { query["filters[startdate]"] = it }
        request?.enddate?.let { query["filters[enddate]"] = it }
        request?.assignmentCategoryId?.let { query["filters[assignment_category_id]"] = it }
        request?.serviceNumber?.let { query["filters[service_number]"] = it }
        request?.assignmentStatus?.let { query["filters[status]"] = it.toString() }
        request?.assignmentId?.let { query["filters[_id]"] = it }
        val list = MutableLiveData<AssignmentListResponse?>()
        viewModelScope.launch {
            list.value = try {
                withContext(Dispatchers.IO) {
                    processNetworkCall(App.context, App.appComponent.serverAPI.getAssignments(query))
                }.also { response -> response.assignmentsList?.forEach { it.userType = userType() } }
            } catch (e: Exception) {
                // On failure the list is null and only errorMessage is set.
                AssignmentListResponse().apply { errorMessage = e.message }
            }
        }
        return list
    }

    fun getAssignmentsListFromCache(userType: String): LiveData<List<Assignments>> =
        MutableLiveData(App.dbHelper.mRealm.where(Assignments::class.java).equalTo("userType", userType).findAll().toList())

    private fun userType() = if (App.dataManager.isResident()) "resident" else "staff"
}

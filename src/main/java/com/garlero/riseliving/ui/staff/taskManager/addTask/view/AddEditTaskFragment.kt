/*
 * A form that creates a task for a work order or edits an existing task, and on success hands the
 * saved task to the activity-scoped SharedTaskViewModel before closing. In edit mode the fields
 * are filled from the task already held in the shared view model, not from the server, so the
 * screen that opens the form must set that task first. Both modes build the same field map; they
 * differ in the call they make and in where "service_id" goes.
 */
package com.garlero.riseliving.ui.staff.taskManager.addTask.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton

import androidx.fragment.app.activityViewModels

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.tasks.TaskDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel

import retrofit2.Call

/**
 * A new task of a work order ("service_id": the work order), or the edit of a task ("isEdit", "service_id": the
 * task, shown from the shared task): title, description and priority. Saved, the task is shared and the screen closes.
 */
class AddEditTaskFragment : BaseFragment() {

    /**
     * Scoped to the activity, so the other task screens of that activity see the same instance and
     * its task.
     */
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_edit_task, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val isEdit = arguments?.getBoolean("isEdit") == true
        if (isEdit) {
            sharedTaskViewModel.getTaskItem()?.let { task ->
                view.findViewById<EditText>(R.id.etTaskTitle).setText(task.title)
                view.findViewById<EditText>(R.id.etTaskDescription).setText(task.description)
                // Priority 1 checks High; any other value, or a missing one, checks Low.
                view.findViewById<RadioButton>(if (task.priority == 1) R.id.rbHigh else R.id.rbLow).isChecked = true
            }
        }
        view.findViewById<View>(R.id.btnSaveTask).setOnClickListener { save(view, isEdit) }
    }

    private fun save(view: View, isEdit: Boolean) {
        val title = view.findViewById<EditText>(R.id.etTaskTitle).text.toString().trim()
        // The title is trimmed first, so a title made only of spaces is refused and nothing is
        // sent.
        if (title.isEmpty()) {
            displayError(getString(R.string.task_title_required))
            return
        }
        // Priority is the reverse of the mapping used when filling the form: High sends "1" and
        // anything else sends "2".
        val request = hashMapOf<String, String?>(
            "title" to title,
            "description" to view.findViewById<EditText>(R.id.etTaskDescription).text.toString().trim(),
            "priority" to if (view.findViewById<RadioButton>(R.id.rbHigh).isChecked) "1" else "2",
            "property_id" to arguments?.getString("property_id")
        )
        // In edit mode this id is the task's and goes into the path. When adding, it is the work
        // order's and goes into the body as "service_id".
        val id = arguments?.getString("service_id")
        val api = App.appComponent.serverAPI
        // In edit mode a missing id is sent as an empty string.
        val call = if (isEdit) api.editTask(id ?: "", request) else api.addTask(request.apply { put("service_id", id) })
        showProgress()
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<TaskDetailsResponse> {
            override fun onResponse(response: TaskDetailsResponse?) {
                hideProgress()
                // The task as the server returns it replaces the shared one, so screens that read
                // it afterwards see the saved values.
                sharedTaskViewModel.setTaskItem(response?.taskResult)
                // Only observers that were already watching get this id; ChangeEvent withholds it
                // from screens that start observing later.
                sharedTaskViewModel.updateTasksDetailEvent.value = response?.taskResult?.id
                // Closes the form through the back action. On failure the form stays open with
                // what was typed.
                activity?.onBackPressed()
            }

            override fun onFailure(call: Call<TaskDetailsResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                hideProgress()
                displayError(errorModel.msg)
            }
        })
    }

    companion object {
        fun newInstance(bundle: Bundle): AddEditTaskFragment {
            return AddEditTaskFragment().apply { arguments = bundle }
        }
    }
}

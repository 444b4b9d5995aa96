/*
 * Shows the tasks of one work order in a paged list and keeps that list in step with task edits
 * made on other screens. The base class drives paging through getListData, isLoadMoreInProgress,
 * getDataListSize and addLoaderInList. getTaskDetails asks WorkOrderDetailViewModel for a page,
 * and its observer passes the results to setTasks. The tasks list is handed to TaskAdapter, and
 * each change to it is followed by notifyDataSetChanged. Tapping a row stores the task in
 * SharedTaskViewModel before its detail screen opens, and that view model's update event later
 * replaces or inserts the task here.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.common.tasks.ServiceIdTasks
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseFragmentWithScrollRecyclerView::class)
class TasksFragment : Hilt_TasksFragment() {

    /**
     * Backing list of the adapter built in initAdapter; a load-more placeholder row may sit at its
     * end.
     */
    val tasks = ArrayList<ResultTasks>()
    /**
     * One shared placeholder row; removeLoadMoreLoader drops rows by their showLoading flag, not
     * by identity.
     */
    val loadingItem = ResultTasks()
    private val sharedTaskViewModel by activityViewModels<SharedTaskViewModel>()

    private val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()
    private var serviceId: String = ""
    private var propertyId: String = ""
    /**
     * Flags from the last setTasks call, copied onto tasks inserted by the update event; until
     * setTasks runs, those copied fields are null.
     */
    private var workOrderData: Triple<Boolean?, Boolean?, Boolean?>? = null

    companion object {
        fun newInstance(args: Bundle): TasksFragment {
            return TasksFragment().apply {
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keys absent from the arguments leave the field's earlier value in place.
        arguments?.getString("service_id")?.let { serviceId = it }
        arguments?.getString("property_id")?.let { propertyId = it }
        return inflater.inflate(R.layout.fragment_tasks, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<Button>(R.id.btnAdd).setOnClickListener {
            val bundle = Bundle()
            // Reads the raw arguments again rather than the serviceId field, so a missing key is
            // passed on as null.
            bundle.putString("service_id", arguments?.getString("service_id"))
            bundle.putString("property_id", arguments?.getString("property_id"))
            bundle.putBoolean("isEdit", false)
            bundle.putString("toolbarType", "toolbarWithBackIcon")
            bundle.putString("title", context?.resources?.getString(R.string.workorder_create_task))
            bundle.putBoolean("isDefaultToolbarVisible", true)
            bundle.putBoolean("isVisibleBottomTabs", false)
            HandleBackStack.addFragmentAndBackStack(
                HandleBackStack.activeMenu,
                AddEditTaskFragment.newInstance(bundle)
            )
        }

        // A null or empty id leaves the list untouched, but the adapter is still notified.
        sharedTaskViewModel.getUpdateTasksDetailEvent().observe(viewLifecycleOwner) { id->
            if (!id.isNullOrEmpty()) {
                // Replace the edited task only when exactly one task has this id, otherwise add it on top
                val match = tasks.singleOrNull { it.id == id }
                match?.let {
                    val index = tasks.indexOf(it)
                    // If getTaskItem returns null here, the matched task is removed without a
                    // replacement.
                    tasks.removeAt(index)
                    sharedTaskViewModel.getTaskItem()?.let { item ->
                        tasks.add(index, item)
                    }
                }  ?: run  {
                    // Reached when no task or several tasks carry the id; with two rows sharing id
                    // "7", singleOrNull gives null and the item becomes a third row at the top.
                    sharedTaskViewModel.getTaskItem()?.let { item ->
                        item.workOrder = ServiceIdTasks().apply {
                            permissionToEnter = workOrderData?.first
                            havePet = workOrderData?.second
                            estimateNeeded = workOrderData?.third
                        }
                        tasks.add(0, item)
                    }
                }
                requireView().findViewById<View>(R.id.tvInfo).setVisible(tasks.isEmpty())
            }
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity as Context)
    }

    override fun initAdapter() {
        // With no context, the adapter set is null and later notify calls do nothing.
        setRecyclerViewAdapter(context?.let { TaskAdapter(it, tasks) { task, position -> onItemClicked(task, position) } })
    }

    override fun getListData(currentPageNumber: Int) {
        getTaskDetails(currentPageNumber)
    }

    override fun isLoadMoreInProgress(): Boolean {
        // Only the last row is checked, so the placeholder must always be appended at the end.
        return tasks[tasks.size - 1].showLoading
    }

    override fun getDataListSize(): Int {
        return tasks.size
    }

    /**
     * A null taskList re-applies the status and flags to the rows already shown, after clearing
     * them and resetting pagination.
     */
    fun setTasks(taskList: ArrayList<ResultTasks>? = null, workOrderStatus: Int?, workOrderData: Triple<Boolean?, Boolean?, Boolean?>) {
        var dataList = ArrayList<ResultTasks>();
        if(taskList != null) {
            dataList = taskList
        } else {
            // No new list given: rebuild from the tasks already shown
            dataList.addAll(tasks)
            clearList()
        }
        this.workOrderData = workOrderData
        removeLoadMoreLoader()

        // Status 2 shows the add button, which is greyed out and disabled only when the stored
        // property settings explicitly have enableTasks false; null settings leave it enabled.
        if (workOrderStatus == 2) {
            requireView().findViewById<View>(R.id.btnAdd).visible()
            val localSettings = dbHelper.getValidateSettingPropertyData()
            if (localSettings?.enableTasks == false) {
                requireView().findViewById<Button>(R.id.btnAdd).alpha = 0.5F
                requireView().findViewById<Button>(R.id.btnAdd).isEnabled = false
                requireView().findViewById<Button>(R.id.btnAdd).isClickable = false
            }
        }
        else {
            requireView().findViewById<View>(R.id.btnAdd).gone()
        }

        if (dataList.isNotEmpty()) {
            // While the page counter still reads 1, a page replaces whatever was shown instead of
            // appending to it.
            if (getNumberOfPages() == 1) {
                clearList()
            }
            for (i in 0 until dataList.size) {
                dataList[i].workOrder = ServiceIdTasks().apply {
                    permissionToEnter = workOrderData.first
                    havePet = workOrderData.second
                    estimateNeeded = workOrderData.third
                }
                // Deduplicates by id: with A and B shown and a page of B and C, only C is added,
                // although the incoming B also had its flags set.
                if  (tasks.none { it.id == dataList[i].id }) {
                    tasks.add(dataList[i])
                }
            }
            getRecyclerViewAdapter()?.notifyDataSetChanged()
            // The counter advances only for a non-empty page, so an empty response leaves the next
            // request on the same page number.
            setNumberOfPages(getNumberOfPages() + 1)
        }
        requireView().findViewById<View>(R.id.tvInfo).setVisible(tasks.isEmpty())
    }

    private var position = 0
    /**
     * The task is stored in the shared view model before navigating, so the detail screen and the
     * later update event read that same item.
     */
    private fun onItemClicked(item: ResultTasks, position: Int) {
        this.position = position
        sharedTaskViewModel.setTaskItem(item)
        val bundle = Bundle()
        // The task's own id travels under the service_id key.
        bundle.putString("service_id", item.id)
        bundle.putString("property_id", arguments?.getString("property_id"))
        bundle.putInt("myTasks", arguments?.getInt("myTasks") ?: 0)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            TaskDetailFragment.newInstance(bundle)
        )
    }

    private fun clearList() {
        // Pagination is reset together with the list, so the next page requested starts the
        // counter over.
        resetPagination()
        tasks.clear()
        getRecyclerViewAdapter()?.notifyDataSetChanged()
    }

    private fun removeLoadMoreLoader() {
        tasks.removeAll { it.showLoading }
        // The adapter is notified only when rows remain; onContentLoadEnd is called in either
        // case.
        if (tasks.isNotEmpty()) {
            getRecyclerViewAdapter()?.notifyDataSetChanged()
        }
        onContentLoadEnd()
    }

    override fun addLoaderInList() {
        // Prevents a second placeholder when the last row is already loading.
        if (!isLoadMoreInProgress()) {
            tasks.add(loadingItem)
        }
    }

    private fun getTaskDetails(currentPageNumber: Int?) {
        if (checkConnection(context)) {
            // One observer: another would be handed the last page again and count it as a new one
            if (!workOrderDetailViewModel.getTaskListEvent().hasObservers()) workOrderDetailViewModel.getTaskListEvent().observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Success -> {
                        // A success with null results skips setTasks and only hides the progress.
                        it.data.taskListResponseData?.results?.let { data ->
                            val workOrderData = Triple(arguments?.getBoolean("permissionToEnter"), arguments?.getBoolean("havePet"), arguments?.getBoolean("estimateNeeded"))
                            // A missing workorderStatus reads as 0 (or null without arguments),
                            // which hides the add button.
                            setTasks(data, arguments?.getInt("workorderStatus"), workOrderData)
                        }
                        hideProgress()
                    }

                    is Result.Loading -> {
                        // Marks the placeholder so isLoadMoreInProgress reports true while it is
                        // the last row.
                        loadingItem.showLoading = true
                    }

                    is Result.Failure -> {
                        hideProgress()
                        // A failure without a message shows no toast.
                        it.exception.message?.let { it1 -> toast(it1) }
                    }
                }
            }
            workOrderDetailViewModel.getTaskList(serviceId, propertyId, currentPageNumber, 3)
        }
        else {
            // Offline, no request is made and no observer is attached.
            displayError(context?.resources?.getString(R.string.common_offline))
        }
    }
}

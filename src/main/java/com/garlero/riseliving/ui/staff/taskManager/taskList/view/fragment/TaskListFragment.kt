/*
 * Lists the tasks of the current property a page at a time. It reloads from page one when the
 * status filter changes or when the activity-wide task view model reports a change. The fragment
 * overrides the hooks of the scrolling base class. getListData(page) sends one request, and its
 * answer goes through showPage, which merges rows, sets the last-page flag and stores the next
 * page number. A single loader row sits at the end of tasks while a page is in flight, and it is
 * taken out on both success and failure. Tapping a row stores the task in the shared view model
 * and pushes the detail screen.
 */
package com.garlero.riseliving.ui.staff.taskManager.taskList.view.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.models.staff.lists.TaskListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.adapter.TaskAdapter
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments.TaskDetailFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.RequestHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import retrofit2.Call

/**
 * The staff's tasks of their property, a page of 10 at a time: those of a priority (3: PM tasks), the user's own
 * (my tasks, or the work-order tab "assigned to me"), of a status picked in the search. A tap opens the task.
 */
class TaskListFragment : BaseFragmentWithScrollRecyclerView() {

    /**
     * Backing list handed to TaskAdapter, which keeps the same list, so every change here must be
     * followed by a notify on the adapter.
     */
    private val tasks = ArrayList<ResultTasks>()
    /**
     * One sentinel row is reused for every page load; it is found by its showLoading flag rather
     * than by identity, so removeAll { it.showLoading } clears it wherever it sits.
     */
    private val loadingItem = ResultTasks().apply { showLoading = true }
    private val sharedTaskViewModel by activityViewModels<SharedTaskViewModel>()
    /** The status searched for (1 in progress, 2 completed, 3 closed), null for all. */
    private var taskStatus: Int? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_task_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // a task changed (added, completed, closed, deleted) while the list was covered: its first page again
        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner) { if (it != null) onRefresh() }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager = WrapContentLinearLayoutManager(activity)

    override fun initAdapter() {
        setRecyclerViewAdapter(context?.let { TaskAdapter(it, tasks) { task, _ -> openTask(task) } })
    }

    override fun getDataListSize(): Int = tasks.size

    /**
     * A page counts as loading only while a loader row is last; an empty list gives false.
     */
    override fun isLoadMoreInProgress(): Boolean = tasks.lastOrNull()?.showLoading == true

    /**
     * The guard keeps a second loader row out when this is called again before the answer arrives.
     */
    override fun addLoaderInList() {
        if (!isLoadMoreInProgress()) {
            tasks.add(loadingItem)
        }
    }

    override fun getListData(page: Int) {
        val requestHelper = RequestHelper(RequestHelper.API_TASKS)
        requestHelper.setParam(RequestHelper.QUERY_PAGE, page)
        requestHelper.setParam(RequestHelper.QUERY_PER_PAGE, PAGE_SIZE)
        requestHelper.setParam(RequestHelper.QUERY_PROPERTY_ID, dataManager.propertyId)
        // With no arguments this is null; a bundle without "priority" gives 0 from getInt.
        requestHelper.setParam(RequestHelper.QUERY_PRIORITY, arguments?.getInt("priority"))
        // Holds the last choice made in showSearchCriteriaDialog, null after "all".
        requestHelper.setParam(RequestHelper.QUERY_STATUS_ARRAY, taskStatus)
        // Restricted to the signed-in user when opened as "my tasks" or with type_wo 1; otherwise
        // the request covers the property's tasks.
        if (arguments?.getBoolean("myTasks") == true || arguments?.getInt("type_wo") == 1) {
            requestHelper.setParam(RequestHelper.QUERY_ASSIGNED_TO, dataManager.userId)
        }
        ApiHelper.enqueueWithRetry(App.appComponent.serverAPI.getTasks(requestHelper.getUrl()),
            object : OnCallbackListener<TaskListResponse> {
                override fun onResponse(response: TaskListResponse?) {
                    // A null response or missing data counts as an empty page, which showPage then
                    // marks as the last.
                    showPage(page, response?.taskListResponseData?.results ?: ArrayList())
                }

                override fun onFailure(call: Call<TaskListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    // Only the loader row is removed, so rows already shown stay and a later
                    // scroll can add the loader again.
                    tasks.removeAll { it.showLoading }
                    getRecyclerViewAdapter()?.notifyDataSetChanged()
                    onContentLoadEnd()
                    showSnackBarWithAction(errorModel.msg)
                }
            })
    }

    private fun showPage(page: Int, results: List<ResultTasks>) {
        // Page 1 is a fresh load (first open, refresh or a new filter), so older rows are dropped
        // before the new ones go in.
        if (page == 1) {
            tasks.clear()
        }
        tasks.removeAll { it.showLoading }
        tasks.addAll(results)
        // With PAGE_SIZE 10, 7 results mark the last page; exactly 10 leave paging open, and if
        // the next page returns 0 rows, that page becomes the last.
        setLastPage(results.size < PAGE_SIZE)
        // Stores page + 1, e.g. 3 after page 2 has loaded.
        setNumberOfPages(page + 1)
        getRecyclerViewAdapter()?.notifyDataSetChanged()
        onContentLoadEnd()
        // The empty-state text is set from the merged list, so it shows only when no task is left
        // at all.
        view?.findViewById<View>(R.id.tvNoResults)?.setVisible(tasks.isEmpty())
    }

    /** The search: the tasks of one status, or all. */
    fun showSearchCriteriaDialog() {
        val context = context ?: return
        // statuses and labels are parallel arrays; index 0 is null, which stands for all statuses.
        val statuses = arrayOf(null, 1, 2, 3)
        val labels = arrayOf(getString(R.string.task_status_all), getString(R.string.common_in_progress),
            getString(R.string.common_completed), getString(R.string.common_closed))
        // indexOf(taskStatus) preselects the current choice; null finds index 0, so "all" is
        // checked until something else is picked.
        AlertDialog.Builder(context)
            .setTitle(R.string.task_search_status)
            .setSingleChoiceItems(labels, statuses.indexOf(taskStatus)) { dialog, which ->
                taskStatus = statuses[which]
                dialog.dismiss()
                // The choice takes effect only through this reload from page one.
                onRefresh()
            }
            .show()
    }

    private fun openTask(task: ResultTasks) {
        // The tapped task goes into the activity-scoped view model, which outlives this fragment,
        // before the detail screen is pushed; the bundle carries only its ids and the toolbar and
        // tab flags.
        sharedTaskViewModel.setTaskItem(task)
        val bundle = Bundle()
        bundle.putString("service_id", task.id)
        bundle.putString("property_id", task.propertyId)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, TaskDetailFragment.newInstance(bundle))
    }

    companion object {
        private const val PAGE_SIZE = 10

        /**
         * These arguments are read by getListData: the priority filter, the myTasks flag and
         * type_wo, where 1 also restricts the list to the user's tasks.
         */
        fun newInstance(priority: Int, myTasks: Boolean, typeWO: Int): TaskListFragment {
            return TaskListFragment().apply {
                arguments = Bundle().apply {
                    putInt("priority", priority)
                    putBoolean("myTasks", myTasks)
                    putInt("type_wo", typeWO)
                }
            }
        }
    }
}

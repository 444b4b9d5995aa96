/*
 * Shows one task's details and lets the user accept, complete, edit, delete or close it. On view
 * creation the task id is read from the arguments. Details are then fetched through
 * TaskDetailsViewModel when online, or taken from the activity-scoped SharedTaskViewModel when
 * offline, and setDetailsData fills the layout, the status-dependent buttons, the closure and
 * estimation sections and the image slider. Each action is either confirmed in an alert dialog
 * before a server call or opens another screen through HandleBackStack. Server results arrive as
 * Result values on LiveData observers registered once per view, and successful changes are written
 * back into SharedTaskViewModel so that list screens and this screen reload.
 */
package com.garlero.riseliving.ui.staff.taskManager.tasksDetails.view.fragments

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentTaskDetailsBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.tasks.MeterReading
import com.garlero.riseliving.models.common.tasks.ResultTasks
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.completeTask.view.CompleteTaskFragment
import com.garlero.riseliving.ui.staff.taskManager.sharedTasks.sharedViewModel.SharedTaskViewModel
import com.garlero.riseliving.ui.staff.taskManager.tasksDetails.viewModel.TaskDetailsViewModel
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ImageSliderListAdapter
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil

import io.realm.RealmList

import org.jetbrains.anko.alert

/**
 * Also acts as the single click listener for the action buttons, which initUi wires to this
 * instance and onClick tells apart by view id.
 */
class TaskDetailFragment : BaseFragmentWithComment(), View.OnClickListener {

    /**
     * Nullable because it is set in onCreateView, so every access goes through a safe call and
     * quietly does nothing when the view is gone.
     */
    private var binding: FragmentTaskDetailsBinding? = null

    /**
     * Latest task shown, set by setDetailsData and by a successful accept; the edit, complete and
     * accept actions read it, and they do nothing while it is null.
     */
    private var taskDetails: ResultTasks? = null
    /**
     * Set once a delete succeeds, so the update event that the delete itself posts does not make
     * this screen reload a task that no longer exists.
     */
    private var isTaskDeleted: Boolean = false
    private val taskDetailViewModel: TaskDetailsViewModel by viewModels()
    /**
     * Both ids come from the arguments in initUi and default to an empty string when missing;
     * taskId is sent with every server call.
     */
    private var propertyId: String = ""
    private var taskId: String = ""
    /**
     * Created at most once per fragment instance by initTaskCommentFragment, so reloads of the
     * details do not replace the comments child.
     */
    private var taskCommentsFragment: CommentsFragment? = null

    /**
     * Scoped to the activity, so the current task item and the update and close events are shared
     * with the task list and the add, edit and complete screens.
     */
    private val sharedTaskViewModel: SharedTaskViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate<FragmentTaskDetailsBinding>(
            inflater, R.layout.fragment_task_details,
            container, false
        )

        return binding?.root
    }

    /**
     * The order matters: initUi must read taskId from the arguments before onContentLoadStart
     * starts the fetch, and initComments hides the comment block until details have loaded.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initUi()
        initComments()
        onContentLoadStart()
        // The comments child publishes its count through the shared comment view model, and this
        // keeps the plural label in step with it.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) { commentCount->
            setCommentCount(commentCount)
        }
        // Any screen that posts to this event makes the details reload. LiveData also hands a
        // newly registered observer the event's current value, so one posted earlier triggers a
        // load here as well.
        sharedTaskViewModel.updateTasksDetailEvent.observe(viewLifecycleOwner) {
            if (!isTaskDeleted)
                onContentLoadStart()
        }
    }

    override fun onContentLoadStart() {
        super.onContentLoadStart()
        getTaskDetails()
    }

    /**
     * Offline, the item cached in SharedTaskViewModel is shown in place of a server response; it
     * may be null, and setDetailsData then does nothing.
     */
    fun getTaskDetails() {
        observeTaskDetailResponse()
        if (checkConnection(context)) {
            taskDetailViewModel.getDetails(taskId)
        } else {
            setDetailsData(sharedTaskViewModel.getTaskItem())
        }
    }

    /**
     * Both hooks from the base class share one scrolling routine.
     */
    override fun scrollToView() {
        scrollToCommentBlock()
    }

    /**
     * The scroll target is the comment block's y plus the y of the comments list child at index
     * dataListSize. getChildAt returns null for an index past the last child, and the offset then
     * becomes 0.
     */
    override fun scrollToCommentBlock() {
        // Posting defers the measurement until layout has run, when y values are valid.
        binding?.nestedScroll?.post {
            binding?.commentLayout?.clCommentBlock?.post {
                val scrollY = binding?.commentLayout?.clCommentBlock?.let { commentBlock ->
                    commentBlock.y.toInt() + (taskCommentsFragment?.recyclerView?.getChildAt(
                        taskCommentsFragment?.dataListSize ?: 0
                    )?.y?.toInt() ?: 0)
                } ?: 0
                // The inner post is queued while the first outer callback runs, so it runs after
                // the second outer post; that fullScroll to the bottom comes first, and this
                // smooth scroll to the comment block comes last.
                binding?.nestedScroll?.smoothScrollTo(0, scrollY)
            }
        }

        binding?.nestedScroll?.post {
            binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * The hasObservers guard stops repeated reloads from stacking observers on the same LiveData.
     * Because the observer is tied to viewLifecycleOwner, it is removed with the view and
     * registered again after the view is recreated.
     */
    private fun observeTaskDetailResponse() {
        if (!taskDetailViewModel.taskDetailsEvent.hasObservers()) taskDetailViewModel.taskDetailsEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    // A Success with a null taskResult is passed through, and setDetailsData
                    // ignores it.
                    setDetailsData(it.data.taskResult)
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    // Failure hides the spinner and shows the exception message as a toast only
                    // when the message is not null.
                    binding?.progress?.invisible()
                    it.exception.message?.let { it1 -> toast(it1) }
                }
            }
        }
    }

    /**
     * Registers the result observer (once) before starting the request, so the Loading and Success
     * values cannot be missed.
     */
    private fun deleteTask() {
        if (!taskDetailViewModel.taskDeleteEvent.hasObservers()) taskDetailViewModel.taskDeleteEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    binding?.progress?.invisible()
                    // The flag has to be set before the update event is posted below, because this
                    // fragment's own observer of that event checks it.
                    isTaskDeleted = true
                    // Clears the shared item so that an offline load or another screen does not
                    // show the deleted task.
                    sharedTaskViewModel.setTaskItem(null)
                    sharedTaskViewModel.updateTasksDetailEvent.value = taskId
                    displayError(it.data.message)
                    // Leaves the screen after showing the server's message.
                    activity?.onBackPressed()
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    it.exception.message?.let { it1 -> toast(it1) }
                }
            }
        }
        taskDetailViewModel.deleteTask(taskId = taskId)
    }

    private fun observeCloseTaskResponse() {
        // Observer for the close request started by closeTask, which registers it just before the
        // call.
        if (!taskDetailViewModel.closeTaskEvent.hasObservers()) taskDetailViewModel.closeTaskEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    it.data.taskResult?.let { details ->
                        binding?.progress?.invisible()
                        // Publishes the closed task, its status on the close event and its id on
                        // the update event, so list screens change the row and this screen
                        // reloads.
                        sharedTaskViewModel.setTaskItem(details)
                        sharedTaskViewModel.taskItemCloseEvent.value = details.taskStatus
                        sharedTaskViewModel.updateTasksDetailEvent.value = details.id
                        // Hides every action button and the description and completed-date rows
                        // first; setDataAsPerTaskStatus then sets the status text for the new
                        // status.
                        hideViewsVisiblity()
                        displayError(it.data.msg)
                        setDataAsPerTaskStatus(details)
                        binding?.btnTaskClose?.gone()
                    }
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    it.exception.message?.let { it1 -> toast(it1) }
                }
            }
        }
    }


    /**
     * Observer for acceptTask, registered from the dialog's OK button just before the request goes
     * out.
     */
    private fun observeUpdateTaskAssigneeResponse() {
        if (!taskDetailViewModel.acceptTaskEvent.hasObservers()) taskDetailViewModel.acceptTaskEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    it.data
                    binding?.progress?.invisible()
                    binding?.apply {
                        // After accepting, the current user now holds the task, so the accept
                        // button gives way to the complete button.
                        it.data.taskResult?.let { taskResult ->
                            btnAcceptTask.gone()
                            btnCompleteTask.visible()
                            tvAssignedTo.text = taskResult.assignedByUser?.userDisplayName
                            sharedTaskViewModel.setTaskItem(taskResult)
                            // Keeps taskDetails and the shared item in step with the server's
                            // copy, so a following complete action passes the accepted task on.
                            taskDetails = taskResult
                            // The toolbar avatar is redrawn from the stored avatar, an empty
                            // string when none, and from assignedByUser's symbol name.
                            binding?.toolbar?.let { toolbar ->
                                context?.let { it1 ->
                                    ViewUtil.loadAvatarImage(
                                        dataManager.getAvatar() ?: "",
                                        taskResult.assignedByUser?.symbolName,
                                        toolbar.ivAvatar,
                                        it1,
                                        toolbar.progressBarAvatar
                                    )
                                }
                            }
                        }
                    }
                }
                is Result.Loading -> {
                    showProgressBar()
                }
                is Result.Failure -> {
                    binding?.progress?.invisible()
                    it.exception.message?.let { it1 -> toast(it1) }
                }
            }
        }
    }

    /**
     * bringToFront keeps the spinner drawn above views that were made visible later, such as the
     * scroll content.
     */
    private fun showProgressBar() {
        binding?.progress?.bringToFront()
        binding?.progress?.visible()
    }

    /**
     * Runs before any data has arrived: the label starts at the zero plural form and the block
     * stays hidden until initTaskCommentFragment shows it.
     */
    private fun initComments() {
        setCommentCount(0)
        binding?.commentLayout?.clCommentBlock?.layoutParams?.height =
            resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding?.commentLayout?.clCommentBlock?.setPadding(
            0,
            0,
            resources.getDimensionPixelSize(R.dimen.dimen_15dp),
            0
        )
        binding?.commentLayout?.clCommentBlock?.gone()
    }

    /**
     * getQuantityString picks the plural form from commentCount and also uses it as the format
     * argument, so a count of 1 and a count of 5 can give differently worded labels.
     */
    private fun setCommentCount(commentCount: Int) {
        binding?.tvComments?.text =
            resources.getQuantityString(
                R.plurals.common_comment_count,
                commentCount,
                commentCount
            )
    }

    /**
     * The argument keys "service_id" and "property_id" must match those put in by the caller of
     * newInstance.
     */
    private fun initUi() {
        arguments?.let { args ->
            taskId = args.getString("service_id") ?: ""
            propertyId = args.getString("property_id") ?: ""
        }
        binding?.apply {
            // Only the unit label is set here; all task data is filled in later by setDetailsData.
            tvTaskDetailUnitNumber.text = BaseUtil.getUnitNumberString(context)
            btnCompleteTask.setOnClickListener(this@TaskDetailFragment)
            btnTaskEdit.setOnClickListener(this@TaskDetailFragment)
            btnTaskDelete.setOnClickListener(this@TaskDetailFragment)
            btnTaskClose.setOnClickListener(this@TaskDetailFragment)
            btnEditEntry.setOnClickListener(this@TaskDetailFragment)
            btnAcceptTask.setOnClickListener(this@TaskDetailFragment)
            binding?.toolbar?.ivBack?.setOnClickListener {
                activity?.onBackPressed()
            }
            // In the "office" client build the pet row is always hidden, whatever the task's
            // priority.
            if (BuildConfig.CLIENT == "office") {
                llPet.gone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Residents and staff report different analytics screen names, picked on every resume.
        val screenName = analyticsNames.residentTaskDetails.takeIf { dataManager.isResident }
            ?: analyticsNames.staffTaskDetails
        sendFirebaseAnalyticsScreenView(screenName)
    }


    /**
     * Returns early when the view has been destroyed, since every branch needs the binding.
     */
    override fun onClick(view: View?) {
        val binding = this.binding ?: return
        when (view?.id) {
            // Complete and edit-entry open the same screen and differ only in the isEdit flag and
            // the title.
            binding.btnCompleteTask.id,
            binding.btnEditEntry.id,
            -> {
                taskDetails?.let { details ->
                    sharedTaskViewModel.setTaskItem(details)
                    val bundle = Bundle()
                    bundle.putString("property_id", propertyId)
                    bundle.putBoolean("isEdit", view?.id == binding.btnEditEntry.id)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    // For edit-entry the null falls through to the edit-entry string. For complete
                    // the complete-task string is used, and the edit-entry string only when that
                    // lookup yields null (no context).
                    val title =
                        if (view?.id == binding.btnEditEntry.id) {
                            null
                        } else {
                            context?.resources?.getString(R.string.workorder_complete_task)
                        }
                            ?: context?.resources?.getString(R.string.workorder_edit_entry)
                    bundle.putString("title", title)
                    bundle.putBoolean("isDefaultToolbarVisible", true)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        CompleteTaskFragment.newInstance(bundle)
                    )
                }
            }
            binding.btnTaskEdit.id -> {
                // The task being edited is passed both as the shared item and as its id in
                // "service_id", together with isEdit set to true.
                taskDetails?.let { details ->
                    sharedTaskViewModel.setTaskItem(details)
                    val bundle = Bundle()
                    bundle.putString("service_id", details.id)
                    bundle.putString("property_id", propertyId)
                    bundle.putBoolean("isEdit", true)
                    bundle.putString("toolbarType", "toolbarWithBackIcon")
                    val title = context?.resources?.getString(R.string.workorder_edit_task)
                    bundle.putString("title", title)
                    bundle.putBoolean("isDefaultToolbarVisible", true)
                    bundle.putBoolean("isVisibleBottomTabs", false)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        AddEditTaskFragment.newInstance(bundle)
                    )
                }
            }
            binding.btnAcceptTask.id -> {
                showDialogAcceptTask()
            }
            binding.btnTaskDelete.id -> {
                showDialogDeleteTask()
            }
            binding.btnTaskClose.id -> {
                showDialogCloseTask()
            }
        }
    }

    /**
     * The taskId parameter is passed in by setDetailsData, and a null id means neither the
     * comments child nor the comment block is shown.
     */
    private fun initTaskCommentFragment(taskId: String?) {
        taskId?.let { serviceId->
            if (taskCommentsFragment == null) {
                // The child is created only once; later reloads only make the label and block
                // visible again.
                taskCommentsFragment = CommentsFragment.newInstance(serviceId, "566fdf5d3949c780667d72d5", true, false)
                taskCommentsFragment?.let {
                    childFragmentManager.beginTransaction().replace(
                        R.id.fcViewComment,
                        it
                    ).commit()
                }
            }
            binding?.tvComments?.visible()
            binding?.commentLayout?.clCommentBlock?.visible()
        }
    }

    /**
     * Runs on every load, online or offline. Any exception raised while filling views is caught
     * and printed, which leaves the rest of the screen as it was up to that point.
     */
    fun setDetailsData(taskDetailsResponse: ResultTasks?) {
        try {
            taskDetailsResponse?.let { details ->
                taskDetails = details
                var createdByFirstChar = ""
                // When both a user and a group are set, the group branch below runs second, so its
                // name with the group marker wins, and so does the first letter of the group name
                // as the avatar symbol.
                details.assignedToUser?.let { createdToUser ->
                    binding?.tvAssignedTo?.text = details.assignedToUser?.userDisplayName
                    createdByFirstChar = createdToUser.symbolName ?: ""
                }
                details.assignedToGroup?.let { createdToGroup ->
                    binding?.tvAssignedTo?.text =
                        createdToGroup.name + context?.resources?.getString(R.string.common_group_indicator)
                    createdByFirstChar = createdToGroup.name?.take(1).toString()
                }

                binding?.apply {
                    toolbar.tvDate.text = TimeUtil.getDateFromLists(details.created)
                    toolbar.tvUserName.text = details.title
                    // The avatar image comes from the assigned user's profile image, an empty
                    // string when there is none, while the fallback symbol comes from the
                    // first-letter logic above.
                    context?.let { it1 ->
                        ViewUtil.loadAvatarImage(
                            details.assignedToUser?.profileImg ?: "",
                            createdByFirstChar,
                            toolbar.ivAvatar,
                            it1,
                            toolbar.progressBarAvatar
                        )
                    }
                }

                // Newlines are turned into spaces so the description reads as one line, for
                // example "Check pump\nReplace filter" becomes "Check pump Replace filter". An
                // empty description leaves the view's previous text.
                if (!details.description.isNullOrEmpty()) {
                    binding?.tvTaskDescription?.text =
                        if (details.description?.contains("\n") == true)
                            details.description?.replace("\n", " ")
                        else details.description
                }
                // Steps, meters, equipment and location are filled only for priority 3, which
                // setPriority labels with the common_pm string.
                details.priority?.let { priority->
                    if (priority == 3) {
                        if (!details.pmTaskInfo?.steps.isNullOrEmpty()) {
                            val data = ArrayList<String>()
                            // Steps are numbered from one, so steps A and B become "1) A" and "2)
                            // B".
                            var count = 0
                            details.pmTaskInfo?.steps?.forEach {
                                count++
                                data.add("$count) ${it.step}")
                            }
                            addTextToCont(data, view = binding?.stepsCont)
                            binding?.tvSteps?.visible()
                        }
                        // Only the reading ids are collected here, and readings with a null id are
                        // skipped; addTextToCont then looks each id up in the same list to build
                        // its label.
                        if (!details.meterReadings.isNullOrEmpty()) {
                            val data = ArrayList<String>()
                            details.meterReadings?.forEach {
                                data.add(it.id ?: return@forEach)
                            }
                            addTextToCont(
                                data,
                                details.meterReadings,
                                binding?.metersCont
                            )
                            binding?.tvMeters?.visible()
                        }
                        if (details.equipment != null) {
                            binding?.tvEquipment?.text = details.equipment?.name
                            binding?.llEquipment?.visible()
                            if (!details.equipment?.identification.isNullOrEmpty()) {
                                binding?.tvIdentificationValue?.text =
                                    details.equipment?.identification
                                binding?.llIdentification?.visible()
                            }
                        }
                        if (!details.pmTaskInfo?.location.isNullOrEmpty()) {
                            binding?.tvLocationValue?.text = details.pmTaskInfo?.location
                            binding?.llLocation?.visible()
                        }
                    }
                }
                // The status section runs before the closure and estimation sections, and the
                // estimation section runs after the closure one, so its values take over the
                // shared cost, parts, notes and hours views whenever both are present.
                setDataAsPerTaskStatus(details)
                setClosingSection(details)
                setEstimationSection(details)
                setPriority(details)
                binding?.apply {
                    // Images come from the first closure entry and then from the first estimation
                    // entry, and the slider is hidden when neither has any.
                    val urlList = getUrlList(details)
                    if (urlList.isEmpty()) {
                        vpImages.gone()
                    } else {
                        vpImages.visible()
                        vpImages.adapter =
                            context?.let {
                                ImageSliderListAdapter(it, urlList, childFragmentManager, allowFullScreen = false)
                            }
                        indicator.setIndicatorViewPager(vpImages)
                    }

                    // Underline the text
                    tvWorkorderId.paintFlags =
                        tvWorkorderId.paintFlags or Paint.UNDERLINE_TEXT_FLAG

                    // On clicking open work order details page
                    tvWorkorderId.setOnClickListener {
                        // details.serviceId here is the linked work order's id, which the work
                        // order screen receives as "service_id".
                        openWorkOrderDetailFragment(details.serviceId)
                    }

                    progress.invisible()
                    tvComments.visible()
                    nestedScroll.visible()
                    toolbar.clTopBar.visible()
                    // These binding variables feed the layout's expressions; the manager flag is
                    // true only while the task is in progress (status 1).
                    taskDetail = details
                    isSuperStaff = dataManager.isSuperStaff
                    isWorkOrderManager = taskDetailViewModel.isWorkOrderManager() && details.taskStatus == 1
                    // Applies the variables at once rather than on the next frame, so the views
                    // show the new task straight away.
                    executePendingBindings()
                }
                // Uses the fragment's taskId field, which holds the argument id rather than an id
                // taken from the response.
                initTaskCommentFragment(taskId)
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Open work order detail screen
     */
    private fun openWorkOrderDetailFragment(serviceId: String?) {
        // The work order screen is opened without the default toolbar and without bottom tabs,
        // under the currently active menu's back stack.
        val bundle = Bundle()
        bundle.putString("service_id", serviceId)
        bundle.putString("property_id", propertyId)
        bundle.putBoolean("isDefaultToolbarVisible", false)
        bundle.putBoolean("isVisibleBottomTabs", false)
        HandleBackStack.addFragmentAndBackStack(
            HandleBackStack.activeMenu,
            WorkOrderStaffDetailFragment.newInstance(bundle)
        )
    }

    /**
     * Status 1 is in progress, 2 completed and 3 closed; any other value leaves the status views
     * and buttons unchanged.
     */
    private fun setDataAsPerTaskStatus(details: ResultTasks) {
        binding?.apply {
            when (details.taskStatus) {
                1 -> {
                    toolbar.tvStatus.text =
                        context?.resources?.getString(R.string.common_in_progress)
                    context?.let {
                        toolbar.tvStatus.setTextColor(ContextCompat.getColor(it, R.color.yellow))
                        tvTaskStatus.setTextColor(ContextCompat.getColor(it, R.color.yellow))
                    }
                    tvTaskStatus.text = context?.resources?.getString(R.string.common_in_progress)
                    // Managers can accept tasks not assigned to them, group members can accept
                    // group tasks, and the assigned user can complete the task
                    val isWorkOrderManager = taskDetailViewModel.isWorkOrderManager()
                    // Counts as a direct assignment only when a user is set and no group is.
                    val isAssignedToUser = details.assignedToUser != null && details.assignedToGroup == null
                    // Accept is offered to a work order manager looking at a task held by someone
                    // else, or to a member of the assigned group. Complete is offered only to the
                    // user the task is directly assigned to. In any other case both buttons keep
                    // their current visibility.
                    if ((isWorkOrderManager && details.assignedTo != dataManager.getUserId()) ||
                        (!isAssignedToUser && details.assignedToGroup?.associatedUsersList?.contains(
                            dataManager.getUserId()
                        ) == true)
                    ) {
                        btnAcceptTask.visible()
                        btnCompleteTask.gone()
                    } else if (isAssignedToUser && details.assignedTo == dataManager.getUserId()) {
                        btnCompleteTask.visible()
                        btnAcceptTask.gone()
                    }
                }

                2 -> {
                    toolbar.tvStatus.text = context?.resources?.getString(R.string.common_completed)
                    context?.let {
                        toolbar.tvStatus.setTextColor(ContextCompat.getColor(it, R.color.green))
                    }
                    tvTaskStatus.text = context?.resources?.getString(R.string.common_completed)
                    context?.let {
                        tvTaskStatus.setTextColor(ContextCompat.getColor(it, R.color.green))
                    }
                    tvTaskCompletedDate.text =
                        context?.let { TimeUtil.getDateFromTaskDetails(details.taskCompleteDate, it) }
                    // A completed task can be edited once it has either a closure or an estimation
                    // entry.
                    if (details.closure.isNullOrEmpty()) {
                        if (!details.estimation.isNullOrEmpty()) {
                            btnEditEntry.visible()
                        } else {
                            btnEditEntry.gone()
                        }
                    } else {
                        btnEditEntry.visible()
                    }
                    btnAcceptTask.gone()
                    btnCompleteTask.gone()
                }

                3 -> {
                    toolbar.tvStatus.text = context?.resources?.getString(R.string.common_closed)
                    context?.let {
                        toolbar.tvStatus.setTextColor(ContextCompat.getColor(it, R.color.red))
                    }
                    tvTaskStatus.text = context?.resources?.getString(R.string.common_closed)
                    context?.let {
                        tvTaskStatus.setTextColor(ContextCompat.getColor(it, R.color.red))
                    }
                    btnEditEntry.gone()
                }
            }
        }
    }

    /**
     * Only the first closure entry and the first estimation entry add images, closure ones first,
     * each in its stored order.
     */
    private fun getUrlList(details: ResultTasks): ArrayList<String> {
        val urlList = ArrayList<String>()

        if (!details.closure.isNullOrEmpty()) {
            details.closure?.first()?.images?.forEach {
                urlList.add(it.url)
            }
        }

        if (!details.estimation.isNullOrEmpty()) {
            details.estimation?.first()?.images?.forEach {
                urlList.add(it.url)
            }
        }

        return urlList
    }

    /**
     * With no meter list each string is shown as given. With a meter list each string is treated
     * as a reading id and shown as "reading: value", for example "R: 12", or "R: " when the value
     * is null.
     */
    private fun addTextToCont(
        list: List<String>,
        meterReadingList: RealmList<MeterReading>? = null,
        view: LinearLayout?
    ) {
        view?.visible()
        // Clears earlier rows so a reload does not add the same lines twice.
        view?.removeAllViewsInLayout()
        list.forEach {
            val tv = TextView(context)
            val params =
                LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
            // Each row gets 10dp above and below.
            params.topMargin = ViewUtil.dpToPx(10, context)
            params.bottomMargin = ViewUtil.dpToPx(10, context)
            tv.layoutParams = params
            context?.let { context ->
                tv.setTextColor(ContextCompat.getColor(context, R.color.inactiveTabTextColor))
            }
            val textToAdd =
                if (meterReadingList != null) {
                    // single needs exactly one reading with this id and throws otherwise;
                    // setDetailsData's try block catches the exception.
                    val reading = meterReadingList.single { item ->
                        item.id == it
                    }
                    "${reading?.reading}: " + (reading?.value ?: "")
                } else {
                    it
                }

            tv.text = textToAdd
            view?.addView(tv)
        }
    }

    /**
     * Shows the close date only when it is non-empty, then fills cost, parts, notes and hours from
     * the first closure entry.
     */
    private fun setClosingSection(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { taskDetails ->
            binding?.apply {
                if (!taskDetails.closure.isNullOrEmpty()) {
                    if (taskDetails.taskCloseDate != null && taskDetails.taskCloseDate?.length!! > 0) {
                        tvTaskClosedDate.text =
                            context?.let { it1 ->
                                TimeUtil.getDateFromTaskDetails(
                                    taskDetails.taskCloseDate,
                                    it1
                                )
                            }
                        llTaskClosedDate.visible()
                    }
                    setClosureAndEstimations(taskDetails.closure.first()?.cost, taskDetails.closure.first()?.parts, taskDetails.closure.first()?.notes, taskDetails.closure.first()?.hours)
                }
            }
        }
    }

    /**
     * Same as setClosingSection but with the first estimation entry. Here the close-date row is
     * made visible even when no date is set.
     */
    private fun setEstimationSection(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { taskDetails ->
            binding?.apply {
                if (!taskDetails.estimation.isNullOrEmpty()) {
                    if (taskDetails.taskCloseDate != null && taskDetails.taskCloseDate?.length!! > 0) {
                        tvTaskClosedDate.text =
                            context?.let { it1 ->
                                TimeUtil.getDateFromTaskDetails(
                                    taskDetails.taskCloseDate,
                                    it1
                                )
                            }
                    }
                    llTaskClosedDate.visible()
                    setClosureAndEstimations(taskDetails.estimation?.first()?.cost, taskDetails.estimation?.first()?.parts, taskDetails.estimation?.first()?.notes, taskDetails.estimation?.first()?.hours)
                }
            }
        }
    }

    private fun setClosureAndEstimations(cost: String?, parts: String?, notes: String?, hours: String?) {
        binding?.apply {
            cost?.let {
                if (cost.isNotEmpty()){
                    tvCost.text = " " + context?.resources?.getString(R.string.common_currency_dollar) + " " + MathUtil.roundAndShowDouble(cost.toDouble(), 2, "###,###,##0.00")
                } else {
                    tvCost.text = ""
                }
            }
            tvParts.text = " ${parts ?: ""}"
            tvNotesClosure.text = " ${notes ?: ""}"
            // hours is read as "H:MM" with one leading zero dropped from each part; for example
            // "02:05" gives 2 and 5, and "00:30" gives 0 and 30. A null or empty string gives 0
            // and 0. Without a colon, both substring calls return the whole string.
            val splittedHours = hours?.substringBefore(":")?.removePrefix("0")
            val splittedMinutes = hours?.substringAfter(":")?.removePrefix("0")
            val hour = if (splittedHours.isNullOrEmpty()) "0" else splittedHours
            val minute = if (splittedMinutes.isNullOrEmpty()) "0" else splittedMinutes
            // Hours and minutes each pick their own plural form, and the two are joined with a
            // space.
            tvHours.text =
                context?.resources?.getQuantityString(
                    R.plurals.common_hours_count,
                    hour.toInt(),
                    hour.toInt()
                ) +
                        " " + context?.resources?.let { res ->
                    res.getQuantityString(
                        R.plurals.common_minutes_count,
                        minute.toInt(),
                        minute.toInt()
                    )
                }
            llHours.visible()
        }
    }

    /**
     * Priority 1 is shown as high in red and 2 as low in green, both upper-cased in the app's
     * locale; 3 is shown with its own label in grey and hides the pet row.
     */
    private fun setPriority(taskDetailsResponse: ResultTasks?) {
        taskDetailsResponse?.let { taskDetails ->
            binding?.apply {
                when (taskDetails.priority) {
                    1 -> {
                        tvPriotity.text =
                            context?.resources?.getString(R.string.common_temp_high)
                                ?.uppercase(
                                    LocaleHelper.getAppLocale()
                                )
                        context?.let { it1 ->
                            tvPriotity.setTextColor(
                                ContextCompat.getColor(
                                    it1,
                                    R.color.red
                                )
                            )
                        }
                    }

                    2 -> {
                        tvPriotity.text =
                            context?.resources?.getString(R.string.common_temp_low)
                                ?.uppercase(
                                    LocaleHelper.getAppLocale()
                                )
                        context?.let { it1 ->
                            tvPriotity.setTextColor(
                                ContextCompat.getColor(
                                    it1,
                                    R.color.green
                                )
                            )
                        }
                    }

                    3 -> {
                        tvPriotity.text =
                            context?.resources?.getString(R.string.common_pm)
                        context?.let { it1 ->
                            tvPriotity.setTextColor(
                                ContextCompat.getColor(
                                    it1,
                                    R.color.grey
                                )
                            )
                        }
                        llPet.gone()
                    }
                }
            }
        }
    }

    /**
     * Deletion runs only after the user confirms with OK, and Cancel just dismisses the dialog.
     */
    private fun showDialogDeleteTask() {
        context?.alert(
            resources.getString(R.string.workorder_task_delete_confirmation)
        ) {
            positiveButton(R.string.common_ok) { deleteTask() }
            negativeButton(R.string.common_cancel) { it.dismiss() }
        }?.show()
    }

    private fun showDialogCloseTask() {
        context?.alert(
            resources.getString(R.string.workorder_task_close_confirmation)
        ) {
            positiveButton(R.string.common_ok) { closeTask() }
            negativeButton(R.string.common_cancel) { it.dismiss() }
        }?.show()
    }

    /**
     * Status 3 is sent because it is the value setDataAsPerTaskStatus shows as closed; the
     * observer is registered before the request.
     */
    private fun closeTask() {
        observeCloseTaskResponse()
        taskDetailViewModel.closeTaskStaff(taskId, 3)
    }

    /**
     * Called after a successful close so that no further actions are offered on the closed task.
     */
    private fun hideViewsVisiblity() {
        binding?.apply {
            btnAcceptTask.gone()
            btnCompleteTask.gone()
            btnTaskEdit.gone()
            btnTaskDelete.gone()
            btnTaskClose.gone()
            llDescription.gone()
            llTaskCompletedDate.gone()
        }
    }

    /**
     * Group members are asked a plain accept question; other users, such as a manager taking over
     * someone else's task, get the warning text.
     */
    private fun showDialogAcceptTask() {
        val message =
            if (taskDetails?.assignedToGroup?.associatedUsersList?.contains(
                    dataManager.getUserId()
                ) == true
            )
                resources.getString(R.string.workorder_task_accept_question)
            else
                resources.getString(R.string.workorder_accept_task_warning_ask)
        context?.alert(
            message
        ) {
            positiveButton(R.string.common_ok) {
                observeUpdateTaskAssigneeResponse()
                taskDetailViewModel.acceptTask(taskId)
            }
            negativeButton(R.string.common_cancel) { it.dismiss() }
        }?.let {
            // The dialog is shown only while the activity is not finishing.
            if (activity?.isFinishing == false) {
                it.show()
            }
        }
    }

    companion object {
        /**
         * The bundle should carry "service_id" and "property_id", which initUi reads.
         */
        fun newInstance(bundle: Bundle): TaskDetailFragment {
            val fragment = TaskDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}

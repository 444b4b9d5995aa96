/*
 * Shows the activity tab of one work order: it renders the work order item shared through an
 * activity-scoped view model, shows a comment count label, and embeds a comments list when
 * property settings allow it. Each emission of the shared item updates the cached
 * workOrderItemData, refreshes the data-bound layout and re-checks comment and row visibility.
 * Click handlers build argument Bundles from this fragment's own arguments plus the cached item,
 * then push task, material or labor screens onto the active menu's back stack. The comment post
 * block is hidden at first and is shown or hidden together with a change to the layout's bottom
 * padding.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentWorkorderActivityTabBinding
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.taskManager.addTask.view.AddEditTaskFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view.AddEditLaborFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.AddEditMaterialFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment

/**
 * Passes true to BaseFragmentWithComment and overrides its scrollToCommentBlock and
 * hideCommentView hooks; dbHelper and commentSharedViewModel come from that base class.
 */
class WorkOrderActivityTabFragment : BaseFragmentWithComment(true) {

    /**
     * Nullable view binding; every access goes through safe calls, so code that runs while no view
     * exists does nothing instead of throwing.
     */
    private var binding: FragmentWorkorderActivityTabBinding? = null
    /**
     * Last item with a non-empty id seen by the observer; it stays null until then, so clicks made
     * before the first such emission send Bundles without status, flags, unit id or list data.
     */
    private var workOrderItemData: WorkOrderItemData? = null
    /**
     * Scoped to the host activity, so this fragment reads the same view model instance as any
     * other fragment in that activity that uses activityViewModels.
     */
    private val sharedWorkOrderViewModel by activityViewModels<SharedWorkOrderViewModel>()
    /**
     * Snapshot of the settings taken once in initUI; the approval row visibility uses this
     * snapshot, while setWorkOrderCommentsVisibility reads dbHelper again on each emission.
     */
    private var validateSettingPropertyData: PropertyData? = null
    /**
     * Filled from the "service_id" argument in initUI and keeps its empty default when that
     * argument is missing; it becomes the id handed to the embedded comments fragment.
     */
    private var serviceId: String = ""
    /**
     * Created at most once per instance of this fragment; the elvis guard in
     * initWorkOrderCommentFragment reuses it on later emissions instead of replacing the child
     * again.
     */
    private var workOrderDetailCommentsFragment: CommentsFragment? = null

    companion object {
        /**
         * Attaches args as the fragment arguments so they are restored with the fragment; the code
         * here reads "service_id" and "property_id" from them.
         */
        fun newInstance(args: Bundle): WorkOrderActivityTabFragment {
            val fragment = WorkOrderActivityTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentWorkorderActivityTabBinding.inflate(inflater, container, false)
        context?.let {

        } ?: return binding?.root
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Order matters: initUI sets serviceId and the settings snapshot before observeLiveData
        // registers, because the observer uses both as soon as it receives an item.
        super.onViewCreated(view, savedInstanceState)
        initUI()
        setListener()
        observeLiveData()
        // Registered after initUI has set the label to zero, so a count from the view model
        // replaces that placeholder.
        observeCommentCount()
    }

    private fun initUI() {
        binding?.commentLayout?.ivCamera?.setImageDrawable(R.drawable.ic_attachment_icon)
        // The post block starts hidden; it is shown again when comments are enabled or when New
        // Comment is tapped.
        binding?.commentLayout?.clCommentBlock?.gone()
        initComments()
        validateSettingPropertyData = dbHelper.validateSettingPropertyData
        // A missing "service_id" leaves serviceId unchanged.
        arguments?.getString("service_id")?.let { id ->
            serviceId = id
        }
    }

    private fun setListener() {
        // A single listener dispatches on the clicked view's id; when binding is null each branch
        // value is null and no branch matches.
        binding?.setClickListener {
            when (it.id) {
                binding?.tvNewComment?.id -> {
                    displayCommentPostView()
                }
                binding?.clTask?.id -> {
                    // Task list arguments: the ids are copied from this fragment's arguments, and
                    // status and the three boolean flags are added only when the cached item has
                    // them.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        workOrderItemData?.workOrderStatus?.let { status ->
                            putInt("workorderStatus", status)
                        }
                        workOrderItemData?.permissionToEnter?.let { permission ->
                            putBoolean(
                                "permissionToEnter",
                                permission
                            )
                        }
                        workOrderItemData?.havePet?.let { havePet ->
                            putBoolean("havePet", havePet)
                        }
                        workOrderItemData?.estimateNeeded?.let { estimateNeeded ->
                            putBoolean(
                                "estimateNeeded",
                                estimateNeeded
                            )
                        }
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_task)
                        )
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isVisibleBottomTabs", false)
                    }
                    // Pushes onto the back stack of whichever menu HandleBackStack reports as
                    // active at click time.
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        TasksFragment.newInstance(arg)
                    )
                }
                binding?.ivAddTask?.id -> {
                    // Create-task arguments carry isEdit false and no work order fields, so only
                    // the two ids come from this screen.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        putBoolean("isEdit", false)
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_create_task)
                        )
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isVisibleBottomTabs", false)
                    }
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        AddEditTaskFragment.newInstance(arg)
                    )
                }
                binding?.clMaterial?.id -> {
                    // Materials list arguments: both tax exemption flags are added only when the
                    // item has a category, and the unit id is null until an item is cached.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        putString(
                            "unitId",
                            workOrderItemData?.unitsId
                        )
                        workOrderItemData?.workorderCategory?.let { category ->
                            putBoolean("SALES_TAX_EXEMPTION", category.salesTaxExemption)
                            putBoolean("MARKUP_TAX_EXEMPTION", category.markupTaxExemption)
                        }
                        workOrderItemData?.workOrderStatus?.let { status ->
                            putInt("workorderStatus", status)
                        }
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_material)
                        )
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isVisibleBottomTabs", false)
                    }
                    val fragment = MaterialsFragment.newInstance(arg)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        fragment
                    )
                    // The materials list and status are handed straight to the new fragment after
                    // it is pushed rather than through the Bundle, and this is skipped when the
                    // status is null.
                    workOrderItemData?.workOrderStatus?.let { status ->
                        fragment.updateList(workOrderItemData?.materials, status)
                    }
                }
                binding?.ivAddMaterial?.id -> {
                    // Add-material arguments: like the list screen but without status, with isEdit
                    // false, a "done" close text with isDisplayCloseText true, and REDIRECT_WO
                    // true.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        putString(
                            "unitId",
                            workOrderItemData?.unitsId
                        )
                        workOrderItemData?.workorderCategory?.let { category ->
                            putBoolean("SALES_TAX_EXEMPTION", category.salesTaxExemption)
                            putBoolean("MARKUP_TAX_EXEMPTION", category.markupTaxExemption)
                        }
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_add_material)
                        )
                        putString(
                            "toolbarCloseText",
                            context?.resources?.getString(R.string.common_done)
                        )
                        putBoolean("isEdit", false)
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isDisplayCloseText", true)
                        putBoolean("isVisibleBottomTabs", false)
                        putBoolean("REDIRECT_WO", true)
                    }
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        AddEditMaterialFragment.newInstance(arg)
                    )
                }
                binding?.clLabor?.id -> {
                    // Labor list arguments mirror the materials branch: ids, unit id, exemption
                    // flags only with a category, and status only when present.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        putString(
                            "unitId",
                            workOrderItemData?.unitsId
                        )
                        workOrderItemData?.workorderCategory?.let { category ->
                            putBoolean("SALES_TAX_EXEMPTION", category.salesTaxExemption)
                            putBoolean("MARKUP_TAX_EXEMPTION", category.markupTaxExemption)
                        }
                        workOrderItemData?.workOrderStatus?.let { status ->
                            putInt("workorderStatus", status)
                        }
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_labor)
                        )
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isVisibleBottomTabs", false)
                    }
                    val fragment = LaborsFragment.newInstance(arg)
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        fragment
                    )
                    // Same direct hand-off as for materials, passing the labors list with the
                    // status.
                    workOrderItemData?.workOrderStatus?.let { status ->
                        fragment.updateList(workOrderItemData?.labors, status)
                    }
                }
                binding?.ivAddLabor?.id -> {
                    // Add-labor arguments match the add-material branch field for field apart from
                    // the title string.
                    val arg = Bundle().apply {
                        putString(
                            "service_id",
                            arguments?.getString("service_id")
                        )
                        putString(
                            "property_id", arguments?.getString(
                                "property_id"
                            )
                        )
                        putString(
                            "unitId",
                            workOrderItemData?.unitsId
                        )
                        workOrderItemData?.workorderCategory?.let { category ->
                            putBoolean("SALES_TAX_EXEMPTION", category.salesTaxExemption)
                            putBoolean("MARKUP_TAX_EXEMPTION", category.markupTaxExemption)
                        }
                        putString(
                            "toolbarType",
                            "toolbarWithBackIcon"
                        )
                        putString(
                            "title",
                            context?.resources?.getString(R.string.workorder_add_labor)
                        )
                        putString(
                            "toolbarCloseText",
                            context?.resources?.getString(R.string.common_done)
                        )
                        putBoolean("isEdit", false)
                        putBoolean("isDefaultToolbarVisible", true)
                        putBoolean("isDisplayCloseText", true)
                        putBoolean("isVisibleBottomTabs", false)
                        putBoolean("REDIRECT_WO", true)
                    }
                    HandleBackStack.addFragmentAndBackStack(
                        HandleBackStack.activeMenu,
                        AddEditLaborFragment.newInstance(arg)
                    )
                }
            }
        }
    }

    private fun initComments() {
        // Sets the label to zero comments before any count arrives, so the label never shows stale
        // text from the layout.
        setCommentCount(0)
        // Fixes the post block height at 55dp and adds 15dp of right padding; this runs before the
        // block is first made visible.
        binding?.commentLayout?.clCommentBlock?.layoutParams?.height = resources
            .getDimensionPixelSize(R.dimen.dimen_55dp)
        binding?.commentLayout?.clCommentBlock?.setPadding(
            0, 0, resources
                .getDimensionPixelSize(R.dimen.dimen_15dp), 0
        )
    }

    private fun setWorkOrderCommentsVisibility() {
        // Reads the settings again on every emission, so a change stored in dbHelper takes effect
        // on the next item update.
        val validateSettingPropertyData = dbHelper.validateSettingPropertyData
        if (validateSettingPropertyData?.enableWorkOrderComments == true) {
            initWorkOrderCommentFragment(serviceId)
        } else {
            // When comments are disabled, the label, the child container and the post block are
            // all hidden; the New Comment view keeps whatever visibility it had.
            binding?.tvActivity?.gone()
            binding?.fcViewComment?.gone()
            binding?.commentLayout?.clCommentBlock?.gone()
        }
    }

    //region ================================= Observers ===============================
    private fun observeLiveData() {
        // Emissions with a null item or an empty id are ignored, so the previous item and layout
        // state stay in place.
        sharedWorkOrderViewModel.mutableWorkOrderItem.observe(viewLifecycleOwner) {
            if (!it?.id.isNullOrEmpty()) {
                workOrderItemData = it
                binding?.apply {
                    workOrderItem = it
                    // Forces the binding to apply now, so the tvAssignedTo text read a few lines
                    // below already reflects this item.
                    executePendingBindings()
                }
                // Runs on every valid emission; the comments fragment is still created only once.
                setWorkOrderCommentsVisibility()
                // The approval status row is shown only when approveWorkorderEnable is exactly
                // true in the snapshot; null counts as false.
                binding?.clApprovalStatus?.setVisible(validateSettingPropertyData?.approveWorkorderEnable == true)
                // The assigned-to row is shown only when the bound text is non-empty, for example
                // hidden when no assignee name was bound.
                binding?.clAssignedTo?.setVisible(binding?.tvAssignedTo?.text.isNullOrEmpty().not())
            }
        }

        /**
         * reset CommentFragment
         */
        sharedWorkOrderViewModel.resetCommentFragmentEvent.observe(
            viewLifecycleOwner
        ) {
            // On a reset event, resetPreviousInstances is called first and then the comments
            // fragment's three post observers and the count observer are registered again, in that
            // order.
            commentSharedViewModel?.resetPreviousInstances()
            workOrderDetailCommentsFragment?.observeOnCommentPost()
            workOrderDetailCommentsFragment?.observeOnCommentPostWithImages()
            workOrderDetailCommentsFragment?.observeOnCommentPostWithDocument()
            observeCommentCount()
        }
    }

    private fun observeCommentCount() {
        // With a null commentSharedViewModel the chain stops and the label keeps its last count.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner) { commentCount ->
            setCommentCount(commentCount)
        }
    }

    /**
     * Plural selection uses count both to pick the quantity form and as the format argument, e.g.
     * 1 picks the "one" form and 3 the "other" form in English.
     */
    private fun setCommentCount(commentCount: Int) {
        val count = commentCount
        binding?.tvActivity?.apply {
            val text = this@WorkOrderActivityTabFragment.context?.resources?.getQuantityString(
                R.plurals.common_comment_count, count, count
            )
            this.text = text
        }
    }
    //endregion

    private fun initWorkOrderCommentFragment(workOrderId: String?) {
        // A null id skips everything; otherwise the child is created and committed into
        // fcViewComment only on the first call, while the three visibility calls run every time.
        workOrderId?.let { id ->
            workOrderDetailCommentsFragment ?: run {
                workOrderDetailCommentsFragment = CommentsFragment.newInstance(
                    serviceId = id,
                    folderId = "5629c4143949c780667d5c5b",
                    isUnitComment = true,
                    isHidePostView = false,
                    isFromDetailsScreen = true
                )
                // commit schedules the transaction asynchronously, so the child's views are not
                // available right after this call returns.
                childFragmentManager.beginTransaction().replace(
                    R.id.fcViewComment, workOrderDetailCommentsFragment!!
                ).commit()
            }
            binding?.tvActivity?.visible()
            binding?.tvNewComment?.visible()
            binding?.commentLayout?.clCommentBlock?.visible()
        }
    }

    override fun scrollToCommentBlock() {
        // Two runnables go onto the scroll view's queue; the first one posts again on the comment
        // block, so its smoothScrollTo is queued behind the fullScroll runnable and starts after
        // the jump to the bottom.
        binding?.nestedScroll?.post {
            binding?.commentLayout?.clCommentBlock?.post {
                // y of the comment block plus y of the comments list child at the data list size
                val index = if (binding?.commentLayout?.clCommentBlock != null) {
                    // Target y is the block's y plus the y of the list child at index
                    // dataListSize; e.g. block y 600 and child y 120 give 720, and with no child
                    // at that index the result is 600.
                    binding?.commentLayout?.clCommentBlock?.y?.toInt()!! + (workOrderDetailCommentsFragment?.recyclerView?.run {
                        getChildAt(workOrderDetailCommentsFragment?.dataListSize ?: 0)?.y?.toInt() ?: 0
                    } ?: 0).toInt()
                } else {
                    0
                }
                binding?.nestedScroll?.smoothScrollTo(0, index)
            }
        }
        // scroll to the bottom
        binding?.nestedScroll?.post {
            // Jumps to the bottom of the scroll content first; the smooth scroll queued above then
            // moves to the computed offset.
            binding?.nestedScroll?.fullScroll(View.FOCUS_DOWN)
        }
    }

    private fun displayCommentPostView() {

        //show postView
        binding?.commentLayout?.clCommentBlock?.let {
            // Shows the post block only if it is currently gone, so repeated taps do not change
            // it.
            if (it.isGone) it.visible()
        }

        //increase bottom padding
        context?.resources?.let { res ->
            val hideCommentBlockHeight: Int =
                res.getDimension(R.dimen.dimen_80dp).toInt()
            // Sets an 80dp bottom padding on the content, e.g. about 240px at density 3, so the
            // end of the content can scroll clear of the now visible block.
            binding?.constraintLayout?.setPadding(
                0,
                0,
                0,
                hideCommentBlockHeight
            )
        }
        // Enables the base class keyboard scroll behavior before asking it to open the keyboard
        // and scroll.
        setScrollOnKeyBoardOpen(true)
        openKeyBoardAndScroll()
    }

    /**
     * Undoes displayCommentPostView: it hides the block if visible and shrinks the bottom padding
     * to 35dp; the keyboard scroll flag set there is left as it is.
     */
    override fun hideCommentView() {
        //hide postView
        binding?.commentLayout?.clCommentBlock?.let {
            if (it.isVisible) it.gone()
        }
        //decrease bottom padding
        context?.resources?.let { res ->
            val showCommentBlockHeight: Int =
                res.getDimension(R.dimen.dimen_35dp).toInt()
            binding?.constraintLayout?.setPadding(
                0,
                0,
                0,
                showCommentBlockHeight
            )
        }
    }
}

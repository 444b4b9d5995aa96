/*
 * Shows one work order to a resident and lets them rate it, comment on it, add or delete photos
 * and documents, answer a cost estimate and approve or decline it. The service id comes from the
 * fragment arguments. onViewCreated wires listeners and LiveData observers, then asks
 * WorkOrderDetailViewModel for the details. Each details result goes through setDetailsData, which
 * stores the item, fills every section and pushes the item into the activity-scoped
 * SharedWorkOrderViewModel. Photos and documents live in imageList and documentsList, which the
 * adapters display directly, so edits change these lists first and then go to the view model.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.RatingBar
import androidx.fragment.app.activityViewModels
import dagger.hilt.android.AndroidEntryPoint
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isGone
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.setImageDrawable
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.visible
import com.garlero.riseliving.databinding.FragmentResidentWorkorderDetailBinding
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.property.PropertyData
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderDetailsResponse
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.models.resident.workorder.ApproveEstimateRequest
import com.garlero.riseliving.models.resident.workorder.WorkOrderDeleteAttachmentRequest
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragmentWithComment
import com.garlero.riseliving.ui.common.comments.view.CommentsFragment
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.common.workOrderDetails.viewModel.WorkOrderDetailViewModel
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import io.realm.RealmList
import java.io.File
import java.util.Locale
import kotlinx.coroutines.launch
import org.jetbrains.anko.alert

/**
 * Extends BaseFragmentWithComment through the Hilt entry point. sendWorkOrderImage,
 * sendWorkOrderDocument, hideCommentView and scrollToCommentBlock below override hooks declared by
 * that base class.
 */
@AndroidEntryPoint(BaseFragmentWithComment::class)
class WorkOrderResidentDetailFragment : Hilt_WorkOrderResidentDetailFragment(true) {
    /**
     * Holds the last item received; it is null until the first details result arrives, so every
     * reader (amount, rating, estimate, sub-tenant approval) uses safe calls.
     */
    private var workOrderItemData: WorkOrderItemData? = null
    private lateinit var binding: FragmentResidentWorkorderDetailBinding
    /**
     * Scoped to this fragment, so the detail, attachment, rating and estimate events are observed
     * only here.
     */
    private val workOrderDetailViewModel: WorkOrderDetailViewModel by viewModels()
    /**
     * Scoped to the host activity, so other screens in the same activity can read the item and the
     * list-refresh flag that setDetailsData sets.
     */
    private val sharedWorkOrderViewModel : SharedWorkOrderViewModel by activityViewModels()
    private var attachmentAdapter: AttachmentAdapter? = null
    private var workOrderDetailCommentsFragment: CommentsFragment? = null
    private var adapterPhoto: PhotoListAdapter? = null
    /**
     * Handed to AttachmentAdapter once in initAttachments and afterwards only cleared and refilled
     * in place, so the adapter keeps showing this same instance.
     */
    private val documentsList: ArrayList<Document> = ArrayList()
    /**
     * Filled from the service_id argument in checkIntentData and used as the id in every request
     * this fragment sends; it stays empty if the argument is missing.
     */
    private var serviceId = ""
    private var propertyId = ""
    /**
     * Backing list of PhotoListAdapter. It mixes server images, which have a url and id, with
     * freshly picked ones, which only have a filePath until the next reload.
     */
    private var imageList: ArrayList<Image> = ArrayList()
    /**
     * Makes the creation message appear once per fragment instance, even though the details can
     * reload many times.
     */
    private var isWOCreationMsgShown = false
    /**
     * Settings snapshot read once in onViewCreated and used for comment visibility and the
     * amount-due visibility switch.
     */
    private var validateSettingPropertyData: PropertyData? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Not attached to the container here; the fragment manager adds the returned root itself.
        binding = FragmentResidentWorkorderDetailBinding.inflate(inflater, container, false)
        context ?: return binding.root

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Read before anything else, because the observers set up below consult it as soon as
        // details arrive.
        validateSettingPropertyData = workOrderDetailViewModel.getValidateSettingPropertyData()
        initUI()
        setListener()
        // Must run before getWorkOrderDetails, because that request uses serviceId.
        checkIntentData()
        // Observers are registered before the first request, so its Loading and Success results
        // are not missed.
        observeLiveData()
        // Registered here up front; the later call from setWorkOrderRating skips registration
        // while this observer is active.
        observeAddRatingResponse()
        observeCommentCount()
        getWorkOrderDetails()
    }

    private fun initUI() {
        // Kept hidden until the first successful details result, when setDetailsData shows it.
        binding.clContainer.gone()
        // Uppercases with Locale.ROOT so locale-specific casing rules do not change the label; for
        // example, the common id string becomes the uppercase form followed by " #".
        binding.tvWorkOrderIdLabel.text = "${context?.resources?.getString(R.string.common_id)?.uppercase(Locale.ROOT)} #"
        binding.commentLayout.ivCamera.setImageDrawable(R.drawable.ic_attachment_icon)
        // The comment input stays hidden until comments are enabled or the resident taps New
        // comment.
        binding.commentLayout.clCommentBlock.gone()
        initAttachments()
        initPhotoAdapter()
        initComments()
    }

    private fun setListener() {
        // One data-binding click handler dispatches on the view id; the two estimate buttons below
        // use their own listeners instead.
        binding.setClickListener { view ->
            when (view.id) {
                binding.ivClose.id -> {
                    activity?.onBackPressed()
                }
                binding.tvNewComment.id -> {
                    displayCommentPostView()
                }
                binding.tvUploadAttachment.id -> {
                    showOptionBottomSheet(photosSelection = true, isResident = true)
                }
                // Asks for confirmation first; the confirm and cancel behaviour lives in
                // WorkOrderResidentDetailFragmentSetListenerClosure1x1x1.
                binding.btnTenantApproveWorkOrder.id -> {
                    context?.resources?.let { resources ->
                        context?.alert(
                            resources.getString(R.string.workorder_approve_confirmation),
                            init = WorkOrderResidentDetailFragmentSetListenerClosure1x1x1(this, resources)
                        )?.show()
                    }
                }
                // Declining needs a written reason, so it opens a custom dialog instead of a plain
                // confirmation.
                binding.btnTenantDeclineWorkOrder.id -> {
                    showDialogSubTenantDeclineWO()
                }
            }
        }
        binding.btnApproveWorkOrderEstimate.setOnClickListener {
            // Approving sends accepted = 1 and declining sends 2; see approveEstimate.
            approveEstimate(true)
        }
        binding.btnDeclineWorkOrderEstimate.setOnClickListener {
            approveEstimate(false)
        }
    }

    override fun onResume() {
        super.onResume()
        // Reported on every resume, including when the resident returns from the PDF or photo
        // viewers.
        sendFirebaseAnalyticsScreenView(analyticsNames.residentWorkOrderDetailsScreen)
    }

    private fun initComments() {
        // Starts at a zero count; real counts arrive later through observeCommentCount.
        setCommentCount(0)
        // Gives the comment block a fixed height and right padding. The safe call skips the height
        // if the block has no layout params yet.
        binding.commentLayout.clCommentBlock.layoutParams?.height = resources.getDimensionPixelSize(R.dimen.dimen_55dp)
        binding.commentLayout.clCommentBlock.setPadding(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_15dp), 0)
    }

    private fun checkIntentData() {
        // Missing keys leave the defaults of empty strings in place.
        arguments?.getString("service_id")?.let {
            serviceId = it
        }
        arguments?.getString("property_id")?.let {
            propertyId = it
        }
    }

    /**
     * Does nothing when checkConnection reports no connection. Results come back through the view
     * model LiveData observed in observeLiveData. This is also called after a workOrderUpdated
     * fragment result and after an estimate answer.
     */
    fun getWorkOrderDetails() {
        if (checkConnection(context)) {
            workOrderDetailViewModel.getWorkOrderDetails(serviceId)
        }
    }

    private fun observeLiveData() {
        // Only this detail event also triggers the one-time creation message and the
        // comment-section setup; the other two only bind data.
        workOrderDetailViewModel.workOrderDetailsUpdatedEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    hideProgress()
                    setDetailsData(it.data)
                    showAlertForNewIntent()
                    setWorkOrderCommentsVisibility()
                }
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Failure -> {
                    hideProgress()
                    it.exception.message?.toast()
                }
            }
        }

        workOrderDetailViewModel.workOrderDetailsEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    val msg = it.data.msg
                    // A Success with a null msg is treated as "nothing to report", and a full
                    // reload is requested straight from the view model without the connection
                    // check. A non-null msg is shown as an alert if it is non-empty, and the
                    // returned data is bound as it is.
                    if (msg == null) {
                        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
                    } else {
                        hideProgress()
                        if (msg.isNotEmpty()) {
                            context?.resources?.getString(R.string.common_alert)?.let { title ->
                                showAlertDialog(msg, title)
                            }
                        }
                        setDetailsData(it.data)
                    }
                }
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Failure -> {
                    hideProgress()
                    it.exception.message?.toast()
                }
            }
        }

        workOrderDetailViewModel.workOrderUpdateAttachmentEvent.observe(viewLifecycleOwner) {
            when (it) {
                is Result.Success -> {
                    val msg = it.data.msg
                    // Same null-msg rule as the event above, except that a message appears through
                    // showDialogAlert without a custom title.
                    if (msg == null) {
                        workOrderDetailViewModel.getWorkOrderDetails(serviceId)
                    } else {
                        hideProgress()
                        if (msg.isNotEmpty()) {
                            showDialogAlert(msg)
                        }
                        setDetailsData(it.data)
                    }
                }
                is Result.Loading -> {
                    showProgress()
                }
                is Result.Failure -> {
                    hideProgress()
                    it.exception.message?.toast()
                }
            }
        }

        // Any fragment result posted under the key workOrderUpdated causes a reload; the result
        // bundle itself is ignored.
        setFragmentResultListener("workOrderUpdated") { _, _ ->
            getWorkOrderDetails()
        }

        lifecycleScope.launch {
            // Loading shows progress with its own text. Success does not hide that progress
            // itself: it shows the server message and reloads, and the reload's Success or Failure
            // hides it.
            workOrderDetailViewModel.approveEstimateEvent.observe(viewLifecycleOwner) { result ->
                when (result) {
                    is Result.Failure -> {
                        hideProgress()
                        result.exception.message?.toast()
                    }

                    is Result.Loading -> {
                        showProgress(getString(R.string.workorder_processing_estimate))
                    }

                    is Result.Success -> {
                        result.data.message?.let { message ->
                            if (message.isNotEmpty()) {
                                showAlertDialog(message, resources.getString(R.string.common_alert))
                            }
                        }
                        getWorkOrderDetails()
                    }
                }
            }
        }
    }

    private fun setDetailsData(workOrderDetailResponse: WorkOrderDetailsResponse) {
        // A response whose data is null leaves the screen unchanged, including a container that is
        // still hidden.
        workOrderDetailResponse.data?.let { workOrderItemData ->
            this.workOrderItemData = workOrderItemData
            binding.workOrderItem = workOrderItemData
            // Runs the binding expressions now, so views driven by workOrderItem, such as
            // clRejection, are current before the code below overrides texts or reads visibility.
            binding.executePendingBindings()

            binding.clContainer.visible()
            // Reads this.workOrderItemData, so it must follow the assignment above.
            setAmountDue()
            setWorkOrderIdAndYardiWorkOrderId(workOrderItemData)
            setWorkOrderAttachmentInformation(workOrderItemData)
            setWorkOrderRating()

            // A null images list leaves the previous photos untouched; an empty list clears them
            // and hides the row.
            workOrderItemData.images?.let {
                imageList.clear()
                imageList.addAll(it)

                // The adapter gets the current status along with the refresh.
                adapterPhoto?.workOrderStatus = workOrderItemData.workOrderStatus
                adapterPhoto?.notifyDataSetChanged()

                binding.rvPhoto.setVisible(imageList.isNotEmpty())
            }

            setEstimationSection(workOrderItemData)

            // Uses value rather than postValue, which requires the main thread; observer
            // callbacks, where this runs, are on the main thread.
            sharedWorkOrderViewModel.workOrderListUpdate.value = true

            sharedWorkOrderViewModel.setWorkOrderItemData(workOrderItemData)
            // The item goes out through both a setter and a posted LiveData value, so observers of
            // either see it.
            sharedWorkOrderViewModel.mutableWorkOrderItem.postValue(workOrderItemData)

            // Must come after the binding and the id section, because it reads the visibility
            // those steps leave on the rejection and Yardi blocks.
            binding.viewBottomDivider.setVisible(binding.clRejection.isVisible() || binding.clYardiWorkOrderId.isVisible())
        }
    }

    private fun setAmountDue() {
        // Read fresh from dbHelper here, while the visibility check below uses the snapshot taken
        // in onViewCreated.
        val enhancedBillingEnabled = dbHelper.getValidateSettingPropertyData()?.enhancedBillingEnabled ?: false

        val amountDue: Double
        // With enhanced billing and an amountBreakup, the breakup total is shown under the "total"
        // label, falling back to amountDue if the total is null. Otherwise amountDue is shown
        // under the "amount due" label. Both values are rounded to two places by MathUtil, and a
        // missing value becomes 0.0.
        if (enhancedBillingEnabled && workOrderItemData?.amountBreakup != null) {
            amountDue = workOrderItemData?.amountBreakup?.total?.let {
                MathUtil.roundAndShowDouble(it, 2).toDouble()
            } ?: run {
                workOrderItemData?.amountDue?.let {
                    MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble()
                } ?: 0.0
            }
            binding.tvAmountDueLabel.text = context?.resources?.getString(R.string.common_total)
        } else {
            amountDue = workOrderItemData?.amountDue?.let {
                MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble()
            } ?: 0.0
            binding.tvAmountDueLabel.text = context?.resources?.getString(R.string.common_amount_due_small)
        }

        // Text is written only for positive amounts. For example, a null total and a null
        // amountDue give 0.0, which leaves tvAmountDue untouched and hides clAmountDue below.
        if (amountDue > 0.0) {
            binding.tvAmountDue.text = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(amountDue.toFloat(), "###,###,##0.00")
        }

        val showAmount = validateSettingPropertyData?.showAmountDueAndPaidDetails ?: false

        // Shows the row only when the property allows amounts and the amount is not zero.
        binding.clAmountDue.setVisible(showAmount && amountDue != 0.0)

    }

    private fun showAlertForNewIntent() {
        // Set by the caller that opens the screen right after creating a work order.
        val isAddNewItem = arguments?.getBoolean("is_add_new_item")

        if (isAddNewItem == true && !isWOCreationMsgShown) {
            // An approvalStatus of 1 shows the pending text instead of the creation success text.
            val msg = if (workOrderItemData?.approvalStatus == 1) {
                context?.resources?.getString(R.string.common_pending)
            } else {
                context?.resources?.getString(R.string.workorder_created_success_message)
            }
            displayError(msg)

            isWOCreationMsgShown = true
        }
    }

    private fun initAttachments() {
        // Tapping a document opens it in PdfViewActivity with its url and title; delete asks for
        // confirmation. Both callbacks ignore positions outside documentsList.
        attachmentAdapter = AttachmentAdapter(context, documentsList, isWorkOrderAttachment = true, isResident = true, null, object : OnRecyclerItemClickListener {
            override fun onItemClick(position: Int) {
                if (position in 0 until documentsList.size) {
                    val item = documentsList[position]
                    val bundle = Bundle()
                    bundle.putString("pdf_url", item.url)
                    bundle.putString("name", item.pdfTitle)
                    context?.let {
                        BaseUtil.startActivityWhithoutHistory(
                            it,
                            PdfViewActivity::class.java,
                            bundle
                        )
                    }
                }
            }

            override fun onDeleteItemClick(position: Int) {
                if (position in 0 until documentsList.size) {
                    showAlertDialogDeleteAttachment(position, isDeleteImage = false)
                }
            }
        })
        binding.rvAttachment.layoutManager = WrapContentLinearLayoutManager(context)
        binding.rvAttachment.adapter = attachmentAdapter
    }

    private fun setWorkOrderIdAndYardiWorkOrderId(workOrderItemData: WorkOrderItemData) {
        // The id is shown three ways. On a Yardi property that hides the Rise id, the Yardi id is
        // shown under the Yardi label. On any other Yardi property, the Rise id is shown. On a
        // non-Yardi property, the Rise id is shown, or the id row is hidden when that id is empty.
        val isYardiProperty =  dbHelper.isYardiProperty()

        if (isYardiProperty) {
            val hideRiseWorkOrderId = dbHelper.getValidateSettingPropertyData()?.hideRiseWorkOrderIDForResident ?: false

            if (hideRiseWorkOrderId) {
                binding.clYardiWorkOrderId.gone()

                binding.tvWorkOrderIdLabel.text = context?.resources?.getString(R.string.workorder_yardi_id)
                // A null yardi block sets the text to null, which leaves the view empty.
                binding.tvWorkOrderId.text = workOrderItemData.yardi?.yardiWorkOrderId

                // Appends the Yardi status when one is present; for example, id A1 with status
                // Open reads "A1 - Open".
                if (workOrderItemData.yardi?.status.isNullOrEmpty().not()) {
                    binding.tvWorkOrderId.text = "${workOrderItemData.yardi?.yardiWorkOrderId} - ${workOrderItemData.yardi?.status}"
                }

                binding.tvWorkOrderIdLabel.visible()
                binding.tvWorkOrderId.visible()
            } else {
                binding.clYardiWorkOrderId.gone()
                binding.tvWorkOrderId.text = workOrderItemData.workOrderId
                binding.tvWorkOrderIdLabel.visible()
                binding.tvWorkOrderId.visible()
            }
        } else {
            if (!workOrderItemData.workOrderId.isNullOrEmpty()) {
                binding.tvWorkOrderIdLabel.visible()
                binding.tvWorkOrderId.visible()
                binding.clYardiWorkOrderId.gone()
                binding.tvWorkOrderId.text = workOrderItemData.workOrderId
            } else {
                // Leaves clYardiWorkOrderId as it was in this case.
                binding.tvWorkOrderIdLabel.gone()
                binding.tvWorkOrderId.gone()
            }
        }
    }

    private fun setWorkOrderAttachmentInformation(workOrderItemData: WorkOrderItemData) {
        try {
            // When documents are null or empty, only the list view is hidden; documentsList keeps
            // its previous contents.
            if (!workOrderItemData.documents.isNullOrEmpty()) {
                binding.rvAttachment.visible()

                documentsList.clear()
                val docArrayList = workOrderItemData.documents
                docArrayList?.let {
                    // Each non-null document is titled with the attachment string and its 1-based
                    // index in the server list. For example, the third entry gets number 3 even if
                    // an earlier entry was null.
                    for (i in docArrayList.indices) {
                        docArrayList[i]?.let { item ->
                            context?.resources?.getString(R.string.common_attachment)
                                .let {
                                    item.setPdfTitle("$it ${(i + 1)}")
                                }
                        }
                        docArrayList[i]?.let { item ->
                            documentsList.add(item)
                        }
                    }
                }

                attachmentAdapter?.workOrderStatus = workOrderItemData.workOrderStatus
                attachmentAdapter?.notifyDataSetChanged()
            } else {
                binding.rvAttachment.gone()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showAlertDialog(alertText: String, title: String) {
        // The dialog buttons are set up by
        // WorkOrderResidentDetailFragmentShowAlertDialogAlertDialogClosure.
        context?.alert(alertText, title, WorkOrderResidentDetailFragmentShowAlertDialogAlertDialogClosure)?.show()
    }

    private fun observeCommentCount() {
        // If commentSharedViewModel is null, no count updates are observed and the count stays at
        // its last value.
        commentSharedViewModel?.observeOnCommentCount()?.observe(viewLifecycleOwner, Observer {
            setCommentCount(it)
        })
    }

    private fun setCommentCount(commentsCount: Int) {
        // The plural resource picks its form from the count and also formats that count in; for
        // example, 1 selects the singular form.
        val commentCountText = context?.resources?.getQuantityString(R.plurals.common_comment_count, commentsCount, commentsCount)
        binding.tvActivity.text = commentCountText
    }

    private fun setWorkOrderCommentsVisibility() {
        // Called after each successful details load from workOrderDetailsUpdatedEvent; when the
        // setting is off, every comment view is hidden.
        if (validateSettingPropertyData?.enableWorkOrderComments == true) {
            initWorkOrderCommentFragment(serviceId)
        } else {
            binding.tvActivity.gone()
            binding.fcViewComment.gone()
            binding.commentLayout.clCommentBlock.gone()
        }
    }

    private fun initWorkOrderCommentFragment(taskId: String?) {
        if (taskId != null) {
            // The CommentsFragment is created and attached only once per fragment instance; later
            // calls only show the comment views again.
            if (workOrderDetailCommentsFragment == null) {
                workOrderDetailCommentsFragment = CommentsFragment.newInstance(taskId, "5629c4143949c780667d5c5b", true, false, isWebNote = true)
                workOrderDetailCommentsFragment?.let {
                    // Uses childFragmentManager, so the comments fragment lives and is destroyed
                    // together with this fragment.
                    childFragmentManager.beginTransaction()
                        .replace(R.id.fcViewComment, it)
                        .commit()
                }
            }

            binding.tvActivity.visible()
            binding.tvNewComment.visible()
            binding.commentLayout.clCommentBlock.visible()
        }
    }

    private fun displayCommentPostView() {
        if (binding.commentLayout.clCommentBlock.isGone()) {
            binding.commentLayout.clCommentBlock.visible()
        }

        context?.resources?.let { resources ->
            val bottomPadding = resources.getDimension(R.dimen.dimen_80dp).toInt()
            binding.constraintLayout.setPadding(0, 0, 0, bottomPadding)
        }

        // Asks the base class to scroll when the keyboard opens, then opens the keyboard and
        // scrolls.
        setScrollOnKeyBoardOpen(true)
        openKeyBoardAndScroll()
    }

    override fun hideCommentView() {
        // Undoes displayCommentPostView: hides the input and restores the smaller bottom padding.
        if (binding.commentLayout.clCommentBlock.isVisible()) {
            binding.commentLayout.clCommentBlock.gone()
        }

        context?.resources?.let { resources ->
            val bottomPadding = resources.getDimension(R.dimen.dimen_35dp).toInt()
            binding.constraintLayout.setPadding(0, 0, 0, bottomPadding)
        }
    }

    private fun setWorkOrderRating() {
        binding.tvRating.text = "${context?.resources?.getString(R.string.workorder_rating_experience)}:"
        // Applied before the listener below is replaced. On a reload, the old listener sees a
        // value equal to workOrderItemData.rating and sends nothing.
        workOrderItemData?.rating?.let {
            binding.rbWorkOrderRating.rating = it.toFloat()
        }

        observeAddRatingResponse()

        binding.rbWorkOrderRating.onRatingBarChangeListener = RatingBar.OnRatingBarChangeListener { _, rating, _ ->
            if (rating.toInt() == 0) {
                binding.rbWorkOrderRating.rating = 1f
            }
            // Compares whole stars. For example, stored 4 with the bar at 4.0 sends nothing, while
            // the bar at 2.0 calls addRating(serviceId, 2.0).
            val isRatingChanged = workOrderItemData?.rating != binding.rbWorkOrderRating.rating.toInt()
            // only call API if rating is changed
            if (isRatingChanged) {
                workOrderDetailViewModel.addRating(serviceId, binding.rbWorkOrderRating.rating)
            }
        }
    }

    private fun observeAddRatingResponse() {
        // Prevents a second observer when setWorkOrderRating calls this again on each reload.
        if (!workOrderDetailViewModel.addRatingEvent.hasActiveObservers()) {
            workOrderDetailViewModel.addRatingEvent.observe(viewLifecycleOwner) {
                when (it) {
                    is Result.Success -> {
                        // Copies the saved value into the item, so the next change compares
                        // against what the server accepted. A failure shows the error but leaves
                        // the bar at the new value.
                        workOrderItemData?.rating = binding.rbWorkOrderRating.rating.toInt()
                    }
                    is Result.Failure -> {
                        displayError(it.exception.message)
                    }
                    is Result.Loading -> {
                    }
                }
            }
        }
    }

    override fun scrollToCommentBlock() {
        // Three posts run in order on the main thread. The outer post, then the full scroll to the
        // bottom queued below, then the inner post. The inner post smooth-scrolls to the comment
        // block plus the y of the child at index getDataListSize in the comments list, and adds 0
        // when no such child exists.
        binding.nestedScroll.post {
            binding.commentLayout.clCommentBlock.post {
                val yOnAdapter = binding.commentLayout.clCommentBlock.y.toInt() + if (workOrderDetailCommentsFragment != null) workOrderDetailCommentsFragment?.getRecyclerView()?.getChildAt(workOrderDetailCommentsFragment?.getDataListSize() ?: 0)?.y?.toInt() ?: 0 else 0
                binding.nestedScroll.smoothScrollTo(0, yOnAdapter)
            }
        }
        binding.nestedScroll.post { binding.nestedScroll.fullScroll(View.FOCUS_DOWN) }
    }

    private fun initPhotoAdapter() {
        context?.let {
            // Horizontal photo strip over imageList, created only when a context is present; the
            // "WORK_ORDER" argument is passed on as it is.
            adapterPhoto = PhotoListAdapter(null, imageList, it, true, null, "WORK_ORDER")
            val layoutManager = LinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)

            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onImageClick(position: Int) {
                    // Both callbacks ignore positions outside imageList.
                    if (position in imageList.indices) {
                        showImage(position)
                    }
                }

                override fun onBtnDelete(position: Int) {
                    if (position in imageList.indices) {
                        showAlertDialogDeleteAttachment(position, isDeleteImage = true)
                    }
                }
            })
            binding.rvPhoto.layoutManager = layoutManager
            binding.rvPhoto.adapter = adapterPhoto
        }
    }

    private fun showImage(position: Int) {
        context?.let { ctx ->
            val filePath = imageList[position].filePath

            // Images without a local file are loaded from the base URL plus their relative url.
            // Freshly picked images, which only have a filePath, are shown from a file Uri
            // instead.
            if (filePath.isNullOrEmpty()) {
                val url = BaseUtil.getBaseUrl(ctx) + imageList[position].url
                ViewUtil.showBigPhotoFromUriFragment(null, url, childFragmentManager, ctx)
            } else {
                val uri = Uri.fromFile(File(filePath))
                ViewUtil.showBigPhotoFromUriFragment(uri, "", childFragmentManager, ctx)
            }
        }
    }

    private fun showAlertDialogDeleteAttachment(position: Int, isDeleteImage: Boolean) {
        val dialog = AlertDialog.Builder(context)
        dialog.setTitle(context?.resources?.getString(R.string.common_alert))
        dialog.setMessage(context?.resources?.getString(if (isDeleteImage) R.string.common_delete_image else R.string.event_delete_pdf))
        dialog.setNegativeButton(resources.getString(R.string.common_cancel)) { dialogInterface, _ ->
            dialogInterface.dismiss()
        }
        dialog.setPositiveButton(resources.getString(R.string.common_ok)) { _, _ ->
            if (isDeleteImage) {
                if (imageList[position].id?.isNotEmpty() == true) {
                    val deleteRequest =
                        WorkOrderDeleteAttachmentRequest().apply {
                            // The request is built before removeAt, because it reads the id at the
                            // position about to be removed.
                            this.deleteAttachmentData.deleteImageIds.add(imageList[position].id)
                        }
                    imageList.removeAt(position)
                    workOrderDetailViewModel.deleteWorkOrderAttachment(serviceId, deleteRequest)
                }
                adapterPhoto?.notifyDataSetChanged()
                binding.rvPhoto.setVisible(imageList.isNotEmpty())
            } else {
                documentsList[position].id?.let {
                    if (it.isNotEmpty()) {
                        val deleteRequest =
                            WorkOrderDeleteAttachmentRequest().apply {
                                documentsList[position].id?.let { documentId ->
                                    this.deleteAttachmentData.deleteDocumentIds.add(documentId)
                                }
                            }
                        documentsList.removeAt(position)
                        workOrderDetailViewModel.deleteWorkOrderAttachment(serviceId, deleteRequest)
                    }
                }

                // Renumbers the remaining titles. For example, deleting attachment 2 of 3 turns
                // the old third one into attachment 2.
                for (i in documentsList.indices) {
                    context?.resources?.getString(R.string.common_attachment)
                        .let {
                            documentsList[i].setPdfTitle("$it ${(i + 1)}")
                        }
                }

                attachmentAdapter?.notifyDataSetChanged()
                binding.rvAttachment.setVisible(documentsList.isNotEmpty())
            }
        }
        dialog.create()
        dialog.show()
    }

    override fun sendWorkOrderImage() {
        // getCompressedImages comes from the base class. Each path becomes an Image that is
        // appended to imageList for an immediate preview and also sent in the upload request.
        if (getCompressedImages().isNotEmpty()) {
            val realmImageList = RealmList<Image>()
            for (image in getCompressedImages()) {
                val imageData = Image().apply {
                    setFilePath(image)
                }
                imageList.add(imageData)
                realmImageList.add(imageData)
            }

            adapterPhoto?.notifyDataSetChanged()
            binding.rvPhoto.setVisible(imageList.isNotEmpty())

            workOrderDetailViewModel.addWorkOrderAttachment(serviceId, realmImageList)

            // Cleared after sending, so the same images are not sent again on the next call.
            getCompressedImages().clear()
        }
    }

    override fun sendWorkOrderDocument() {
        if (getDocumentList().isNotEmpty()) {
            val realmImageList = RealmList<Image>()
            for (index in getDocumentList().indices) {
                val pdf = Document().apply {
                    // Numbering continues from the current list size, which grows as items are
                    // added. For example, with two documents, two new ones are titled 3 and 4.
                    this.setPdfTitle(
                        context?.resources?.getString(R.string.common_attachment) + " " + (documentsList.size + 1)
                    )
                    this.setFilePath(getDocumentList()[index])
                }
                documentsList.add(pdf)
                val image = Image().apply {
                    // Marks the upload entry as a non-image, so documents and photos share the
                    // same addWorkOrderAttachment call.
                    setImage(false)
                    setFilePath(getDocumentList()[index])
                }
                realmImageList.add(image)
            }
            attachmentAdapter?.notifyDataSetChanged()
            binding.rvAttachment.setVisible(documentsList.isNotEmpty())
            // Clearing before the request is harmless here, because realmImageList was already
            // built.
            getDocumentList().clear()

            workOrderDetailViewModel.addWorkOrderAttachment(serviceId, realmImageList)
        }
    }

    private fun approveEstimate(isApprove: Boolean) {
        val approveEstimateRequest = ApproveEstimateRequest().apply {
            this.firstname = dataManager.firstName
            this.lastname = dataManager.lastName
            this.usersId = dataManager.userId
            this.serviceId = workOrderItemData?.id
            // Answers only the first estimate, the same one setEstimationSection displays.
            this.tasksId = workOrderItemData?.estimation?.get(0)?.taskId
            this.accepted = if (isApprove) 1 else 2
        }

        workOrderDetailViewModel.approveEstimate(approveEstimateRequest)
    }

    private fun showDialogSubTenantDeclineWO() {
        val dialogBuilder = AlertDialog.Builder(context)
        val dialogView = layoutInflater.inflate(R.layout.dialog_decline_wo, nullParent)
        dialogBuilder.setView(dialogView)
        val createDialog = dialogBuilder.create()

        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener {
            createDialog.dismiss()
        }

        dialogView.findViewById<Button>(R.id.btnSave).setOnClickListener {
            // An empty reason shows an error and keeps the dialog open; otherwise the keyboard is
            // hidden through the host, which is cast to BaseActivity, and the decline is sent.
            if (dialogView.findViewById<EditText>(R.id.etReason).text.isNullOrEmpty()) {
                displayError(context?.resources?.getString(R.string.reservation_cancellation_reason))
            } else {
                createDialog.dismiss()
                (activity as BaseActivity).hideKeyboard()
                approveDeclineSubTenantWO(
                    false,
                    dialogView.findViewById<EditText>(R.id.etReason).text.toString()
                )
            }
        }
        createDialog.show()
    }

    /**
     * With no arguments this approves; declining passes false together with the reason text.
     */
    fun approveDeclineSubTenantWO(isApprove: Boolean = true, woDeclineReason: String = "") {
        if (isApprove) {
            workOrderDetailViewModel.approveSubTenantWorkOrder(workOrderItemData?.id)
        } else {
            workOrderDetailViewModel.declineSubTenantWorkOrder(workOrderItemData?.id, woDeclineReason)
        }
    }

    private fun setEstimationSection(workOrderItemData: WorkOrderItemData?) {
        // The estimate block is shown only when all of these hold: there is at least one estimate,
        // occupant approval is not disabled, and the first estimate has accepted == 0. If the
        // first estimate has another accepted value, the block is hidden. If approval is disabled
        // or there are no estimates, its visibility is left as it was.
        workOrderItemData?.estimation?.let { list ->
            if (list.isNotEmpty()) {
                val isOccupantApprovalForWorkOrderEstimateDisabled = dbHelper.getValidateSettingPropertyData()?.isOccupantApprovalForWorkOrderEstimateDisabled ?: false

                if (!isOccupantApprovalForWorkOrderEstimateDisabled) {
                    if (list.first()?.accepted == 0) {
                        binding.clWorkOrderEstimates.visible()

                        // Hours are formatted by TimeUtil, and the cost is the currency string
                        // followed by the value rounded to two places with grouping.
                        binding.tvHours.text = list[0]?.hours?.let {
                            TimeUtil.updateMinuteInDoubleDigit(
                                it
                            )
                        }
                        list[0]?.cost?.let {
                            binding.tvCost.text = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundAndShowDouble(
                                it.toDouble(),
                                2,
                                "###,###,##0.00"
                            )
                        }
                        binding.tvParts.text = list[0]?.parts
                        binding.tvNotes.text = list[0]?.notes
                    } else {
                        binding.clWorkOrderEstimates.gone()
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The args bundle supplies service_id, property_id and, optionally, is_add_new_item, which
         * are read in checkIntentData and showAlertForNewIntent.
         */
        fun newInstance(args: Bundle) = WorkOrderResidentDetailFragment().apply {
            this.arguments = args
        }
    }

}

/*
 * Shows one work order's details in a staff tab. The data comes from the activity-scoped
 * SharedWorkOrderViewModel and fills the text, status, ID, attachment, photo and custom-question
 * views. onViewCreated builds and attaches the adapters first, then wires the edit button, then
 * starts observing. Each emission with a non-empty id replaces the cached item and clears and
 * refills the fragment's own lists, which the adapters share, before notifying them. Tapping edit
 * pushes the current item back into the shared view model and opens an add/edit fragment chosen by
 * catSlug. Tapping an attachment opens PdfViewActivity, and tapping a photo shows it enlarged.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentWorkorderDetailTabBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.models.common.Image
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.events.detail.view.adapter.AttachmentAdapter
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.resident.workorders.workorderDetails.QuestionAnswerAdapter
import com.garlero.riseliving.ui.staff.reservations.pdfView.PdfViewActivity
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.ui.staff.workorderAddEmergency.view.AddEditEmergencyWorkOrderFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import java.io.File

class WorkOrderDetailTabFragment : BaseFragment() {

    /**
     * Created in onCreateView; every access goes through a null-safe call.
     */
    private var binding: FragmentWorkorderDetailTabBinding? = null
    private var attachmentAdapter: AttachmentAdapter? = null
    /**
     * activityViewModels scopes this to the host activity, so the edit fragment opened from here
     * reads the same instance.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /**
     * Last work order accepted by the observer and read by the edit click handler; it stays null
     * until the first emission with an id.
     */
    private var workOrderItemData: WorkOrderItemData? = null
    /**
     * This exact instance is handed to AttachmentAdapter, so it is cleared and refilled in place
     * rather than reassigned.
     */
    private val documentsList = ArrayList<Document>()
    private var customQuestionAnswerAdapter: QuestionAnswerAdapter? = null
    /**
     * Shared with QuestionAnswerAdapter in the same way as documentsList.
     */
    private val customQuestionList = ArrayList<Questions>()
    /**
     * Shared with PhotoListAdapter and read by index in showImage.
     */
    private var imageList = ArrayList<Image>()
    private var adapterPhoto: PhotoListAdapter? = null

    companion object {
        /**
         * The edit handler later reads "service_id", "property_id" and optionally "resident_id"
         * from these arguments.
         */
        fun newInstance(args: Bundle): WorkOrderDetailTabFragment {
            val fragment = WorkOrderDetailTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentWorkorderDetailTabBinding.inflate(inflater, container, false)
        context?.let {
            return binding?.root
        }
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Adapters are built and attached before the observer is registered, so any value it
        // delivers fills lists that are already bound to their RecyclerViews.
        initUI()
        setListener()
        observeLiveData()
    }

    private fun initUI() {
        binding?.tvResidentNameLabel?.text = BaseUtil.getResidentString(requireContext())
        // The label is the common_id string upper-cased with " #" appended; for example "Id"
        // becomes "ID #".
        binding?.tvWorkOrderIdLabel?.text = "${context?.resources?.getString(R.string.common_id)?.uppercase()} #"
        initAttachments()
        initPhotoAdapter()
        initCustomQuestion()
    }

    private fun setListener() {
        this.binding?.let { it ->
            it.tvEditWorkOrder?.setOnClickListener {
                // Stores the current item for the edit screen to pick up; this is null if no work
                // order with an id has arrived yet.
                sharedWorkOrderViewModel.setWorkOrderItemData(workOrderItemData)
                val args = Bundle().apply {
                    putString("service_id", arguments?.getString("service_id"))
                    putString("property_id", arguments?.getString("property_id"))
                    // resident_id is written only when this fragment received one, so otherwise
                    // the key is absent rather than null.
                    arguments?.getString("resident_id")?.let { residentId -> putString("resident_id", residentId) }
                    putString("unit_id_extra",workOrderItemData?.unit?.id)
                    putBoolean("add_edit_item", true)
                    putString("toolbarType", "toolbarWithBackIcon")
                    putString("title", context?.resources?.getString(R.string.workorder_edit))
                    putBoolean("isDefaultToolbarVisible", true)
                    putBoolean("isDisplaySendIcon", true)
                    putBoolean("isVisibleBottomTabs", false)
                    // The attachment icon flag is set only for the same slug that selects the
                    // normal work order editor.
                    if(workOrderItemData?.catSlug == "nwo"){
                        putBoolean("isDisplayAttachmentIcon", true)
                    }
                }
                // Pushes onto the active menu's back stack AddEditNormalWorkOrderFragment when
                // catSlug is "nwo", and AddEditEmergencyWorkOrderFragment for any other slug,
                // including null.
                HandleBackStack.addFragmentAndBackStack(
                    HandleBackStack.activeMenu,
                    if (workOrderItemData?.catSlug == "nwo") AddEditNormalWorkOrderFragment.newInstance(
                        args
                    )
                    else AddEditEmergencyWorkOrderFragment.newInstance(args)
                )
            }
        }
    }

    private fun observeLiveData() {
        // Bound to the view lifecycle so updates stop with the view; items with a null or empty id
        // are ignored and the previous display stays.
        sharedWorkOrderViewModel.mutableWorkOrderItem.observe(viewLifecycleOwner) { workOrderItem ->
            if (!workOrderItem?.id.isNullOrEmpty()) {
                workOrderItemData = workOrderItem
                // executePendingBindings applies the layout's binding expressions at once, before
                // the manual view changes below run on the same views.
                binding?.workOrderItem = workOrderItemData
                binding?.executePendingBindings()
                setWorkOrderStatusData(workOrderItem)
                setWorkOrderIdAndYardiWorkOrderId(workOrderItem)
                setWorkOrderAttachmentInformation(workOrderItem)
                setCustomWorkOrderQuestion(workOrderItem)
                workOrderItemData?.let { it1 ->
                    it1.images?.let { list ->
                        imageList.clear()
                        imageList.addAll(list)
                        adapterPhoto?.notifyDataSetChanged()
                        if(binding?.rvPhoto != null) binding?.rvPhoto?.setVisible(list.isNotEmpty())
                    }
                }
            }
        }
    }

    /**
     * this function is use for to display the work order id, and for yardi properties that hide the rise
     * work order id also the yardi work order id with its status
     * @param workOrderItemData is represent workOrder * */
    private fun setWorkOrderIdAndYardiWorkOrderId(workOrderItemData: WorkOrderItemData) {
        // There are three cases. On a Yardi property with hideRiseWorkOrderIDForResident true,
        // both the Yardi block and the work order ID are shown. On any other Yardi property, only
        // the work order ID is shown. On a non-Yardi property, the ID is shown only when it is
        // non-empty; otherwise its label and value are hidden.
        if (dbHelper.isYardiProperty()) {
            if (dbHelper.getValidateSettingPropertyData()?.hideRiseWorkOrderIDForResident == true) {
                binding?.tvYardiId?.text = workOrderItemData.yardi?.yardiWorkOrderId
                // With yardiWorkOrderId "123" and status "Open" the text becomes "123 - Open"; an
                // empty or null status leaves just "123".
                if (!workOrderItemData.yardi?.status.isNullOrEmpty()) {
                    binding?.tvYardiId?.text =
                        "${workOrderItemData.yardi?.yardiWorkOrderId} - ${workOrderItemData.yardi?.status}"
                }
                binding?.tvWorkOrderId?.text = workOrderItemData.workOrderId
                binding?.clYardiWorkOrderId?.visible()
                binding?.tvWorkOrderIdLabel?.visible()
                binding?.tvWorkOrderId?.visible()
            } else {
                binding?.tvWorkOrderIdLabel?.visible()
                binding?.tvWorkOrderId?.visible()
                binding?.clYardiWorkOrderId?.gone()
                binding?.tvWorkOrderId?.text = workOrderItemData.workOrderId
            }
        } else {
            if (!workOrderItemData.workOrderId.isNullOrEmpty()) {
                binding?.tvWorkOrderIdLabel?.visible()
                binding?.tvWorkOrderId?.visible()
                binding?.clYardiWorkOrderId?.gone()
                binding?.tvWorkOrderId?.text = workOrderItemData.workOrderId
            } else {
                binding?.tvWorkOrderIdLabel?.gone()
                binding?.tvWorkOrderId?.gone()
            }
        }
    }

    private fun initAttachments() {
        attachmentAdapter =
            AttachmentAdapter(context,documentsList,true,false,null,object : OnRecyclerItemClickListener {
                override fun onItemClick(position: Int) {
                    // Ignores positions outside the list, such as the -1 a RecyclerView reports
                    // for a removed row.
                    if (position >= 0 && position < documentsList.size) {
                        val document = documentsList[position]
                        val args = Bundle()
                        // Passes the document's url and its generated title, not a title from the
                        // server.
                        args.putString("pdf_url", document.url)
                        args.putString("name", document.pdfTitle)
                        context?.let { BaseUtil.startActivityWhithoutHistory(it, PdfViewActivity::class.java, args) }
                    }
                }
            })
        binding?.rvAttachment?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvAttachment?.adapter = attachmentAdapter
    }

    private fun initCustomQuestion() {
        customQuestionAnswerAdapter = QuestionAnswerAdapter(context,customQuestionList)
        binding?.rvCustomQuestion?.layoutManager = WrapContentLinearLayoutManager(context)
        binding?.rvCustomQuestion?.adapter = customQuestionAnswerAdapter
    }

    private fun setWorkOrderAttachmentInformation(workOrderItemData: WorkOrderItemData) {
        try {
            // A null or empty document list only hides the view; the previous documentsList
            // contents are left as they are.
            if (workOrderItemData.documents.isNullOrEmpty()){
                binding?.rvAttachment?.gone()
            }else{
                binding?.rvAttachment?.visible()
                documentsList.clear()
                workOrderItemData.documents?.let { itemList ->
                    for (i in 0..itemList.size - 1) {
                        // Overwrites each document's pdfTitle on the work order's own objects with
                        // the common_attachment string plus a 1-based index, so the third entry
                        // gets "<label> 3". Null entries are skipped but still use up a number.
                        itemList[i]?.pdfTitle = context?.resources?.getString(R.string.common_attachment) + " " + (i + 1)
                        itemList[i]?.let { documentsList.add(it) }
                    }
                }
                attachmentAdapter?.notifyDataSetChanged()
            }
        } catch (ex: Exception){
            ex.printStackTrace()
        }
    }

    /**
     * use for display Custom question
     * @param workOrderItemData is represent workOrder detail data
     * */
    private fun setCustomWorkOrderQuestion(workOrderItemData: WorkOrderItemData){
        binding?.run {
            // When customWorkOrdersQuestions is null the block is skipped and the question list
            // keeps its earlier contents and visibility; only a non-null empty list hides it.
            workOrderItemData.customWorkOrdersQuestions?.let { itemList ->
                if (itemList.isNullOrEmpty()){
                    binding?.rvCustomQuestion?.gone()
                }else{
                    binding?.rvCustomQuestion?.visible()
                    customQuestionList.clear()
                    customQuestionList.addAll(itemList)
                    customQuestionAnswerAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    private fun setWorkOrderStatusData(workOrderItemData: WorkOrderItemData) {
        // Status 3 hides the edit button. Any other status shows it only when the "wom" feature is
        // found in the database; otherwise its visibility is left unchanged.
        when(workOrderItemData.workOrderStatus){
            3 -> {
                binding?.tvEditWorkOrder?.gone()
            }
            else ->{
                if (dbHelper.getFeatureBySlugFromDB("wom") != null) binding?.tvEditWorkOrder?.visible()
            }
        }
    }

    private fun initPhotoAdapter() {
        context?.let {
            // Built only when a context exists; without one adapterPhoto stays null, and the later
            // notify calls are skipped by their safe calls.
            adapterPhoto = PhotoListAdapter(null, imageList, it, false, null, "WORK_ORDER")
            // A horizontal, non-reversed strip of photos.
            val layoutManager = WrapContentLinearLayoutManager(it, LinearLayoutManager.HORIZONTAL, false)
            adapterPhoto?.setListener(object : PhotoListAdapter.PhotoListListener {
                override fun onImageClick(position: Int) {
                    // Checked here because showImage indexes imageList without its own bounds
                    // check.
                    if (position in 0..(imageList.size - 1)) {
                        showImage(position)
                    }
                }

                override fun onBtnDelete(position: Int) {

                }
            })
            binding?.rvPhoto?.layoutManager = layoutManager
            binding?.rvPhoto?.adapter = adapterPhoto
        }
    }

    private fun showImage(position: Int) {
        context?.let {
            // A local filePath takes priority. Without one, the image's url is appended to the
            // base URL with no separator added.
            if (imageList[position].filePath.isNullOrEmpty()) {
                val url = BaseUtil.getBaseUrl(it) + imageList[position].url
                ViewUtil.showBigPhotoFromUriFragment(null, url, childFragmentManager, it)
            } else {
                imageList[position].filePath?.let { filePath ->
                    val imagePath: Uri = Uri.fromFile(File(filePath))
                    // For a local file, a file Uri is passed and the URL argument is an empty
                    // string.
                    ViewUtil.showBigPhotoFromUriFragment(imagePath, "", childFragmentManager, it)
                }

            }
        }
    }
}

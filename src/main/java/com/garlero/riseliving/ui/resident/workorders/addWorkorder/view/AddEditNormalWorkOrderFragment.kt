/*
 * Builds the work order form in a fixed order. The view wires the spinners and lists, and then one
 * background call loads the categories, fills the category spinner and, when editing, preselects
 * the saved category and description. Choosing a category, by the user or by that preselection,
 * refills the problem spinner and the question list, and submit reads all three together. Photos
 * collected in sendImages are uploaded after the order call. The private call helper runs each
 * network step on the IO dispatcher within the view's lifecycle scope and shows an error message
 * instead of the result when a step throws.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.view

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.WorkOrderCategory
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders.DropdownBinders
import com.garlero.riseliving.ui.staff.visitorsManualEnrty.PhotoListAdapter
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment
import com.garlero.riseliving.ui.util.processNetworkCall
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.drakeet.multitype.MultiTypeAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * A resident's new work order: its category and problem (from the property's categories), the answers to the
 * category's questions, a description and photos. Sent, it opens the new work order's detail. Staff make one for the
 * unit they picked ("unit_id_extra", "property_id"); the detail's Edit ("add_edit_item", "service_id") shows the work
 * order and saves the changes to it.
 */
@AndroidEntryPoint(GettingImagesWithFragment::class)
class AddEditNormalWorkOrderFragment : Hilt_AddEditNormalWorkOrderFragment() {

    @Inject
    lateinit var serverResidentAPI: ServerResidentAPI

    @Inject
    lateinit var serverAPI: ServerAPI

    /**
     * Activity-scoped, so the work order data and the update flag are shared with the detail
     * screen beneath this form on the back stack.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()
    /** The work order the detail's Edit opened, null for a new one. */
    private val edited by lazy { if (arguments?.getBoolean("add_edit_item") == true) sharedWorkOrderViewModel.workOrderItemData else null }

    /**
     * Filled once by the categories call. Spinner positions index straight into it, because the
     * spinner's adapter is built from the same list in the same order.
     */
    private val categories = ArrayList<WorkOrderCategory>()
    /**
     * Set as the questions adapter's items by reference, so showCategory only replaces the
     * contents and calls notifyDataSetChanged.
     */
    private val questions = ArrayList<Questions>()
    /**
     * File URIs in the order they were picked; the same list is given to PhotoListAdapter and
     * uploaded by submit.
     */
    private val photos = ArrayList<Uri>()
    private lateinit var spCategory: Spinner
    private lateinit var spProblem: Spinner
    private val questionsAdapter = MultiTypeAdapter()
    private var photoAdapter: PhotoListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_edit_normal_work_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        spCategory = view.findViewById(R.id.spCategory)
        spProblem = view.findViewById(R.id.spProblem)
        questionsAdapter.register(Questions::class.java, DropdownBinders(requireContext(), dbHelper.mRealm))
        questionsAdapter.items = questions
        view.findViewById<RecyclerView>(R.id.rvQuestions).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = questionsAdapter
        }
        photoAdapter = PhotoListAdapter(photos, null, requireContext())
        view.findViewById<RecyclerView>(R.id.rvPhotos).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = photoAdapter
        }
        spCategory.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // Setting an adapter makes the spinner report position 0, so the first category's
            // problems and questions show without a tap. setSelection in the edit path runs this
            // again for the saved category.
            override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) = showCategory(categories[position])
            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        view.findViewById<View>(R.id.tvAddPhoto).setOnClickListener { showDialogSourceImage(imageCompressionNeeded = true) }
        view.findViewById<View>(R.id.btnSubmit).setOnClickListener { submit() }
        // data.orEmpty() turns a missing list into an empty spinner rather than an error; any
        // exception thrown in the block ends in call's error message instead.
        call({ processNetworkCall(requireContext(), serverResidentAPI.getWorkOrderCategories()).data.orEmpty() }) { list ->
            categories.addAll(list)
            spCategory.adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, list.map { it.textName })
            edited?.let { wo ->
                view.findViewById<EditText>(R.id.etDescription).setText(wo.description)
                // indexOfFirst gives -1 when the saved category is no longer offered, and takeIf
                // then leaves the spinner on its first entry.
                list.indexOfFirst { it.id == wo.workorderCategory?.id }.takeIf { it >= 0 }?.let { spCategory.setSelection(it) }
            }
        }
    }

    private fun showCategory(category: WorkOrderCategory) {
        // A category without problems yields an empty problem spinner, so submit refuses the form.
        spProblem.adapter = ArrayAdapter(requireContext(), R.layout.simple_list_item_1_black, category.problems.orEmpty().map { it.textName })
        questions.clear()
        questions.addAll(category.customForm?.questions.orEmpty())
        questionsAdapter.notifyDataSetChanged()
        // Matched by name, not by id, and the first match wins; -1 (no match) keeps the first
        // problem.
        category.problems.orEmpty().indexOfFirst { it.textName == edited?.problem }.takeIf { it >= 0 }?.let { spProblem.setSelection(it) }
    }

    private fun submit() {
        val description = view?.findViewById<EditText>(R.id.etDescription)?.text?.toString()?.trim() ?: ""
        // selectedItemPosition is -1 when a spinner holds nothing, and getOrNull turns that into
        // null, which fails the check below.
        val category = categories.getOrNull(spCategory.selectedItemPosition)
        val problem = category?.problems?.getOrNull(spProblem.selectedItemPosition)
        // A required question counts as answered once any option has booleanValue true. For
        // example, a required dropdown with [false, false] blocks submit and [false, true] passes.
        // Optional questions are not checked.
        val missingAnswer = questions.any { it.isRequired == true && it.options.orEmpty().none { option -> option.booleanValue == true } }
        if (category == null || problem == null || description.isEmpty() || missingAnswer) {
            displayError(getString(R.string.common_field_validator))
            return
        }
        val request = AddEditNormalWorkOrderRequest().apply {
            categoryId = category.id
            problemId = problem.id
            this.description = description
            // Sources in order: the property the staff member picked, then the edited order's
            // property, then the logged-in user's.
            propertyId = arguments?.getString("property_id") ?: edited?.propertyId ?: dataManager.propertyId
            // The unit follows the same order, except that when editing, the edited order's unit
            // id is used even if it is null, never the user's own unit.
            unitsId = arguments?.getString("unit_id_extra") ?: if (edited != null) edited?.unit?.id else dataManager.unitsId
            // A copy, so later changes to questions do not reach the request.
            customQuestions = ArrayList(questions)
            edited?.let { wo ->
                entryNote = wo.entryNote
                permissionToEnter = wo.permissionToEnter == true
                havePet = wo.havePet == true
            }
        }
        // The path of a file URI is its file path; URIs without a path are skipped.
        val files = photos.mapNotNull { it.path }.map { File(it) }
        call({
            // An edit goes to serverAPI with the service id from the arguments, and a new order
            // goes to serverResidentAPI. Either answer's data is the order that the photos are
            // attached to.
            val created = processNetworkCall(requireContext(),
                if (edited != null) serverAPI.updateWorkOrder(arguments?.getString("service_id"), request) else serverResidentAPI.addNormalWorkOrder(request)).data
            // Photos are sent only after the order call returns, because the upload needs the
            // order's id. All of them go in one multipart call under the part name "images".
            if (files.isNotEmpty()) {
                val parts = files.map { MultipartBody.Part.createFormData("images", it.name, it.asRequestBody("image/jpeg".toMediaTypeOrNull())) }
                processNetworkCall(requireContext(), serverResidentAPI.addWorkOrderAttachment(created?.id, ArrayList(parts)))
            }
            created
        }) { created ->
            HandleBackStack.popFragment()
            if (edited != null) {
                // back on the detail, which loads the work order again
                sharedWorkOrderViewModel.isUpdated = true
                sharedWorkOrderViewModel.fetchWorkOrderDetails()
                return@call
            }
            // staff: over the units picked from, for the next work order
            val staff = dataManager.userType == "3"
            val args = Bundle().apply {
                putString("service_id", created?.id)
                putString("property_id", created?.propertyId)
                putBoolean("is_add_new_item", true)
            }
            // The detail is pushed on the active menu's stack with is_add_new_item set. userType
            // "3" picks the staff detail and any other value picks the resident one.
            HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(),
                if (staff) WorkOrderStaffDetailFragment.newInstance(args) else WorkOrderResidentDetailFragment.newInstance(args))
        }
    }

    /** Runs the call off the main thread with the progress shown, then hands on its answer (or shows the error). */
    private fun <T> call(work: () -> T, done: (T) -> Unit) {
        // Progress is shown once before launching and hidden on both the success and the failure
        // path.
        showProgress()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Only work runs on the IO dispatcher; hideProgress and done run back on the main
                // thread, where the views may be touched.
                val answer = withContext(Dispatchers.IO) { work() }
                hideProgress()
                done(answer)
            } catch (e: Exception) {
                hideProgress()
                // An exception without a message falls back to the generic text.
                displayError(e.message ?: getString(R.string.common_something_went_wrong))
            }
        }
    }

    override fun sendImages() {
        // compressedImages holds file paths, and each one becomes a file URI. Clearing the list
        // afterwards keeps the next batch from adding the same photos twice.
        photos.addAll(compressedImages.map { Uri.fromFile(File(it)) })
        compressedImages.clear()
        photoAdapter?.updatePhotoList(photos)
    }

    override fun sendDocument() {}

    /** The host toolbar's send icon. */
    override fun toolbarActionButtonClickEvent() = submit()

    companion object {
        // The arguments carry the keys read above: add_edit_item and service_id for an edit, and
        // property_id and unit_id_extra for staff.
        fun newInstance(args: Bundle?) = AddEditNormalWorkOrderFragment().apply { arguments = args }
    }
}

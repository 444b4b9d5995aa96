/*
 * The form is filled from the work order already loaded in the activity-scoped
 * SharedWorkOrderViewModel. The toolbar action builds an update request from the form and from the
 * arguments "property_id" and "unit_id_extra", then sends it for "service_id" on the IO
 * dispatcher. On success the fragment pops itself and tells the shared view model to reload, which
 * the detail screen sees because it shares the same view model. On an exception the progress
 * indicator is hidden, the error is shown and the form stays open.
 */
package com.garlero.riseliving.ui.staff.workorderAddEmergency.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.workorders.addNormalWorkOrder.AddEditNormalWorkOrderRequest
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The staff's edit of an emergency work order, opened by the detail tab's Edit: the description, entry note,
 * permission to enter and pet that its detail shows; the toolbar's send icon saves them ("service_id").
 */
class AddEditEmergencyWorkOrderFragment : BaseFragment() {

    /**
     * Activity scope is what lets the detail screen, which shares the view model, see isUpdated
     * and the reload.
     */
    private val sharedWorkOrderViewModel: SharedWorkOrderViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_edit_emergency_work_order, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When no work order has been loaded, the fields stay empty.
        sharedWorkOrderViewModel.workOrderItemData?.let { wo ->
            view.findViewById<EditText>(R.id.etDescription).setText(wo.description)
            view.findViewById<EditText>(R.id.etEntryNote).setText(wo.entryNote)
            // A null flag shows as unchecked.
            view.findViewById<CheckBox>(R.id.cbPermissionToEnter).isChecked = wo.permissionToEnter == true
            view.findViewById<CheckBox>(R.id.cbPetInUnit).isChecked = wo.havePet == true
        }
    }

    override fun toolbarActionButtonClickEvent() {
        // Once the view is gone, nothing is sent.
        val view = view ?: return
        val request = AddEditNormalWorkOrderRequest().apply {
            // Text is trimmed, so a description of only spaces is sent as "".
            description = view.findViewById<EditText>(R.id.etDescription).text.toString().trim()
            entryNote = view.findViewById<EditText>(R.id.etEntryNote).text.toString().trim()
            permissionToEnter = view.findViewById<CheckBox>(R.id.cbPermissionToEnter).isChecked
            havePet = view.findViewById<CheckBox>(R.id.cbPetInUnit).isChecked
            propertyId = arguments?.getString("property_id")
            unitsId = arguments?.getString("unit_id_extra")
        }
        showProgress()
        // The coroutine belongs to the view's lifecycle and is cancelled with it; the steps after
        // withContext run back on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) {
                    // Any exception thrown here reaches the catch below, and the form stays open.
                    processNetworkCall(App.context, App.appComponent.serverAPI.updateWorkOrder(arguments?.getString("service_id"), request))
                }
                hideProgress()
                HandleBackStack.popFragment()
                // back on the detail, which loads the work order again
                sharedWorkOrderViewModel.isUpdated = true
                sharedWorkOrderViewModel.fetchWorkOrderDetails()
            } catch (e: Exception) {
                hideProgress()
                // Falls back to a generic message when the exception has none.
                displayError(e.message ?: getString(R.string.common_something_went_wrong))
            }
        }
    }

    companion object {
        /**
         * The caller's args must carry "service_id", "property_id" and "unit_id_extra", since the
         * save reads all three.
         */
        fun newInstance(args: Bundle): AddEditEmergencyWorkOrderFragment {
            val fragment = AddEditEmergencyWorkOrderFragment()
            fragment.arguments = args
            return fragment
        }
    }
}

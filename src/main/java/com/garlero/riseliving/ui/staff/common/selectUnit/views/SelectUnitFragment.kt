/*
 * Fetches the property's units into a list that an inline adapter reads, showing each unit's
 * number and resident. A row tap goes to onUnitSelected, which branches on "service_type". For
 * type 1 it remembers the unit and opens the new work-order form for it. For type 3 it books the
 * amenity item for the unit and finishes with RESULT_OK. Any other type does nothing. pickedUnit
 * is set only in the type-1 branch, so the toolbar's Next works only after such a tap.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.units.UnitItem
import com.garlero.riseliving.models.staff.units.UnitListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import retrofit2.Call

/**
 * The units of the property, one picked for what the screen was opened for: for an amenity item ("service_type" 3,
 * "service_id" the amenity, "amenity_non_calendar_sub_item_id" the item) the item is booked for the unit and the
 * screen ends with RESULT_OK; for a new work order ("service_type" 1) the unit picked (or "Next" after it) opens the
 * new work-order form for that unit.
 */
class SelectUnitFragment : BaseFragment() {

    /**
     * Read directly by the adapter, and cleared and refilled in place on each load.
     */
    private val units = ArrayList<UnitItem>()
    /**
     * Null until a row is tapped for a work order. While it is null, Next does nothing.
     */
    private var pickedUnit: UnitItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_select_unit, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvUnits = view.findViewById<RecyclerView>(R.id.rvUnits)
        rvUnits.layoutManager = WrapContentLinearLayoutManager(context)
        rvUnits.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(parent.inflate(R.layout.item_unit)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.tvUnitNumber).text = units[position].unitNumber
                holder.itemView.findViewById<TextView>(R.id.tvUserName).text = units[position].residentName
            }

            override fun getItemCount() = units.size
        }
        RvItemClickSupport.addTo(rvUnits).setOnItemClickListener { _, position, _ ->
            units.getOrNull(position)?.let { onUnitSelected(it) }
        }
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffSelectUnit)
    }

    override fun onContentLoadStart() {
        showProgress()
        // The property from the arguments takes precedence over the user's own property in
        // dataManager.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getUnits(arguments?.getString("property_id") ?: dataManager.propertyId),
            object : OnCallbackListener<UnitListResponse> {
                override fun onResponse(response: UnitListResponse?) {
                    hideProgress()
                    units.clear()
                    // Cleared first, so a null answer shows an empty list.
                    response?.results?.let { units.addAll(it) }
                    view?.findViewById<RecyclerView>(R.id.rvUnits)?.adapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<UnitListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    hideProgress()
                    displayError(errorModel.msg)
                }
            })
    }

    /** "Next": the new work order for the unit picked. */
    override fun toolbarActionButtonClickEvent() {
        pickedUnit?.let { openNewWorkOrder(it) }
    }

    private fun openNewWorkOrder(unit: UnitItem) {
        val args = Bundle().apply {
            // getInt returns 0 for a missing key, so the 1 is used only when arguments is null.
            // For example, arguments without the key pass on 0.
            putInt(WorkOrderFragment.WORKORDER_TYPE, arguments?.getInt(WorkOrderFragment.WORKORDER_TYPE) ?: 1)
            putString("unit_id_extra", unit.id)
            // The same property fallback as the fetch, so the form sends the property that the
            // units came from.
            putString("property_id", arguments?.getString("property_id") ?: dataManager.propertyId)
            // Settings for the host screen: a back icon, a title and a send icon, with the bottom
            // tabs hidden.
            putString("toolbarType", "toolbarWithBackIcon")
            putString("title", getString(R.string.workorder_new))
            putBoolean("isDefaultToolbarVisible", true)
            putBoolean("isDisplaySendIcon", true)
            putBoolean("isVisibleBottomTabs", false)
        }
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddEditNormalWorkOrderFragment.newInstance(args))
    }

    private fun onUnitSelected(unit: UnitItem) {
        // A missing "service_type" reads as 0. It then fails the type-3 check as well, so the tap
        // does nothing.
        if (arguments?.getInt("service_type") == 1) {
            pickedUnit = unit
            return openNewWorkOrder(unit)
        }
        if (arguments?.getInt("service_type") != 3) {
            return
        }
        showProgress()
        // Books the amenity ("service_id") item for this unit, sending both its number and its id
        // along with the current user.
        ReservationsAPIHelper.bookItem(
            arguments?.getString("service_id"),
            arguments?.getString("amenity_non_calendar_sub_item_id"),
            dataManager.userId,
            unit.unitNumber,
            unit.id,
            bookingListener = object : ReservationsAPIHelper.BookingListener {
                override fun onProcessSuccess(message: String?, reservationId: String?) {
                    hideProgress()
                    // Set before the result is returned, so it is in place when the calling screen
                    // resumes.
                    dataManager.reservationListCloseNeeded = true
                    // RESULT_OK is returned only on success. On failure the screen stays open, so
                    // another unit can be tried.
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }

                override fun onProcessFail(message: String?) {
                    hideProgress()
                    displayError(message)
                }
            })
    }

    companion object {
        fun newInstance(bundle: Bundle?): SelectUnitFragment = SelectUnitFragment().apply { arguments = bundle }
    }
}

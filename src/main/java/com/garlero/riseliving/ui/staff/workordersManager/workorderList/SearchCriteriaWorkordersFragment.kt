/*
 * Holds the work-order search criteria between openings of the dialog. The public fields and the
 * private createdBy, assignedTo and isOpenWorkOrders hold the values: onViewCreated copies them
 * into each newly inflated layout, and the Search button copies the typed values back before
 * dismissing and calling the listener. Setters such as setCreatedBy and isOpenWO may run while no
 * view exists; they store the value and update the screen only when a view is there. Properties
 * are fetched from the server once and then reused from associatedProperties, whose isSelected
 * flags carry the ticks across openings.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderList

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.search.AssociatedProperty
import com.garlero.riseliving.models.staff.search.AssociatedPropertyListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment
import retrofit2.Call

/**
 * The staff's work-order search form: the staff member's properties, unit, service number, Yardi id, dates, created by,
 * assigned to and, for open work orders, the statuses to show.
 */
class SearchCriteriaWorkordersFragment : SearchCriteriaFragment() {

    /**
     * Filled by loadProperties and kept afterwards, so later openings skip the request; each
     * item's isSelected flag is its property's tick.
     */
    val associatedProperties = ArrayList<AssociatedProperty>()
    /**
     * These five strings match the order of the fields() list. onViewCreated and the Search button
     * pair them by position, so a new field must take the same index in both places.
     */
    var unitId = ""
    var serviceId = ""
    var yardiWorkOrderId = ""
    var startDate = ""
    var endDate = ""
    /** The work-order statuses ticked: 1 pending, 2 in progress. */
    var approvalStatusFilter: List<Int> = emptyList()
    private var createdBy = ""
    private var assignedTo = ""
    private var isOpenWorkOrders = true
    /** [0] pending, [1] in progress. */
    private val checkBoxList = ArrayList<CheckBox>()

    /**
     * The JvmName gives Java callers the name setSearchListener for this method.
     */
    @JvmName("setSearchListener")
    fun setListener(listener: SearchFragmentListener) {
        this.listener = listener
    }

    /** "OPEN" when the list shows open work orders: only they are narrowed by status. */
    fun isOpenWO(status: String) {
        // Any other status, including an empty one, hides the status boxes. Before the view exists
        // only the flag is kept, and onViewCreated applies it.
        isOpenWorkOrders = status == "OPEN"
        view?.findViewById<View>(R.id.llStatus)?.setVisible(isOpenWorkOrders)
    }

    /**
     * The names are stored so they survive the view being recreated, and they are shown at once if
     * the view exists.
     */
    fun setCreatedBy(staffNames: String) {
        createdBy = staffNames
        view?.findViewById<TextView>(R.id.tvCreatedBy)?.text = staffNames
    }

    fun setAssignedTo(staffNames: String) {
        assignedTo = staffNames
        view?.findViewById<TextView>(R.id.tvAssignedTo)?.text = staffNames
    }

    /**
     * Only unticks the boxes on screen; approvalStatusFilter keeps its values until the next
     * Search. The list is empty before the first onViewCreated.
     */
    fun resetCheckBoxList() {
        checkBoxList.forEach { it.isChecked = false }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_search_workorders, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onViewCreated()
        // Cleared first because each showing inflates a new view; otherwise indexes 0 and 1 would
        // still point to the boxes of an earlier view.
        checkBoxList.clear()
        checkBoxList.add(view.findViewById(R.id.cbPending))
        checkBoxList.add(view.findViewById(R.id.cbInProgress))
        // Example: an approvalStatusFilter of [2] ticks only the in-progress box.
        checkBoxList[0].isChecked = 1 in approvalStatusFilter
        checkBoxList[1].isChecked = 2 in approvalStatusFilter
        view.findViewById<View>(R.id.llStatus).setVisible(isOpenWorkOrders)
        // zip pairs by position, so the second field, etServiceNumber, gets serviceId.
        fields(view).zip(listOf(unitId, serviceId, yardiWorkOrderId, startDate, endDate)).forEach { (field, value) -> field.setText(value) }
        view.findViewById<TextView>(R.id.tvCreatedBy).apply {
            text = createdBy
            setOnClickListener { listener?.onClickCreatedBy() }
        }
        view.findViewById<TextView>(R.id.tvAssignedTo).apply {
            text = assignedTo
            setOnClickListener { listener?.onClickAssignedTo() }
        }
        // A request that returned no data leaves the list empty, so the next opening sends the
        // request again.
        if (associatedProperties.isEmpty()) loadProperties() else showProperties()
        view.findViewById<Button>(R.id.btnSearch).setOnClickListener {
            val values = fields(view).map { it.text.toString().trim() }
            unitId = values[0]
            serviceId = values[1]
            yardiWorkOrderId = values[2]
            startDate = values[3]
            endDate = values[4]
            // Keeps 1 if the pending box is ticked and 2 if the in-progress box is ticked: both
            // give [1, 2], none gives an empty list. It is read even while the status row is
            // hidden.
            approvalStatusFilter = listOf(1, 2).filterIndexed { index, _ -> checkBoxList[index].isChecked }
            isWasShowed = true
            // The criteria are stored above before the listener is called, so the listener can
            // read the new values.
            dismiss()
            listener?.onClickSearch()
        }
        view.findViewById<Button>(R.id.btnReset).setOnClickListener { listener?.oClicknReset() }
        // Empties the fields on screen, the names and the property ticks. The five stored strings
        // and approvalStatusFilter keep their values until Search is pressed, and the status boxes
        // are not changed.
        view.findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            fields(view).forEach { it.setText("") }
            setCreatedBy("")
            setAssignedTo("")
            associatedProperties.forEach { it.isSelected = false }
            // Rebuilding sets each box's isChecked before its listener is attached, so no box
            // reports on its own; the single empty selection is reported on the next line.
            showProperties()
            listener?.onPropertySelected(ArrayList())
            listener?.onClearAll()
        }
    }

    /**
     * Looked up on each call, so it always reads the current view; the order here sets the indexes
     * used above.
     */
    private fun fields(view: View) = listOf(R.id.etUnit, R.id.etServiceNumber, R.id.etYardiWorkOrderId, R.id.etStartDate, R.id.etEndDate)
        .map { view.findViewById<EditText>(it) }

    private fun loadProperties() {
        // The request goes through ApiHelper.enqueueWithRetry, and its result arrives through the
        // callback object below.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getAssociatedProperties(),
            object : OnCallbackListener<AssociatedPropertyListResponse> {
                override fun onResponse(response: AssociatedPropertyListResponse?) {
                    associatedProperties.clear()
                    // A null response or null data leaves the list empty.
                    response?.data?.let { associatedProperties.addAll(it) }
                    showProperties()
                }

                override fun onFailure(call: Call<AssociatedPropertyListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    // The error text is added as a line in the properties area; if the view is
                    // already gone, nothing is shown.
                    view?.findViewById<LinearLayout>(R.id.llProperties)?.addView(TextView(context).apply { text = errorModel.msg })
                }
            })
    }

    private fun showProperties() {
        // Returns when there is no view, for example when the request ends after the dialog is
        // closed; the data stays in associatedProperties for the next opening.
        val list = view?.findViewById<LinearLayout>(R.id.llProperties) ?: return
        list.removeAllViews()
        associatedProperties.forEach { item ->
            list.addView(CheckBox(context).apply {
                // Shows the property id when the property or its name is null.
                text = item.property?.name ?: item.propertyId
                isChecked = item.isSelected
                setOnCheckedChangeListener { _, checked ->
                    item.isSelected = checked
                    // Reports every selected id each time, not only the one that changed.
                    listener?.onPropertySelected(ArrayList(associatedProperties.filter { it.isSelected }.map { it.propertyId }))
                }
            })
        }
    }
}

/*
 * A dialog that lists staff members and assignment groups as check boxes and passes the ticked
 * names back as one comma-separated string. Subclasses supply the title and the server calls. load
 * runs those calls one after another, tags each entry by whether its call lists staff, and
 * replaces items only once every call has answered. Ticks are stored on the StaffOrGroup objects
 * themselves, so they survive closing and reopening the dialog until reload empties the list.
 */
package com.garlero.riseliving.ui.staff.searchFilter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.search.StaffOrGroup
import com.garlero.riseliving.models.staff.search.StaffOrGroupListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseDialogFragment
import retrofit2.Call

/**
 * The staff members (and groups) of the properties, loaded when first shown, to tick; Done hands the names ticked on.
 * Base of the work-order search's created-by and assigned-to pickers.
 */
abstract class StaffPickerFragment : BaseDialogFragment() {

    protected val items = ArrayList<StaffOrGroup>()
    protected var onSelected: ((String) -> Unit)? = null
    /** The properties whose staff is listed; none: the user's property. */
    protected var propertyIds: List<String> = emptyList()
    /**
     * True once every call of the last load has answered. A failed load leaves it false, so the
     * calls run again the next time the view is created.
     */
    private var isLoaded = false

    abstract val titleRes: Int

    /** The calls that list the staff or groups of the properties, each with whether it lists staff. */
    abstract fun calls(propertyIds: List<String>): List<Pair<Call<StaffOrGroupListResponse>, Boolean>>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_staff_picker, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvTitle).setText(titleRes)
        view.findViewById<Button>(R.id.btnDone).setOnClickListener {
            // For example, ticked entries named "A" and "B" give "A, B"; an entry without a name
            // adds an empty name.
            onSelected?.invoke(items.filter { it.isSelected }.joinToString(", ") { it.name.orEmpty() })
            dismiss()
        }
        // A reopened dialog shows what was already loaded, with its ticks, instead of fetching
        // again.
        if (isLoaded) showItems(null) else load()
    }

    fun clearList() {
        items.forEach { it.isSelected = false }
        // Without a view the ticks are still cleared and appear that way when the dialog is next
        // drawn.
        if (view != null) showItems(null)
    }

    /** Lists the staff of other properties (what was ticked is dropped). */
    protected fun reload(ids: List<String>) {
        propertyIds = ids
        items.clear()
        isLoaded = false
        // With no view yet, onViewCreated finds isLoaded false and loads then.
        if (view != null) load()
    }

    private fun load() {
        // No chosen properties means the user's own property; if that is unknown too, the calls
        // get an empty list.
        val ids = propertyIds.ifEmpty { listOfNotNull(App.dataManager.propertyId) }
        val loaded = ArrayList<StaffOrGroup>()
        // Each call starts only after the previous one has answered, so entries keep the calls'
        // order, for example all staff before all groups.
        fun next(calls: List<Pair<Call<StaffOrGroupListResponse>, Boolean>>) {
            if (calls.isEmpty()) {
                items.clear()
                items.addAll(loaded)
                isLoaded = true
                showItems(null)
                return
            }
            ApiHelper.enqueueWithRetry(calls.first().first, object : OnCallbackListener<StaffOrGroupListResponse> {
                override fun onResponse(response: StaffOrGroupListResponse?) {
                    // The Boolean paired with the call marks every entry it returned as staff or
                    // not.
                    response?.data?.forEach { it.isStaff = calls.first().second; loaded.add(it) }
                    next(calls.drop(1))
                }

                override fun onFailure(call: Call<StaffOrGroupListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    // The calls after the failed one are not made, and items keeps what it held
                    // before; that is shown with the error in place of the empty-list text.
                    showItems(errorModel.msg)
                }
            })
        }
        next(calls(ids))
    }

    private fun showItems(error: String?) {
        val view = view ?: return
        val list = view.findViewById<LinearLayout>(R.id.llItems)
        list.removeAllViews()
        items.forEach { item ->
            list.addView(CheckBox(context).apply {
                text = item.name
                isChecked = item.isSelected
                // The listener is attached after isChecked is set, so drawing the boxes writes
                // nothing back; later taps change the item directly.
                setOnCheckedChangeListener { _, checked -> item.isSelected = checked }
            })
        }
        val noResults = view.findViewById<TextView>(R.id.tvNoResults)
        noResults.text = error ?: getString(R.string.wo_search_no_staff)
        noResults.setVisible(error != null || items.isEmpty())
    }
}

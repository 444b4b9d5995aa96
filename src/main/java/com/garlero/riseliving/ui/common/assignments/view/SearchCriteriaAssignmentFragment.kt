/*
 * Keeps the chosen search criteria in public fields that the listener reads after onClickSearch.
 * The categories must be filled before the view is created, because the dropdown is built from
 * them once. Search copies the text fields into the stored values, dismisses the form and then
 * notifies. Clear All empties only the view's text fields, while clearAllCheckBoxList resets the
 * stored values and the checkboxes.
 */
package com.garlero.riseliving.ui.common.assignments.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.staff.searchFilter.SearchCriteriaFragment

/** The assignments' search form: category, unit, service number, dates and status (open / closed). */
class SearchCriteriaAssignmentFragment : SearchCriteriaFragment() {

    /**
     * This is empty when no category is chosen or the category text was erased.
     */
    var categoryId = ""
    var categories = ArrayList<CategoryAssignments>()
    var unitId = ""
    var serviceId = ""
    var startDate = ""
    var endDate = ""
    /** [0] open, [1] closed. */
    val checkBoxList = ArrayList<CheckBox>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_search_assignment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listener?.onViewCreated()
        checkBoxList.clear()
        checkBoxList.add(view.findViewById(R.id.cbOpen))
        checkBoxList.add(view.findViewById(R.id.cbClosed))
        val category = view.findViewById<AutoCompleteTextView>(R.id.etCategory)
        // The adapter is built once from the category names. Categories added later do not appear.
        category.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, categories.map { it.name }))
        category.setOnItemClickListener { parent, _, position, _ ->
            categoryId = categories.firstOrNull { it.name == parent.getItemAtPosition(position) }?.id.orEmpty()
        }
        view.findViewById<Button>(R.id.btnSearch).setOnClickListener {
            unitId = text(view, R.id.etUnit)
            serviceId = text(view, R.id.etServiceNumber)
            startDate = text(view, R.id.etStartDate)
            endDate = text(view, R.id.etEndDate)
            // Erasing the category text drops an id chosen earlier.
            if (category.text.isNullOrBlank()) categoryId = ""
            isWasShowed = true
            // The stored values are set before the listener runs, so it reads the new criteria.
            dismiss()
            listener?.onClickSearch()
        }
        view.findViewById<Button>(R.id.btnReset).setOnClickListener { listener?.oClicknReset() }
        view.findViewById<Button>(R.id.btnClearAll).setOnClickListener {
            // Category, checkboxes and stored values are left unchanged here.
            listOf(R.id.etUnit, R.id.etServiceNumber, R.id.etStartDate, R.id.etEndDate).forEach { view.findViewById<EditText>(it).setText("") }
            listener?.onClearAll()
        }
    }

    private fun text(view: View, id: Int) = view.findViewById<EditText>(id).text.toString().trim()

    fun resetCheckBoxList() {
        checkBoxList.forEach { it.isChecked = false }
    }

    /**
     * This resets the stored values but leaves the text in the view's fields.
     */
    fun clearAllCheckBoxList() {
        resetCheckBoxList()
        unitId = ""
        serviceId = ""
        startDate = ""
        endDate = ""
        categoryId = ""
        isWasShowed = false
    }
}

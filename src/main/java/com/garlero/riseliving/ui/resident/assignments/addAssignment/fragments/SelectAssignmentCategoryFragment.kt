/*
 * Reads the stored assignment categories, drops duplicates by name and lists the names that
 * remain. A tap pushes AddAssignmentFragment onto the active menu's back stack, passing the chosen
 * category's id and name as arguments.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.assignments.addAssignment.CategoryAssignments
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/** A new assignment's first step: the categories the list stored before opening it; the one picked opens the form. */
class SelectAssignmentCategoryFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_select_assignment_category, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // distinctBy keeps the first category of each name, so two stored rows with the same name
        // show once, and a tap on that row passes the id of the first one.
        val categories = dbHelper.getObjectListByClass(CategoryAssignments()).distinctBy { it.name }
        view.findViewById<ListView>(R.id.lvCategories).apply {
            adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, categories.map { it.name })
            // position indexes the same deduplicated list that the adapter shows, so
            // categories[position] is the tapped row.
            setOnItemClickListener { _, _, position, _ ->
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AddAssignmentFragment.newInstance(Bundle().apply {
                    putString("category_id", categories[position].id)
                    putString("category", categories[position].name)
                }))
            }
        }
    }

    companion object {
        /**
         * The arguments bundle is stored as given; onViewCreated reads nothing from it.
         */
        fun newInstance(args: Bundle) = SelectAssignmentCategoryFragment().apply { arguments = args }
    }
}

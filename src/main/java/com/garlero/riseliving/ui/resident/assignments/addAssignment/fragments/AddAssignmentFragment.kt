/*
 * Reads the category name and id from its arguments and shows the name; on Save it sends the
 * category id with the trimmed name and description to the server. The request runs on the IO
 * dispatcher inside the view's lifecycle scope, so leaving the screen cancels it. On success two
 * back-stack pops return to the assignment list, which is refreshed if its view exists; on failure
 * the error message is shown.
 */
package com.garlero.riseliving.ui.resident.assignments.addAssignment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A new assignment in the category picked ("category_id", "category"): its name and description, saved on the server. */
class AddAssignmentFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_add_assignment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvAssignmentCategory).text = arguments?.getString("category")
        view.findViewById<View>(R.id.btnSave).setOnClickListener { save(view) }
    }

    private fun save(view: View) {
        // No field is checked before sending: empty strings and a null category id go into the map
        // as they are.
        val request = hashMapOf(
            "assignment_category_id" to arguments?.getString("category_id"),
            "name" to view.findViewById<EditText>(R.id.etAssignmentName).text.toString().trim(),
            "description" to view.findViewById<EditText>(R.id.etAssignmentDescription).text.toString().trim(),
        )
        showProgress()
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                withContext(Dispatchers.IO) { processNetworkCall(App.context, App.appComponent.serverAPI.addAssignment(request)) }
                hideProgress()
                // back on the list (past the categories), which lists it
                HandleBackStack.popFragment()
                // The refresh runs only when the fragment now on top is an AssignmentsListFragment
                // whose view still exists.
                HandleBackStack.popFragment()
                (HandleBackStack.getCurrentFragment() as? AssignmentsListFragment)?.takeIf { it.view != null }?.onRefresh()
            } catch (e: Exception) {
                hideProgress()
                displayError(e.message)
            }
        }
    }

    companion object {
        /**
         * The caller's bundle becomes the arguments, so it must carry "category" and "category_id"
         * for the screen to show and save them.
         */
        fun newInstance(args: Bundle) = AddAssignmentFragment().apply { arguments = args }
    }
}

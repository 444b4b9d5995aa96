/*
 * Fetches one assignment by its "service_id" argument and fills the detail views from the
 * response. Without that argument the method returns before loading anything, and the progress bar
 * stays visible. The request runs on the IO dispatcher, any error goes to displayError, and the
 * progress bar is hidden after either outcome.
 */
package com.garlero.riseliving.ui.resident.assignments.assignmentsDetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.models.common.assignments.AssignmentDetailResponse
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.util.processNetworkCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** An assignment's details (args "service_id", "category"): name, category, status, description, author, dates. */
class AssignmentsDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_assignment_details, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val assignmentId = arguments?.getString("service_id") ?: return
        // Launched in the view's lifecycle scope, so the work is cancelled together with the view.
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                // Nothing here checks the result, so any exception from the call lands in the
                // catch below and is shown through displayError.
                val assignment = withContext(Dispatchers.IO) {
                    processNetworkCall(App.context, App.appComponent.serverAPI.getAssignmentDetails(assignmentId))
                }
                show(view, assignment)
            } catch (e: Exception) {
                displayError(e.message)
            }
            view.findViewById<View>(R.id.pbAssignment).gone()
        }
    }

    private fun show(view: View, assignment: AssignmentDetailResponse) {
        view.findViewById<TextView>(R.id.tvAssignmentName).text = assignment.name
        // The category from the server wins; the "category" argument is used only when the
        // response has none.
        view.findViewById<TextView>(R.id.tvAssignmentCategory).text = assignment.assignmentCategory?.name ?: arguments?.getString("category")
        // Only an explicit false shows closed; both true and null show open.
        view.findViewById<TextView>(R.id.tvAssignmentStatus).setText(if (assignment.status == false) R.string.common_closed else R.string.common_open)
        view.findViewById<TextView>(R.id.tvAssignmentDescription).text = assignment.getAssignmentDescription()
        // The author name fills the placeholder of the assignment_added_by string.
        view.findViewById<TextView>(R.id.tvAssignmentAddedBy).text = getString(R.string.assignment_added_by, assignment.getAddedBy())
        view.findViewById<TextView>(R.id.tvAssignmentCreated).text = assignment.getCreatedDate()
        view.findViewById<TextView>(R.id.tvAssignmentExpiry).text = assignment.getExpiryDate()
    }

    companion object {
        fun newInstance(args: Bundle) = AssignmentsDetailsFragment().apply { arguments = args }
    }
}

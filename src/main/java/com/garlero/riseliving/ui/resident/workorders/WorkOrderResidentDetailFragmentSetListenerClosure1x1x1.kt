/*
 * Builds the Yes/No buttons of a confirmation alert. Yes checks for a connection first, then
 * either approves the sub-tenant work order with an empty second argument or shows the offline
 * error. No adds no action of its own.
 */
package com.garlero.riseliving.ui.resident.workorders

import android.content.DialogInterface
import android.content.res.Resources
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

class WorkOrderResidentDetailFragmentSetListenerClosure1x1x1(private val fragment: WorkOrderResidentDetailFragment, private val resources: Resources) :
    (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(builder: AlertBuilder<DialogInterface>) {
        builder.positiveButton(android.R.string.yes) {
            // The connection check runs at click time, so the alert can be shown offline and still
            // refuse the approval.
            if (fragment.checkConnection(fragment.context)) {
                fragment.approveDeclineSubTenantWO(true, "")
            } else {
                fragment.displayError(resources.getString(R.string.common_offline))
            }
        }
        builder.negativeButton(android.R.string.no) { }
    }
}

/*
 * Fills an Anko alert builder with a yes button and a no button. The yes button calls the
 * fragment's approveDeclineWO with true only when a connection check on the fragment's context
 * passes.
 */
package com.garlero.riseliving.ui.staff.workorder

import android.content.DialogInterface
import android.content.res.Resources
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

internal class WorkOrderStaffDetailFragmentSetListenerClosure1x2x1(val fragment: WorkOrderStaffDetailFragment, val resources: Resources):(AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(it: AlertBuilder<out DialogInterface>){
        it.positiveButton(android.R.string.yes) { _ ->
            if(fragment.checkConnection(fragment.context)) {
                fragment.approveDeclineWO(true,"")
            } else {
                fragment.displayError(resources.getString(R.string.common_offline))
            }
        }
        // Declining only closes the dialog
        it.negativeButton(android.R.string.no) { _ -> }
    }
}

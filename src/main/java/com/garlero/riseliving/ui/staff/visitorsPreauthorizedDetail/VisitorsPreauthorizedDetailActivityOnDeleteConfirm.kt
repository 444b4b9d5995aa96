package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.content.DialogInterface
import com.garlero.riseliving.R
import org.jetbrains.anko.AlertBuilder

/**
 * The buttons of "delete this visitor?": yes deletes the pass, no closes the question.
 */
internal class VisitorsPreauthorizedDetailActivityOnDeleteConfirm(
    private val activity: VisitorsPreauthorizedDetailActivity
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(activity.getString(R.string.common_yes)) { activity.deleteVisitor() }
        alert.negativeButton(activity.getString(R.string.common_no)) { it.dismiss() }
    }
}

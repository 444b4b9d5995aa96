package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.content.DialogInterface
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil
import org.jetbrains.anko.AlertBuilder

/**
 * The OK button of the visitor screen's message; once the pass is deleted it goes back to the visitors list.
 */
internal class VisitorsPreauthorizedDetailActivityAlertDialog(
    private val isDeleted: Boolean,
    private val alertText: String,
    private val activity: VisitorsPreauthorizedDetailActivity
) : (AlertBuilder<DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<DialogInterface>) {
        alert.positiveButton(activity.getString(R.string.common_ok)) { dialog ->
            dialog.dismiss()
            if (isDeleted) {
                BaseUtil.startActivityForBackToBackBackStack(activity.applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
                activity.finish()
            }
        }
    }
}

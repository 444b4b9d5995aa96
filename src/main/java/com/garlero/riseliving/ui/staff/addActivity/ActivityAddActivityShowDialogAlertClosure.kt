/*
 * Supplies the button setup for an Anko alert shown by ActivityAddActivity: an OK button that
 * closes the dialog and, when an activity was added, opens ActivitiesListActivity through
 * BaseUtil.startActivityWhithoutHistory.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.content.DialogInterface
import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.staff.activitiesList.ActivitiesListActivity
import com.garlero.riseliving.utils.BaseUtil

import org.jetbrains.anko.AlertBuilder

internal class ActivityAddActivityShowDialogAlertClosure(private val isActivityAdded: Boolean, private val activity: ActivityAddActivity) : (AlertBuilder<out DialogInterface>) -> Unit {
    override fun invoke(alert: AlertBuilder<out DialogInterface>) {
        alert.positiveButton(R.string.common_ok) { dialog ->
            dialog.dismiss()
            if (isActivityAdded) {
                val bundle = Bundle()
                // Copies the activity_type extra from the intent that started the screen, or 0
                // when that extra is absent.
                bundle.putInt("activity_type", activity.intent.getIntExtra("activity_type", 0))
                BaseUtil.startActivityWhithoutHistory(
                    activity.applicationContext, ActivitiesListActivity::class.java,
                    bundle
                )
            }
        }
    }
}

/*
 * Keeps activityType and incidentCategory as fields. The intent sets the starting type, and the
 * pickers change both. addActivity reads the title and content fields into an AddActivityRequest
 * and posts it. The outcome goes to showDialogAlert with a flag that says whether the activity was
 * added. The category row appears only for incidents, and the category is sent only for them.
 */
package com.garlero.riseliving.ui.staff.addActivity

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityResponse
import com.garlero.riseliving.models.staff.activity.AddActivityRequest
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity

import org.jetbrains.anko.alert

import retrofit2.Call

/**
 * Adds an activity to the staff activity log: title, content, its type ([PickerTypeActivityFragment]) and, for an
 * incident, the incident category ([PickerCategoryfragment]). The server's answer is shown in an alert; once added,
 * its OK goes back to the activity list.
 */
class ActivityAddActivity : BaseActivity() {

    /**
     * 1 is normal and 2 is incident. The code below sets no other value.
     */
    private var activityType = 1
    /**
     * The index chosen in the category picker, 0 until one is picked.
     */
    private var incidentCategory = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_activity)
        // A missing extra or 0 (all types) starts as normal. For example, an extra of 2 stays 2.
        activityType = intent.getIntExtra("activity_type", 0).takeIf { it > 0 } ?: 1
        showActivityType()
        findViewById<TextView>(R.id.tvActivityType).setOnClickListener {
            // The picker takes a 0-based index, 0 for normal and 1 for incident.
            PickerTypeActivityFragment(activityType - 1).apply {
                setListener(object : PickerTypeActivityFragment.FragmentListener {
                    override fun onSetValue(value: String) {
                        // The chosen label is compared with the incident string, and any other
                        // label means normal.
                        activityType = if (value == getString(R.string.activity_incident)) 2 else 1
                        showActivityType()
                    }
                })
            }.show(supportFragmentManager, PickerTypeActivityFragment.TAG)
        }
        findViewById<TextView>(R.id.tvCategory).setOnClickListener {
            PickerCategoryfragment(incidentCategory).apply {
                setListener(object : PickerCategoryfragment.FragmentListener {
                    override fun onSetValue(value: String, index: Int) {
                        incidentCategory = index
                        findViewById<TextView>(R.id.tvCategory).text = value
                    }
                })
            }.show(supportFragmentManager, PickerCategoryfragment.TAG)
        }
        findViewById<Button>(R.id.btnSubmit).setOnClickListener { addActivity() }
    }

    override fun onResume() {
        super.onResume()
        sendFirebaseAnalyticsScreenView(analyticsNames.staffAddActivity)
    }

    private fun showActivityType() {
        findViewById<TextView>(R.id.tvActivityType).text =
            getString(if (activityType == 2) R.string.activity_incident else R.string.common_normal)
        // Switching back to normal hides the row but keeps incidentCategory, which is then left
        // out of the request.
        findViewById<TextView>(R.id.tvCategory).setVisible(activityType == 2)
    }

    private fun addActivity() {
        hideKeyboard()
        // Title and content are trimmed, and empty ones are sent as empty strings without a check
        // here.
        val request = AddActivityRequest(
            findViewById<EditText>(R.id.etTitle).text.toString().trim(),
            findViewById<EditText>(R.id.etContent).text.toString().trim(),
            activityType,
            incidentCategory.takeIf { activityType == 2 },
            dataManager.propertyId
        )
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().addActivity(request),
            object : OnCallbackListener<ActivityResponse> {
                override fun onResponse(response: ActivityResponse?) {
                    hideProgress()
                    // The server's message is shown when present, otherwise the default added
                    // text.
                    showDialogAlert(true, response?.msg ?: getString(R.string.activity_added))
                }

                override fun onFailure(call: Call<ActivityResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    hideProgress()
                    // The failure flag goes to the same alert, with the server's message or a
                    // generic one.
                    showDialogAlert(false, errorModel.msg ?: getString(R.string.common_error_message))
                }
            })
    }

    fun showDialogAlert(isActivityAdded: Boolean, message: String) {
        // No alert is shown once the activity is finishing, because the callback can arrive after
        // the screen is already leaving.
        if (!isFinishing) {
            // The closure receives the flag and this activity, and what OK does depends on that
            // flag.
            alert(message, getString(R.string.activity_add_title), ActivityAddActivityShowDialogAlertClosure(isActivityAdded, this)).show()
        }
    }
}

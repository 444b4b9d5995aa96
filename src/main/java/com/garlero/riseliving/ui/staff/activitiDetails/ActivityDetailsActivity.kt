/*
 * Reads the activity id from the intent and fetches that activity once, in onCreate. The answer
 * fills the text views and refills the document list that the DocumentAdapter holds. A tap on a
 * document row starts an ACTION_VIEW intent for its url, and the system chooses the app.
 */
package com.garlero.riseliving.ui.staff.activitiDetails

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.activity.ActivityResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.activityNewsDetails.Document
import com.garlero.riseliving.ui.staff.activityNewsDetails.DocumentAdapter
import com.garlero.riseliving.utils.TimeUtil

import retrofit2.Call

/**
 * An activity of the staff activity log (extra "activity_id"): author, date, type, text and its documents, each
 * opened by the app that views its kind.
 */
class ActivityDetailsActivity : BaseActivity() {

    /**
     * Shared by reference with DocumentAdapter, so it is cleared and refilled in place and then
     * the adapter is notified.
     */
    private val documents = ArrayList<Document>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activity_details)
        val rvDocuments = findViewById<RecyclerView>(R.id.rvDocuments)
        rvDocuments.layoutManager = LinearLayoutManager(this)
        rvDocuments.adapter = DocumentAdapter(this, documents, object : OnItemClickListener {
            override fun onClick(position: Int) {
                // A position outside the list, or a document without a url, does nothing.
                documents.getOrNull(position)?.url?.let { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
            }
        })
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // onResume only logs the screen view and does not fetch the activity again.
        sendFirebaseAnalyticsScreenView(analyticsNames.staffActivityDetails)
    }

    override fun onContentLoadStart() {
        // Without the extra nothing is requested, and the screen stays blank.
        val activityId = intent.getStringExtra("activity_id") ?: return
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getActivityDetails(activityId),
            object : OnCallbackListener<ActivityResponse> {
                override fun onResponse(response: ActivityResponse?) {
                    hideProgress()
                    // A null response or result only hides the progress, and the views keep their
                    // layout text.
                    val item = response?.result ?: return
                    findViewById<TextView>(R.id.tvTitle).text = item.title
                    findViewById<TextView>(R.id.tvUserName).text = item.createdBy?.userDisplayName
                    findViewById<TextView>(R.id.tvDate).text = TimeUtil.getDateFromLists(item.created)
                    findViewById<TextView>(R.id.tvStatus).text =
                        getString(if (item.type == 2) R.string.activity_incident else R.string.common_normal)
                    findViewById<TextView>(R.id.tvDescription).text = item.content
                    // Cleared before refilling, so a repeated load does not duplicate the
                    // documents.
                    documents.clear()
                    item.documents?.let { documents.addAll(it) }
                    findViewById<RecyclerView>(R.id.rvDocuments).adapter?.notifyDataSetChanged()
                }

                override fun onFailure(call: Call<ActivityResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    hideProgress()
                    displayErrorFromErrorModel(errorModel)
                }
            })
    }
}

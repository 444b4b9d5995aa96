/*
 * Fetches the property's pre-authorised visitors when the activity is created and caches them in
 * the local database. It fills a plain ListView with one "name (unit)" line per visitor. Tapping a
 * line opens the detail activity with that visitor's schedule id as "service_id".
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedList

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail.VisitorsPreauthorizedDetailActivity
import retrofit2.Call

/**
 * The desk's list of pre-authorised visitors of the property; a tap opens the visitor's pass.
 */
class VisitorsPreauthorizedListActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option)
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        // When offline, it returns before the progress is shown, so no spinner is left on screen.
        if (!checkConnection()) return
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getPreauthorizedVisitors(), object : OnCallbackListener<GuestListResponse> {
            override fun onResponse(response: GuestListResponse?) {
                hideProgress()
                // A missing response or result list goes to handleError instead of showing an
                // empty list.
                val guests = response?.results ?: return handleError()
                // The list is written to the local database on each successful load, before it is
                // shown.
                dbHelper.saveArrayToDB(guests)
                val list = findViewById<ListView>(R.id.lvOptions)
                list.adapter = ArrayAdapter(this@VisitorsPreauthorizedListActivity, R.layout.simple_list_item_1_black,
                    guests.map { "${it.userDisplayName} (${it.unitNumber})" })
                list.setOnItemClickListener { _, _, position, _ ->
                    startActivity(Intent(this@VisitorsPreauthorizedListActivity, VisitorsPreauthorizedDetailActivity::class.java)
                        .putExtra("service_id", guests[position].scheduleId))
                }
            }

            // Here errorModel may be null and is passed on as it is.
            override fun onFailure(call: Call<GuestListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}

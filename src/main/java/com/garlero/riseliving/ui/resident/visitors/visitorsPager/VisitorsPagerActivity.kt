/*
 * Loads the resident's guest list from the server when the screen is created, writes it to the
 * local database through the inherited dbHelper, and then shows the same list in a RecyclerView
 * whose rows can dial a guest's phone. The list is fetched only from onCreate, so coming back from
 * the add-guest screen does not load it again.
 */
package com.garlero.riseliving.ui.resident.visitors.visitorsPager

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.addGuestManually.AddGuestManuallyActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.GuestAdapter
import com.garlero.riseliving.ui.util.CommunicateUtil
import retrofit2.Call

/**
 * The resident's visitors: the guests with a pass (kept in the local database too) and "add guest".
 */
class VisitorsPagerActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_pager)
        initUi()
        onContentLoadStart()
    }

    override fun initUi() {
        findViewById<TextView>(R.id.tvAddGuest).setOnClickListener {
            startActivity(Intent(this, AddGuestManuallyActivity::class.java))
        }
    }

    override fun onContentLoadStart() {
        // Without a connection no request is made and no progress is shown, so the list stays
        // empty.
        if (!checkConnection()) return
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getGuestList(), object : OnCallbackListener<GuestListResponse> {
            override fun onResponse(response: GuestListResponse?) {
                hideProgress()
                // A null response or null results hands over to handleError before anything is
                // saved or shown.
                val guests = response?.results ?: return handleError()
                // The database copy is written before the adapter is built, and the adapter is
                // given the same dbHelper along with the guests.
                dbHelper.saveArrayToDB(guests)
                findViewById<RecyclerView>(R.id.rvGuests).adapter =
                    GuestAdapter(this@VisitorsPagerActivity, dbHelper, guests) { phone ->
                        CommunicateUtil.runCallWithDialer(phone, this@VisitorsPagerActivity)
                    }
            }

            override fun onFailure(call: Call<GuestListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}

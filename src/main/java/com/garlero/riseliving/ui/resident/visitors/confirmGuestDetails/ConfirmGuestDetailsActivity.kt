/*
 * Builds an AddBulkGuestData from the intent extras, shows it for review, and on confirm sends it
 * to the resident API's addGuest call. From the reply, the first guest's id and names are handed
 * to GuestDetailsScheduleActivity. The guest object is created once in initUi and captured by the
 * confirm button's click lambda, so every tap sends that same object. A progress indicator is
 * shown before the call and hidden in both callbacks before anything else happens.
 */
package com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.utils.BaseUtil
import retrofit2.Call

/**
 * The guest entered by hand ("first_name", "last_name", "email", "phone"): confirmed, the guest is added and their
 * pass is scheduled next.
 */
class ConfirmGuestDetailsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_guest_details)
        initUi()
    }

    override fun initUi() {
        val guest = AddBulkGuestData()
        guest.firstname = intent.getStringExtra("first_name")
        guest.lastname = intent.getStringExtra("last_name")
        // Blank or whitespace-only email and phone become null, e.g. " " gives null. The screen
        // then shows the "not entered" text, and the request carries no value instead of an empty
        // string.
        guest.email = intent.getStringExtra("email")?.trim()?.ifEmpty { null }
        guest.phoneNo = intent.getStringExtra("phone")?.trim()?.ifEmpty { null }
        // listOfNotNull drops a missing name part, so a first name alone, e.g. "Ann", shows as
        // "Ann" with no trailing space.
        findViewById<TextView>(R.id.tvName).text = listOfNotNull(guest.firstname, guest.lastname).joinToString(" ")
        findViewById<TextView>(R.id.tvEmail).text = guest.email ?: getString(R.string.visitor_not_entered)
        findViewById<TextView>(R.id.tvPhone).text = guest.phoneNo ?: getString(R.string.visitor_not_entered)
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { addGuest(guest) }
    }

    private fun addGuest(guest: AddBulkGuestData) {
        // With no connection nothing is sent and no progress indicator appears.
        if (!checkConnection()) return
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addGuest(guest), object : OnCallbackListener<GuestListResponse> {
            override fun onResponse(response: GuestListResponse?) {
                hideProgress()
                // If the reply, its results or the first result is null, the server's message is
                // offered instead and no navigation happens. Only the first result is used, even
                // when more come back.
                val added = response?.results?.firstOrNull() ?: return tryShowMessageFromServer(response?.message)
                val data = Bundle()
                data.putString("service_id", added.guestId)
                data.putString("first_name", added.firstname)
                data.putString("last_name", added.lastname)
                // Only the id and the two names go into the bundle; the email and phone are not
                // passed on.
                BaseUtil.startActivity(applicationContext, GuestDetailsScheduleActivity::class.java, data)
            }

            override fun onFailure(call: Call<GuestListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}

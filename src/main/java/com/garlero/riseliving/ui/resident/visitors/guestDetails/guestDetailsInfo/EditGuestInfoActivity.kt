/*
 * Fills an edit form for one guest, either from a guest record passed as JSON or, when there is
 * none, by fetching it with getGuestDetails2. It then checks the edited fields and sends them to
 * editGuest. guestId is set in initUi and read later by both load and save, so initUi must run
 * first. show is the one path both sources use to fill the form. A reply with code 200 closes the
 * screen; any other reply shows the server's message or the error model.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestListResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.PhoneNumberEditText
import com.google.gson.Gson
import retrofit2.Call

/**
 * A guest's name and contacts ("guestId", or the pass read from a QR code as "guestData"), edited and saved.
 */
class EditGuestInfoActivity : BaseActivity() {

    /**
     * Used for fetching and saving. It comes from the "guestId" extra, or else from the parsed
     * record, and may stay null.
     */
    private var guestId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.edit_guest_fragment)
        initUi()
    }

    override fun initUi() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { onBackPressed() }
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener { save() }
        // Parsed only when the "guestData" extra is present. Its results object supplies both the
        // form values and the fallback id.
        val scanned = intent.getStringExtra("guestData")?.let { Gson().fromJson(it, GuestDetailsResponse::class.java)?.results }
        guestId = intent.getStringExtra("guestId") ?: scanned?.guestId
        // A parsed record skips the network fetch entirely. Without one, the form stays empty
        // until load gets an answer.
        if (scanned != null) {
            show(scanned.firstname, scanned.lastname, scanned.email, scanned.phoneNo)
        } else {
            load()
        }
    }

    private fun show(firstName: String?, lastName: String?, email: String?, phone: String?) {
        findViewById<EditText>(R.id.etFirstName).setText(firstName)
        findViewById<EditText>(R.id.etLastName).setText(lastName)
        findViewById<EditText>(R.id.etEmail).setText(email)
        // The phone is filled through PhoneNumberEditText's own setter rather than setText.
        findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).setPhoneNumberText(phone)
    }

    private fun load() {
        val request = GuestDetails2Request()
        request.guestId = guestId
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getGuestDetails2(request), object : OnCallbackListener<GuestDetails2Response> {
            override fun onResponse(response: GuestDetails2Response?) {
                // A reply without a result goes to handleError and the form is left as it was. No
                // progress indicator is shown for this fetch.
                response?.result?.let { show(it.firstname, it.lastname, it.email, it.phoneNo) } ?: handleError()
            }

            override fun onFailure(call: Call<GuestDetails2Response>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    private fun save() {
        val guest = AddBulkGuestData()
        guest.firstname = findViewById<EditText>(R.id.etFirstName).text.toString().trim()
        guest.lastname = findViewById<EditText>(R.id.etLastName).text.toString().trim()
        // Blank email and phone are kept here as empty strings, not null.
        guest.email = findViewById<EditText>(R.id.etEmail).text.toString().trim()
        guest.phoneNo = findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString().trim()
        // The checks run in order and stop at the first failure: first an empty first name, then a
        // non-empty email that Utils.isEmailAddressValid rejects. An empty email and any phone
        // value pass, e.g. first name "Ann" with email "" is sent.
        when {
            guest.firstname.isNullOrEmpty() -> showDialogAlert(getString(R.string.common_firstname_validation), getString(R.string.common_alert))
            !guest.email.isNullOrEmpty() && !Utils.isEmailAddressValid(guest.email) ->
                showDialogAlert(getString(R.string.common_email_validation), getString(R.string.common_alert))
            else -> {
                showProgress()
                // A null guestId goes into the call as an empty string.
                ApiHelper.enqueueWithRetry(App.serverResidentAPI.editGuest(guestId ?: "", guest), object : OnCallbackListener<GuestListResponse> {
                    override fun onResponse(response: GuestListResponse?) {
                        hideProgress()
                        // Only code 200 counts as saved and finishes the activity. Any other code,
                        // or a null reply, keeps the form open with the user's edits.
                        if (response?.code == 200) finish() else tryShowMessageFromServer(response?.message)
                    }

                    override fun onFailure(call: Call<GuestListResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                        hideProgress()
                        displayErrorFromErrorModel(errorModel)
                    }
                })
            }
        }
    }
}

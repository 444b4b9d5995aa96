/*
 * Keeps the guests in an in-memory list shared by the adapter and GuestEditFragment, and sends
 * them all in one addBulkGuests request. Adding and editing both go through editGuest, which
 * treats a position past the end as a new guest. A new guest therefore joins the list only when
 * confirm is pressed in the dialog. After a 200 answer, the server's valid and invalid lists are
 * saved through DBGuestsHelper and ConfirmBulkGuestsActivity is started; the local list is left as
 * it is.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestData
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ConfirmBulkGuestsActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import retrofit2.Call

/**
 * A list of guests to invite together: add a guest, swipe one to edit or remove it; next, the server sorts the new
 * guests from those who already have a pass.
 */
class AddGuestListActivity : BaseActivity() {

    /**
     * The adapter holds this same list, so changes made here show after a notify.
     */
    val guests = arrayListOf<AddBulkGuestData>()
    private lateinit var adapter: BulkGuestAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_guest_list)
        initUi()
    }

    override fun initUi() {
        adapter = BulkGuestAdapter(guests, this)
        adapter.setListener(object : BulkGuestAdapter.Listener {
            override fun onClickEdit(position: Int) = editGuest(position)
            override fun onClickDelete(position: Int) {
                // Removes the guest at the adapter's position; notifyDataSetChanged rebinds every
                // row so the positions of later rows stay correct.
                guests.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.rvGuests).adapter = adapter
        // guests.size is one past the last index, which editGuest handles as adding a guest.
        findViewById<TextView>(R.id.tvAddGuest).setOnClickListener { editGuest(guests.size) }
        findViewById<TextView>(R.id.tvNext).setOnClickListener { sendGuests() }
    }

    private fun editGuest(position: Int) {
        val fragment = GuestEditFragment()
        fragment.position = position
        // Prefills the dialog only for an existing guest; for a new one the fields start empty.
        guests.getOrNull(position)?.let {
            fragment.firstName = it.firstname
            fragment.lastName = it.lastname
            fragment.email = it.email
            fragment.phoneNumber = it.phoneNo
        }
        fragment.setListener(object : GuestEditFragment.Listener {
            override fun onClickConfirm() {
                // The guest is looked up again at confirm time: an existing index edits that guest
                // in place, and one past the end appends a new one. For example, with 3 guests,
                // position 3 adds a fourth.
                val guest = guests.getOrNull(fragment.position) ?: AddBulkGuestData().also { guests.add(it) }
                guest.firstname = fragment.firstName
                guest.lastname = fragment.lastName
                // An empty email or phone is stored as null rather than as an empty string.
                guest.email = fragment.email?.ifEmpty { null }
                guest.phoneNo = fragment.phoneNumber?.ifEmpty { null }
                adapter.notifyDataSetChanged()
            }
        })
        fragment.show(supportFragmentManager, GuestEditFragment.TAG)
    }

    private fun sendGuests() {
        // Nothing is sent for an empty list or without a connection; checkConnection only runs
        // when there are guests.
        if (guests.isEmpty() || !checkConnection()) return
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addBulkGuests(guests), object : OnCallbackListener<AddBulkGuestsResponse> {
            override fun onResponse(response: AddBulkGuestsResponse?) {
                hideProgress()
                // A null response or any code other than 200 shows the server's message and stops;
                // past this line response is known to be non-null.
                if (response?.code != 200) return tryShowMessageFromServer(response?.message)
                // Missing valid or invalid lists are saved as empty lists.
                DBGuestsHelper.saveGuestLists(response.valid.orEmpty(), response.invalid.orEmpty())
                startActivity(Intent(this@AddGuestListActivity, ConfirmBulkGuestsActivity::class.java))
            }

            override fun onFailure(call: Call<AddBulkGuestsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }
}

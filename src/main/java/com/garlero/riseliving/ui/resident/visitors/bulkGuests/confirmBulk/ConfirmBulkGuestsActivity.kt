package com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk

import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper

/**
 * The bulk list as the server took it: new guests, and guests who already have a pass (why, and a way to drop them);
 * confirmed, one schedule is made for them all.
 */
class ConfirmBulkGuestsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_bulk_guests)
        initUi()
    }

    override fun initUi() {
        findViewById<RecyclerView>(R.id.rvValidGuests).adapter = ValidGuestsAdapter(DBGuestsHelper.getValidGuestList(), this)
        val invalid = InvalidGuestsAdapter(DBGuestsHelper.getInValidGuestList(), this)
        invalid.setOnDeleteListener(object : InvalidGuestsAdapter.OnDeleteClickListener {
            override fun onDeleteClick(position: Int) {
                DBGuestsHelper.removeInValidGuest(position)
                invalid.data = DBGuestsHelper.getInValidGuestList()
                invalid.notifyDataSetChanged()
            }
        })
        findViewById<RecyclerView>(R.id.rvInvalidGuests).adapter = invalid
        findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            startActivity(Intent(this, GuestDetailsScheduleActivity::class.java).putExtra("is_bulk_guests", true))
        }
    }
}

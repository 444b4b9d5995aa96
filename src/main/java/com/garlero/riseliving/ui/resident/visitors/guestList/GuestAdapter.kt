/*
 * Fills RecyclerView rows from the item_reachable layout with each Guest's name, unit, email,
 * date, phone, host and avatar. The adapter hands each row's Guest, the full list and the phone
 * callback to GuestHolder.bindGuest. That method sets text, shows or hides each label and value
 * pair together, and wires the click listeners. Tapping either phone view passes the guest's phone
 * number to the callback. When dbHelper.isBluboxProperty is false, tapping either email view sends
 * an invite mail built from the SMS data of the guest's first visit.
 */
package com.garlero.riseliving.ui.resident.visitors.guestList

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

/**
 * Each of these extension properties calls findViewById every time it is read, so each use in
 * bindGuest does a fresh lookup in the row's view tree.
 */
private val View.tvUserName: android.widget.TextView get() = findViewById(R.id.tvUserName)
private val View.tvUnitNumber: android.widget.TextView get() = findViewById(R.id.tvUnitNumber)
private val View.tvEmail: android.widget.TextView get() = findViewById(R.id.tvEmail)
private val View.tvEmailView: android.widget.TextView get() = findViewById(R.id.tvEmailView)
private val View.tvDate: android.widget.TextView get() = findViewById(R.id.tvDate)
private val View.tvPhone: android.widget.TextView get() = findViewById(R.id.tvPhone)
private val View.tvPhoneView: android.widget.TextView get() = findViewById(R.id.tvPhoneView)
private val View.tvAddedBy: android.widget.TextView get() = findViewById(R.id.tvAddedBy)
private val View.tvAddedByView: android.widget.TextView get() = findViewById(R.id.tvAddedByView)
private val View.ivAvatar: android.widget.ImageView get() = findViewById(R.id.ivAvatar)
private val View.progressBarAvatar: android.widget.ProgressBar get() = findViewById(R.id.progressBarAvatar)

class GuestAdapter(
    var context: Context?,
    val dbHelper: DBHelper,
    var data: List<Guest>,
    private val onClickPhone: ((String) -> Unit)
) : RecyclerView.Adapter<GuestAdapter.GuestHolder>() {

    // Keeps the adapter's DBHelper so that bindGuest can check the property type when it decides
    // whether to wire the email taps.
    class GuestHolder(itemView: View, val dbHelper: DBHelper) : RecyclerView.ViewHolder(itemView) {

        private var guest: Guest? = null

        fun bindGuest(
            context: Context?,
            item: Guest, data: List<Guest>,
            onClickPhone: (String) -> Unit
        ) = with(itemView) {
            guest = item
            tvUserName.text = item.userDisplayName
            tvUnitNumber.text = item.unitNumber.toString()
            tvEmail.text = item.email
            item.created?.let { tvDate.text = TimeUtil.getDateFromLists(it) }
            // The phone number is read from the bound item when the view is tapped. A null phoneNo
            // makes the tap do nothing.
            tvPhone.setOnClickListener {
                item.phoneNo?.let {
                    onClickPhone.invoke(it)
                }
            }
            tvPhoneView.setOnClickListener {
                item.phoneNo?.let {
                    onClickPhone.invoke(it)
                }
            }

            // The email listeners pass adapterPosition as it stands when the tap happens, so
            // sendInviteEmail looks up the guest at the holder's position at that moment.
            if (!dbHelper.isBluboxProperty) {
                tvEmail.setOnClickListener{
                    sendInviteEmail(itemView.context, adapterPosition, data)
                }
                tvEmailView.setOnClickListener{
                    sendInviteEmail(itemView.context, adapterPosition, data)
                }
            }

            // The label and value are hidden together, so a null or empty email leaves no stray
            // label behind.
            if (item.email.isNullOrEmpty()) {
                tvEmailView.gone()
                tvEmail.gone()
            } else {
                tvEmailView.visible()
                tvEmail.visible()
                tvEmailView.text = Utils.getStringLabelWithColon(
                    context,
                    R.string.visitor_email
                ) // Set the label for the email
            }

            if (item.phoneNo.isNullOrEmpty()) {
                tvPhoneView.gone()
                tvPhone.gone()
            } else {
                tvPhoneView.visible()
                tvPhone.visible()
                // The phone label is built only when context is non-null, because its visitor
                // argument comes from context.resources.
                if (context != null) {
                    tvPhoneView.text =
                        Utils.getStringLabelWithColon(
                            context,
                            R.string.common_resident_phone_number,
                            context.resources.getString(R.string.visitor)
                        )
                }
                try {
                    tvPhone.text = item.phoneNo // Set the phone number
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // The host row is shown only when invitedBy has text. Otherwise both the label and the
            // name are hidden.
            if (!item.invitedBy.isNullOrEmpty()) {
                tvAddedByView.text =
                    Utils.getStringLabelWithColon(
                        context,
                        R.string.visitor_host
                    )
                tvAddedBy.visible()
                tvAddedByView.visible()
                tvAddedBy.text = item.invitedBy
            } else {
                tvAddedBy.gone()
                tvAddedByView.gone()
            }

            // Avatar loading goes to ViewUtil together with the progress bar. It uses ivAvatar's
            // own context rather than the adapter's nullable one.
            val profileImage = item.profileImg
            val symbolName = item.symbolName
            ViewUtil.loadAvatarImage(
                profileImage,
                symbolName,
                ivAvatar,
                ivAvatar.context,
                progressBarAvatar
            )
        }


        // Sends the invite mail using the SMS data of the guest's first visit
        private fun sendInviteEmail( context: Context, adapterPosition: Int, data: List<Guest>){
            // Accepts only positions inside the list. For example, with 3 guests only 0 to 2 pass,
            // and a position of -1 or 3 does nothing.
            if(adapterPosition >=0 && adapterPosition <= data.size-1){
                val guest = data.get(adapterPosition)
                // Only the first visit's smsData is used. If there are no visits or smsData is
                // null, no mail is sent and nothing is reported.
                val visitInfo = guest.visits?.firstOrNull()
                val smsData = visitInfo?.smsData
                if (smsData != null) {
                    BaseUtil.sendVisitorInviteMail(context,
                        smsData.guestEmail,smsData.guestFirstName,
                        smsData.profileLink, guest.visits )
                }
            }
        }

    }

    // Every holder shares the adapter's DBHelper instance.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = GuestHolder(
        parent.inflate(R.layout.item_reachable, false), dbHelper
    )

    // The count follows whatever list is held in data at the moment.
    override fun getItemCount(): Int {
        return data.size
    }

    // Passes the whole list, not just this guest, so that the holder can resolve the guest by
    // position when an email view is tapped.
    override fun onBindViewHolder(holder: GuestHolder, position: Int) {
        val guest = data[position]
        holder.bindGuest(context, guest, data, onClickPhone)
    }

}

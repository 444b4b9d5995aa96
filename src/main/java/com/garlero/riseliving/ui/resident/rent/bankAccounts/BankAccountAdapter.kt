/*
 * Binds each BankAccount of list to a row. Taps on the row, its delete icon and its "make default"
 * text go to one Listener by adapter position, which the caller maps back into its own list.
 * isChoice decides which row taps are reported.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.user.BankAccount
import com.garlero.riseliving.setVisible

/**
 * The saved bank accounts: last four digits, the verification status, the default mark or "make default" and
 * delete; a tap picks the account when the list is shown to choose one, or asks to verify an unverified one.
 */
class BankAccountAdapter(
    private val list: ArrayList<BankAccount>,
    private val context: Context,
    private val isChoice: Boolean
) : RecyclerView.Adapter<BankAccountAdapter.BankAccountViewHolder>() {

    /**
     * Until setListener is called, every tap is dropped.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onClickItem(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountViewHolder =
        BankAccountViewHolder(LayoutInflater.from(context).inflate(R.layout.item_saved_bank_account, parent, false))

    override fun getItemCount() = list.size

    override fun onBindViewHolder(holder: BankAccountViewHolder, position: Int) {
        val bankAccount = list[position]
        // Only the exact status "verified" counts; any other status, or null, shows as not
        // verified.
        val verified = bankAccount.status == "verified"
        holder.tvAccountNumber.text = "********${bankAccount.accountLastFourNumber}"
        holder.tvStatus.setText(if (verified) R.string.payments_verified else R.string.payments_not_verified)
        // A null isDefaultSource counts as not default, so the row offers "make default".
        holder.tvDefault.setVisible(bankAccount.isDefaultSource == true)
        holder.tvMakeDefault.setVisible(bankAccount.isDefaultSource != true)
        // bindingAdapterPosition is read at click time, so taps still point to the right row after
        // rows move.
        holder.tvMakeDefault.setOnClickListener { listener?.onClickDefault(holder.bindingAdapterPosition) }
        holder.ivDelete.setOnClickListener { listener?.onClickDelete(holder.bindingAdapterPosition) }
        holder.itemView.setOnClickListener {
            // In choice mode any row tap is reported. Otherwise only unverified rows are, and a
            // tap on a verified row does nothing.
            if (isChoice || !verified) listener?.onClickItem(holder.bindingAdapterPosition)
        }
    }

    class BankAccountViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvAccountNumber: TextView = view.findViewById(R.id.tvAccountNumber)
        val tvStatus: TextView = view.findViewById(R.id.tvStatus)
        val tvDefault: TextView = view.findViewById(R.id.tvDefault)
        val tvMakeDefault: TextView = view.findViewById(R.id.tvMakeDefault)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }
}

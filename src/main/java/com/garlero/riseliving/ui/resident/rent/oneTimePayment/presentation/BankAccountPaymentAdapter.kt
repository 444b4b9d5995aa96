/*
 * Renders bank accounts as a RecyclerView list, highlighting the selected row and reporting taps
 * through each item's own callback. The adapter keeps no selection state of its own. Each
 * BankAccountItemUIState carries isSelected and a setBankAccountForPayment lambda, so the owner of
 * data must update the items and notify the adapter before highlights change.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemBankAccountPaymentBinding
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.BankAccountItemUIState

class BankAccountPaymentAdapter(
    var data: List<BankAccountItemUIState>,
    val context: Context
) : RecyclerView.Adapter<BankAccountPaymentAdapter.BankAccountPaymentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankAccountPaymentViewHolder {
        val adapterLayout = ItemBankAccountPaymentBinding.inflate(
            LayoutInflater.from(parent.context)
        )
        return BankAccountPaymentViewHolder(adapterLayout)
    }
    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: BankAccountPaymentViewHolder, position: Int) {
        holder.bind(position, data[position])
    }

    inner class BankAccountPaymentViewHolder(val binding: ItemBankAccountPaymentBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int, uiState: BankAccountItemUIState) {
            binding.tvAccountNumber.text = uiState.bankAccountNumber

            val isItemSelected = uiState.isSelected
            // Both branches set a colour. This matters because recycled holders otherwise keep the
            // previous row's background.
            when {
                isItemSelected -> {
                    binding.layout.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.searchViewBackground)
                    )
                }
                isItemSelected.not() -> {
                    binding.layout.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.defaultThemeColor)
                    )
                }
            }

            binding.layout.setOnClickListener {
                // Reads bindingAdapterPosition at tap time, so the callback gets the current index
                // even if items moved after binding. It can be RecyclerView.NO_POSITION while the
                // layout is changing.
                uiState.setBankAccountForPayment.invoke(bindingAdapterPosition)
            }
        }
    }
}

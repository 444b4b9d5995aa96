/*
 * Renders saved cards as a RecyclerView list. The item binding receives the whole CardItemUIState
 * for its bound fields, while the adapter itself sets the selection background and the card logo.
 * Taps go back through the item's setCardForPayment lambda, so highlights change only after the
 * owner updates data and notifies the adapter.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ItemCardsPaymentBinding
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.model.CardItemUIState
import com.garlero.riseliving.utils.CreditCardsUtil

class CardPaymentAdapter(
    var data: List<CardItemUIState>,
    val context: Context
) : RecyclerView.Adapter<CardPaymentAdapter.CardPaymentViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardPaymentViewHolder {
        val adapterLayout = ItemCardsPaymentBinding.inflate(
            LayoutInflater.from(parent.context)
        )
        return CardPaymentViewHolder(adapterLayout)
    }
    override fun getItemCount() = data.size
    override fun onBindViewHolder(holder: CardPaymentViewHolder, position: Int) {
        holder.bind(position, data[position])
    }

    inner class CardPaymentViewHolder(val binding: ItemCardsPaymentBinding ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int, uiState: CardItemUIState) {
            // Assigning the variable lets the layout's binding expressions fill the card's fields
            // from this item.
            binding.cardUiState = uiState

            val isItemSelected = uiState.isSelected
            // Both branches set a colour, so a recycled row never keeps another item's highlight.
            when {
                isItemSelected -> {
                    binding.layout.setBackgroundColor(
                        ContextCompat.getColor(binding.root.context, R.color.searchViewBackground)
                    )
                }
                isItemSelected.not() -> {
                    binding.layout.setBackgroundColor(
                        ContextCompat.getColor(binding.root.context, R.color.defaultThemeColor)
                    )
                }
            }

            // Maps cardLogoType to an image resource on every bind, so recycled rows never show
            // another card's logo.
            binding.ivCardLogo.setImageResource(CreditCardsUtil.getLogo(uiState.cardLogoType))

            binding.layout.setOnClickListener {
                // Passes the position at tap time, which may be RecyclerView.NO_POSITION while the
                // layout is changing.
                uiState.setCardForPayment.invoke(bindingAdapterPosition)
            }
        }
    }
}

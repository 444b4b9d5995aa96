/*
 * Turns the list of SavedCard into rows of item_saved_card and passes every row control to one
 * Listener as a row position. The adapter keeps no selection state of its own: the default mark is
 * read from isDefaultSource at bind time. After the owner changes the list or a card's default
 * flag, it must call resetViewHolder (or another notify) for the rows to show the change.
 * Positions are read from bindingAdapterPosition at click time rather than captured at bind time,
 * so they follow later inserts and removals.
 */
package com.garlero.riseliving.ui.resident.rent.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.SavedCard
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.utils.CreditCardsUtil

/**
 * The saved cards: brand and last four digits, the default mark or "make default", edit and delete; a tap picks the
 * card when the list is shown to choose one.
 */
class CardsAdapter(
    private val cards: ArrayList<SavedCard>,
    private val context: Context,
    private val isPickForRent: Boolean
) : RecyclerView.Adapter<CardsAdapter.CardViewHolder>() {

    /**
     * Null until setListener is called; clicks before that do nothing, because every call goes
     * through ?.
     */
    private var listener: Listener? = null

    interface Listener {
        fun onClickEdit(position: Int)
        fun onClickItem(position: Int)
        fun onClickDelete(position: Int)
        fun onClickDefault(position: Int)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    /** Binds every row again, as it was before a row was changed. */
    fun resetViewHolder() {
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder =
        CardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_saved_card, parent, false))

    override fun getItemCount() = cards.size

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]
        // A card with a null type is passed to CreditCardsUtil.getLogo as an empty string.
        holder.ivCardLogo.setImageResource(CreditCardsUtil.getLogo(card.type ?: ""))
        holder.tvCardName.text = "${card.type} ${card.lastFour}"
        // Exactly one of the two labels shows: true shows the default mark, while false or null
        // shows "make default".
        holder.tvDefault.setVisible(card.isDefaultSource == true)
        holder.tvMakeDefault.setVisible(card.isDefaultSource != true)
        holder.tvMakeDefault.setOnClickListener { listener?.onClickDefault(holder.bindingAdapterPosition) }
        holder.ivEdit.setOnClickListener { listener?.onClickEdit(holder.bindingAdapterPosition) }
        holder.ivDelete.setOnClickListener { listener?.onClickDelete(holder.bindingAdapterPosition) }
        // With isPickForRent false, a tap on the row itself does nothing, but edit, delete and
        // default still fire.
        holder.itemView.setOnClickListener {
            if (isPickForRent) listener?.onClickItem(holder.bindingAdapterPosition)
        }
    }

    class CardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ivCardLogo: ImageView = view.findViewById(R.id.ivCardLogo)
        val tvCardName: TextView = view.findViewById(R.id.tvCardName)
        val tvDefault: TextView = view.findViewById(R.id.tvDefault)
        val tvMakeDefault: TextView = view.findViewById(R.id.tvMakeDefault)
        val ivEdit: ImageView = view.findViewById(R.id.ivEdit)
        val ivDelete: ImageView = view.findViewById(R.id.ivDelete)
    }
}

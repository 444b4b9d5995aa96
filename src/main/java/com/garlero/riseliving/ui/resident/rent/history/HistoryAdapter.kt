/*
 * Binds a list of transaction history items into RecyclerView rows that show the payment method,
 * the formatted date, notes, the transaction number, the total paid, the processing fee, a
 * coloured status and an optional gateway error. The adapter inflates one row layout for every
 * position. The view holder looks up its views once, and onBindViewHolder fills them from the item
 * at each position. Assigning a new list to data does not by itself make the RecyclerView redraw,
 * because no notify call is made here.
 */
package com.garlero.riseliving.ui.resident.rent.history

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.resident.payments.TransactionHistoryItem
import com.garlero.riseliving.models.resident.payments.TransactionStatusData
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.visible

class HistoryAdapter(
    var data: List<TransactionHistoryItem>,
    val context: Context
) : RecyclerView.Adapter<HistoryAdapter.ViewHolder>(){

    /**
     * Every view is looked up with a nullable cast, so a view that is absent from the layout or
     * has a different type stays null and each bind skips it. Some ids come from
     * com.garlero.esrt.R and others from the app's own R.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var tvDescription: TextView? = null
        var tvDescriptionError: TextView? = null
        var tvStatus: TextView? = null
        var llErrorDescription: LinearLayout? = null
        var tvPrice: TextView? = null
        var tvTransaction: TextView? = null
        var tvProcessingFee: TextView? = null
        var tvPaymentBy: TextView? = null
        var tvPaymentDate: TextView? = null

        init {
            itemView.apply {
                tvStatus = findViewById<View>(com.garlero.esrt.R.id.tvStatus) as? TextView
                tvDescription = findViewById<View>(com.garlero.esrt.R.id.tvDescription) as? TextView
                tvDescriptionError = findViewById<View>(R.id.tvDescriptionError) as? TextView
                tvPrice = findViewById<View>(com.garlero.esrt.R.id.tvPrice) as? TextView
                llErrorDescription = findViewById<View>(R.id.llErrorDescription) as? LinearLayout
                tvTransaction = findViewById<View>(R.id.tvTransaction) as? TextView
                tvProcessingFee = findViewById<View>(R.id.tvProcessingFee) as? TextView
                tvPaymentBy = findViewById<View>(R.id.tvPaymentBy) as? TextView
                tvPaymentDate = findViewById<View>(R.id.tvPaymentDate) as? TextView
            }
        }
    }

    // Inflate the view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_history_payment_2, false))
    }

    // Get the number of items in the data set
    override fun getItemCount(): Int {
        return data.size
    }

    // Bind the data for each position
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val history = data[position]

        // Set the data to the UI
        when (history.sourceType) {
            "card" -> {
                // Only "card" and "bank_account" set this text; any other sourceType, including
                // null, leaves tvPaymentBy as it was.
                holder.tvPaymentBy?.text = context.resources.getString(R.string.common_card)
            }
            "bank_account" -> {
                holder.tvPaymentBy?.text = context.resources.getString(R.string.payments_bank)
            }
        }

        // Set the payment date
        history.created?.let {
            // Parses the UTC timestamp, which ends in a literal 'Z', and reformats it as
            // abbreviated month, day and year without shifting time zones.
            holder.tvPaymentDate?.text = TimeUtil.convertFormatToFormatWithoutAnyTimezones(
                "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
                "MMM d, yyyy",
                it
            )
        }

        // Set the payment description
        holder.tvDescription?.text = history.notes

        // Set the transaction id
        holder.tvTransaction?.text = history.transactionNo

        // Calculate price and processing fee
        try {
            // Rounds the total paid to two decimal places. Any exception thrown while converting
            // or formatting is swallowed, so the price view keeps whatever text it had.
            holder.tvPrice?.text ="\$" +  history.totalPaidAmount?.let { MathUtil.roundAndShowDouble(it.toDouble() , 2) }
        } catch (e: Exception) {
        }

        // The fee is shown only when both totalPaidAmount and chargeAmount are non-null.
        history.totalPaidAmount?.let { priceValue ->
            history.chargeAmount?.let { chargeValue ->
                try {
                    // The processing fee is derived as the total paid minus the charge. For
                    // example, a total of 105.25 and a charge of 100.00 gives 5.25, rounded to two
                    // places.
                    holder.tvProcessingFee?.text = "\$" + MathUtil.roundAndShowDouble((priceValue - chargeValue).toDouble() , 2)
                } catch (e: Exception) {
                }
            }
        }

        // Payment status and error description
        holder.llErrorDescription?.gone()

        // Show payment status
        holder.tvStatus?.text = history.transactionStatusData?.status

        // colourCode goes to Color.parseColor, which throws IllegalArgumentException for strings
        // it cannot parse. The catch means the status then keeps its current colour.
        try {
            history.transactionStatusData?.let {
                it.colourCode?.let { colour ->
                    holder.tvStatus?.setTextColor(ColorStateList.valueOf(Color.parseColor(colour)))
                }
            }
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        }
        // Check if it has gateway error message
        if (history.gatewayError != null){
            // The error panel was hidden earlier in this bind, so with recycled rows it becomes
            // visible only for items that carry a gatewayError.
            holder.tvDescriptionError?.text = history.gatewayError
            holder.llErrorDescription?.visible()
        }
    }
}

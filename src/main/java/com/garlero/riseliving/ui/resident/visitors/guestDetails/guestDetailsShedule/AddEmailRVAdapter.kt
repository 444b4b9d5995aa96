/*
 * Binds each string of a shared, mutable email list to an editable row. Typing writes the trimmed
 * text back into the list at the row's current position. The delete icon passes that position to
 * onDelete. The adapter itself never removes items or calls notify; that is left to the callback.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate

/**
 * The e-mails the pass is also sent to: each row edits its address in the list, or removes it.
 */
class AddEmailRVAdapter(
    val context: Context,
    private val emailList: ArrayList<String>,
    private val onDelete: (Int) -> Unit
) : RecyclerView.Adapter<AddEmailRVAdapter.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val etEmail: EditText = itemView.findViewById(R.id.etEmail)
        val ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
        /**
         * The watcher attached at the last bind. It is kept so that a recycled row can drop it
         * before being bound to another entry.
         */
        var watcher: TextWatcher? = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(parent.inflate(R.layout.item_recipient_email, false))

    override fun getItemCount(): Int = emailList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Removing the old watcher before setText stops the new text from being written into the
        // entry the row showed before.
        holder.watcher?.let { holder.etEmail.removeTextChangedListener(it) }
        holder.etEmail.setText(emailList[position])
        holder.watcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Reads adapterPosition at edit time rather than the bound position, so edits land
                // on the right entry after rows above are removed. An out-of-range position such
                // as NO_POSITION (-1) is ignored.
                val index = holder.adapterPosition
                if (index in emailList.indices) emailList[index] = s.toString().trim()
            }
        }
        holder.etEmail.addTextChangedListener(holder.watcher)
        holder.ivDelete.setOnClickListener {
            // The same range check keeps a tap on a row that is being removed from reaching
            // onDelete.
            if (holder.adapterPosition in emailList.indices) onDelete(holder.adapterPosition)
        }
    }
}

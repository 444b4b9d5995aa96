/*
 * Shows a list of Document attachments in a RecyclerView, with each row filled through data
 * binding. A tap on a row sends the holder's current adapter position to clickListener. A tap on
 * the delete icon sends the position the row was bound with to onDeleteItemClick. In work-order
 * mode, isResident and workOrderStatus decide which icon each row shows. Both flags are fixed for
 * the adapter, so every row uses the same rule.
 */
package com.garlero.riseliving.ui.common.events.detail.view.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ListItemAttachmentBinding
import com.garlero.riseliving.models.common.newsfeed.Document
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.common.events.listener.OnRecyclerItemClickListener

class AttachmentAdapter(
    val context: Context?,
    val data: ArrayList<Document>,
    val isWorkOrderAttachment: Boolean? = false,
    val isResident: Boolean = false,
    var workOrderStatus: Int? = null,
    var clickListener: OnRecyclerItemClickListener

) : RecyclerView.Adapter<AttachmentAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding=
            ListItemAttachmentBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val listItem=data[position]
        // Binding is done first, then the row's click handler is replaced, so a recycled holder
        // never keeps a previous item's handler.
        holder.bind(listItem,position,clickListener)
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row was bound, so it stays
            // correct after items above are inserted or removed.
            clickListener.onItemClick(holder.absoluteAdapterPosition)
        }
    }



    inner class ViewHolder(val binding: ListItemAttachmentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: Document, position: Int, clickListener: OnRecyclerItemClickListener){
            binding.documentItem = item
            // Applies the binding at once instead of on the next frame, so a recycled row never
            // briefly shows the previous document.
            binding.executePendingBindings()
            if (isWorkOrderAttachment == true) {
                // Work order statuses 3 and 4 lock the attachment for residents: no delete, attachment icon shown
                binding.ivAttachment.setVisible(
                    !isResident || (isResident && (workOrderStatus == 3 || workOrderStatus == 4))
                )
                // This condition is the exact negation of the one above, so in work-order mode
                // exactly one of the two icons is visible.
                binding.ivDelete.setVisible(
                    isResident && !(workOrderStatus == 3 || workOrderStatus == 4)
                )
                binding.clAttachmentBlock.setMargins(0, context?.resources?.getDimensionPixelSize(R.dimen.dimen_2dp), 0, 0)
                // The padding is set only when a context was supplied; with a null context the
                // title keeps its layout padding.
                context?.resources?.let { resources ->
                    binding.tvAttachmentTitle.setPadding(resources.getDimensionPixelSize(R.dimen.dimen_10dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_10dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_10dp),
                        resources.getDimensionPixelSize(R.dimen.dimen_10dp))
                }
            } else {
               // A null isWorkOrderAttachment also lands here, because only true selects the
               // branch above.
               binding.ivAttachment.setMargins(context?.resources?.getDimensionPixelSize(R.dimen.dimen_10dp), 0, 0, 0)
            }

            binding.ivDelete.setOnClickListener{
                // Uses the position captured in bind, unlike the row click, which reads
                // absoluteAdapterPosition at tap time.
                clickListener.onDeleteItemClick(position)
            }

        }

    }
}

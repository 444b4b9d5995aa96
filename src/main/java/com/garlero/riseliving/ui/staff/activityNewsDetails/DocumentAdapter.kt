/*
 * Binds a list of Document items into rows of item_news_details_pdf, showing each title and an
 * icon chosen by file extension, and reports row taps by position to an optional
 * OnItemClickListener. RecyclerView calls onCreateViewHolder to inflate a row and then
 * onBindViewHolder to fill it for a position, and getItemCount limits those positions to the size
 * of data.
 */
package com.garlero.riseliving.ui.staff.activityNewsDetails

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.interfaces.OnItemClickListener

class DocumentAdapter(val context: Activity, val data: List<Document>, var onItemClickListener: OnItemClickListener? = null)
    : RecyclerView.Adapter<DocumentAdapter.ViewHolder>() {

    /**
     * Looks up the row's views once per inflated row; each safe cast gives null when the id is
     * missing or the view has another type, and the binding calls then skip that view.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mainLayout = itemView.findViewById<View>(com.garlero.esrt.R.id.mainLayout) as? LinearLayout
        val ivDoc = itemView.findViewById<View>(R.id.ivDoc) as? ImageView
        val tvDocName = itemView.findViewById<View>(R.id.tvDocName) as? TextView
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.tvDocName?.text = item.title
        holder.itemView.setOnClickListener {
            // Reads the holder's position at tap time instead of capturing position at bind time,
            // so the reported index follows the holder's current place in the adapter.
            onItemClickListener?.onClick(holder.adapterPosition)
        }
        // Only these five exact lowercase extensions set an icon; any other value leaves ivDoc as
        // it is.
        when (item.extension) {
            "csv" -> holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.csv_file_image))
            "doc" -> holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.doc_icon))
            "docx" -> holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.docx_icon))
            "pdf" -> holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.pdf_file_image))
            "xlsx" -> holder.ivDoc?.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.xlsx_icon))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.item_news_details_pdf, false))
    }

    override fun getItemCount(): Int {
        return data.size
    }
}

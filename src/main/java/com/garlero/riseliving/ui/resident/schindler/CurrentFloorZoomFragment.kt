/*
 * Shows a title and a plain ListView of floor names in a dialog and reports the tapped row.
 * setListener has to run before the dialog is shown, because onCreateView reads title and items
 * once, when the view is built.
 */
package com.garlero.riseliving.ui.resident.schindler

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.garlero.riseliving.R

/**
 * A larger list of the floors to pick one from; the pick (name and position) goes to the listener.
 */
class CurrentFloorZoomFragment : DialogFragment() {

    interface SelectedFloorListener {
        fun onSetValue(value: String, position: Int)
    }

    private var title: String? = null
    /**
     * The same list object the caller passes in; the position given to the listener is an index
     * into it.
     */
    private var items = ArrayList<String>()
    private var listener: SelectedFloorListener? = null

    fun setListener(title: String?, items: ArrayList<String>, listener: SelectedFloorListener) {
        this.title = title
        this.items = items
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_current_floor_zoom, container, false)
        view.findViewById<TextView>(R.id.tvTitle).text = title
        val list = view.findViewById<ListView>(R.id.lvFloors)
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, items)
        list.setOnItemClickListener { _, _, position, _ ->
            dismiss()
            listener?.onSetValue(items[position], position)
        }
        return view
    }
}

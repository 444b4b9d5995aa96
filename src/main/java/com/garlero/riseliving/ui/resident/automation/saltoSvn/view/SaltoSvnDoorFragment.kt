/*
 * Keeps the doors given to setDoorList in its own list, which an inline RecyclerView adapter reads
 * at bind time. A refresh therefore only replaces the list contents and notifies the adapter. A
 * tap goes to the activity-scoped SaltoSvnViewModel, and the server's answer message is toasted.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.model.SaltoSvnDoor
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

/* The Salto SVN doors of the user that the server lists, shown in the Salto row of the mobile-access list; a tapped door
   opens remotely through the server */
class SaltoSvnDoorFragment : BaseFragment() {

    /**
     * The list is changed in place and never reassigned, so the adapter always reads the same
     * list.
     */
    private val doorList = ArrayList<SaltoSvnDoor>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_salto_svn_door_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(context)
        // The adapter is attached here because resetRecyclerViewAdapter does nothing while the
        // view is null.
        resetRecyclerViewAdapter()
    }

    fun setDoorList(saltoSvnDoorList: ArrayList<SaltoSvnDoor>) {
        doorList.clear()
        doorList.addAll(saltoSvnDoorList)
        // Doors set before the view exists are still stored, and they appear once onViewCreated
        // attaches the adapter.
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter?.notifyDataSetChanged()
    }

    fun resetRecyclerViewAdapter() {
        view?.findViewById<RecyclerView>(R.id.rvData)?.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_salto_svn_door, parent, false)) {}

            override fun getItemCount() = doorList.size

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(R.id.tvDoorName).text = doorList[position].name
                // The position is read at tap time, so a row moved by a later change opens its
                // current door; a door with no id does nothing.
                holder.itemView.setOnClickListener { doorList[holder.adapterPosition].id?.let(::openDoor) }
            }
        }
    }

    private fun openDoor(doorId: String) {
        // Each tap starts its own call, whose answer is observed only while the fragment's view
        // exists.
        ViewModelProvider(requireActivity())[SaltoSvnViewModel::class.java].openSaltoSvnDoor(doorId).observe(viewLifecycleOwner) { toast(it.msg) }
    }

    companion object {
        fun newInstance() = SaltoSvnDoorFragment()
    }
}

/*
 * Loads the associated properties returned by the server once the view exists and lists them by
 * name, falling back to the property id. Picking one pushes the unit selection screen. That screen
 * gets a copy of this fragment's arguments plus the property id and a units title, so values
 * passed in earlier carry on to the next step.
 */
package com.garlero.riseliving.ui.staff.workorderAddNormal.selectProperty.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.inflate
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.search.AssociatedProperty
import com.garlero.riseliving.models.staff.search.AssociatedPropertyListResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import retrofit2.Call

/** The super staff's properties: the one picked for a new work order opens its units ("property_id" in the bundle). */
class SelectPropertyFragment : BaseFragment() {

    /**
     * Backing list read by the inline adapter; every change needs notifyDataSetChanged.
     */
    private val properties = ArrayList<AssociatedProperty>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_select_property, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val rvProperties = view.findViewById<RecyclerView>(R.id.rvProperties)
        rvProperties.layoutManager = WrapContentLinearLayoutManager(context)
        // A minimal adapter over Android's simple_list_item_1 layout, with one text row per
        // property.
        rvProperties.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(parent.inflate(android.R.layout.simple_list_item_1)) {}

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.findViewById<TextView>(android.R.id.text1).text =
                    properties[position].property?.name ?: properties[position].propertyId
            }

            override fun getItemCount() = properties.size
        }
        // getOrNull ignores a tap on a position no longer in the list, for example after a reload
        // has shrunk it.
        RvItemClickSupport.addTo(rvProperties).setOnItemClickListener { _, position, _ ->
            properties.getOrNull(position)?.let { onPropertySelected(it) }
        }
        onContentLoadStart()
    }

    override fun onContentLoadStart() {
        showProgress()
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getAssociatedProperties(),
            object : OnCallbackListener<AssociatedPropertyListResponse> {
                override fun onResponse(response: AssociatedPropertyListResponse?) {
                    hideProgress()
                    // The list is replaced rather than appended to, so a retry does not duplicate
                    // rows; null data leaves it empty and shows the no-results text.
                    properties.clear()
                    response?.data?.let { properties.addAll(it) }
                    view?.findViewById<RecyclerView>(R.id.rvProperties)?.adapter?.notifyDataSetChanged()
                    view?.findViewById<View>(R.id.tvNoResults)?.setVisible(properties.isEmpty())
                }

                override fun onFailure(call: Call<AssociatedPropertyListResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    hideProgress()
                    displayError(errorModel.msg)
                }
            })
    }

    private fun onPropertySelected(property: AssociatedProperty) {
        // Copies the incoming arguments, or starts from an empty bundle, so keys passed into this
        // screen reach the unit screen; property_id and title overwrite any earlier values.
        val bundle = Bundle(arguments ?: Bundle()).apply {
            putString("property_id", property.propertyId)
            putString("title", BaseUtil.getUnitsString(requireContext()))
        }
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, SelectUnitFragment.newInstance(bundle))
    }

    companion object {
        /**
         * The bundle may be null, in which case the fragment has no arguments.
         */
        fun newInstance(bundle: Bundle?): SelectPropertyFragment = SelectPropertyFragment().apply { arguments = bundle }
    }
}

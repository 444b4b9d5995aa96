/*
 * Shows the property's package rooms in a bottom sheet and reports when staff pick one. Once the
 * view exists, the adapter is bound to the shared packageRoomList, which is filled first from the
 * local cache and then from the view model's network result. Both sources end in
 * showPackageLocations, which marks the room whose id matches packageRoomId. Callers must call
 * setListener(analyticsNames, listener, packageRoomId) before the sheet is shown, because the view
 * setup reads those fields.
 */
package com.garlero.riseliving.ui.staff.packageDetails

import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentPackageLocationBinding
import com.garlero.riseliving.models.common.property.PackageRoom
import com.garlero.riseliving.models.common.property.PackageRoomResponse
import com.garlero.riseliving.network.constants.AnalyticsNames
import com.garlero.riseliving.ui.base.BaseBottomSheetDialogFragment
import com.garlero.riseliving.ui.staff.packagesList.adapter.PackageRoomAdapter
import com.garlero.riseliving.ui.staff.packagesList.viewmodel.PackageLocationViewModel
import com.garlero.riseliving.utils.RvItemClickSupport
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager

import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint(BaseBottomSheetDialogFragment::class)
class PackageLocationByFragment : Hilt_PackageLocationByFragment() {
    private var fragmentPackageLocationBinding: FragmentPackageLocationBinding? = null
    private var mListener: Listener? = null
    private var packageRoomAdapter: PackageRoomAdapter? = null
    /**
     * Shared by reference with the adapter, the cache load, the network observer and the click
     * handler, so every change must end with an adapter notify.
     */
    val packageRoomList = arrayListOf<PackageRoom>()
    private var packageLocationViewModel: PackageLocationViewModel? = null
    /**
     * An empty value means no row is preselected.
     */
    private var packageRoomId: String = ""
    private var analyticsNames: AnalyticsNames? = null
    companion object {
        const val TAG = "RESIDENT_FRAGMENT"
    }

    /**
     * Stores the preselected id, the callback and the analytics names. If it is never called, no
     * row is preselected and taps still update the flags and dismiss without notifying anyone.
     */
    fun setListener(analyticsNames: AnalyticsNames,listener: Listener, packageRoomId: String){
        this.packageRoomId = packageRoomId
        this.mListener = listener
        this.analyticsNames = analyticsNames
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Forces the sheet to open fully expanded each time the dialog is shown, instead of
        // stopping at its peek height.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.garlero.riseliving.R.id.design_bottom_sheet)
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        fragmentPackageLocationBinding = FragmentPackageLocationBinding.inflate(inflater, container, false)
       return  fragmentPackageLocationBinding?.root.also {
            context ?: return@also
            fragmentPackageLocationBinding?.root

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        packageLocationViewModel = ViewModelProvider(this)[PackageLocationViewModel::class.java]
        init()
        setListener()
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view each time the sheet resumes. If analyticsNames was never set, both
        // arguments are null.
        sendFirebaseAnalyticsScreenView(analyticsNames?.staffPackageEdit, analyticsNames)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
        val resources: Resources = requireContext().resources
        // In portrait only, the sheet's parent gets 8dp side margins and a 10dp bottom margin.
        // This happens only when that parent sits in a CoordinatorLayout.
        if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            val view: View = this.view?.parent as View
            val params: ViewGroup.LayoutParams = view.layoutParams
            if (params is CoordinatorLayout.LayoutParams) {
                val marginLayoutParams = params as ViewGroup.MarginLayoutParams
                marginLayoutParams.setMargins(
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    0,
                    resources.getDimensionPixelSize(R.dimen.dimen_8dp),
                    resources.getDimensionPixelSize(R.dimen.dimen_10dp))
                view.layoutParams = params
            }
        }
    }

    private fun getLocalLocationList() : Boolean
    {
        var status = false
        // Returns true only when the cache holds a non-empty list of PackageRoom.
        getDbHelper().getObjectListByClassForCacheListWithoutSort(PackageRoom())?.let {
            // If any cached element is not a PackageRoom, the sizes differ and the whole cache
            // load is skipped.
            val model = it.filterIsInstance<PackageRoom>().takeIf { its -> its.size == it.size }?:  return false
            mRealm?.let { it1 ->
                val copyObjectList: MutableList<PackageRoom> = it1.copyFromRealm(model)
                copyObjectList.let { its ->
                    if(its.isNotEmpty()) {
                        status = true
                        packageRoomList.clear()
                        packageRoomList.addAll(its)
                        showPackageLocations()
                    }
                }
            }
        }
        return status
    }

    /**
     * This no-argument overload only wires the Cancel button. It is separate from the public
     * setListener.
     */
    private fun setListener() {
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
    }
    private fun init() {
        initPackageAdapter()
    }

    interface Listener{
        fun onPackageSelect()
    }

    /**
     * Cached rooms are shown at once. The network result later replaces them in the same list.
     */
    private fun initPackageAdapter(){
        packageRoomAdapter = PackageRoomAdapter(context, packageRoomList)
        val layoutManager = WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).adapter = packageRoomAdapter
        requireView().findViewById<RecyclerView>(R.id.rvPackageRoom).layoutManager = layoutManager
        RvItemClickSupport.addTo(requireView().findViewById<RecyclerView>(R.id.rvPackageRoom))
            .setOnItemClickListener { _, position, _ ->
                packageRoomList.forEach {
                    // All flags are cleared first, so the toggle below always leaves exactly the
                    // tapped room selected.
                    it.isSelectedRoom = false
                }
                // Positions outside the list are ignored. The sheet stays open and the listener is
                // not called.
                if(position >= 0 && position < packageRoomList.size){
                    packageRoomList[position].isSelectedRoom = !packageRoomList[position].isSelectedRoom
                    // The listener gets no argument. It must read the selection from the
                    // isSelectedRoom flags in packageRoomList.
                    mListener?.onPackageSelect()
                    dismiss()
                }
            }

        // Get Locations From local
        getLocalLocationList()

        // Get Locations From API
        getPackageLocations(dataManager.propertyId)
    }

    private val packageLocationObserver: Observer<PackageRoomResponse?> = Observer<PackageRoomResponse?> {
        // The list is emptied before the response is checked. A null response or null result
        // therefore leaves it empty.
        packageRoomList.clear()
        it?.result?.let { result ->
            packageRoomList.addAll(result)
            // Writes the fresh rooms back to the local database, so the next cache load can show
            // them.
            getDbHelper().updateArrayToDBAsync(result)
            showPackageLocations()
        }
    }

    private fun getPackageLocations(propertyId: String? = null) {
        // A null propertyId skips the network fetch. The observer is tied to the fragment's
        // lifecycle.
        propertyId?.let { it1 -> packageLocationViewModel?.getPackageLocations(it1)?.observe(this, packageLocationObserver) }
    }

    fun showPackageLocations() {
        // For example, with packageRoomId "7", the first room whose id is "7" gets its flag set.
        // No other flags are cleared here, so earlier selections remain.
        val room = packageRoomList.firstOrNull { packageRoomId.isNotEmpty() && it.id == packageRoomId }
        room?.isSelectedRoom = true
        packageRoomAdapter?.notifyDataSetChanged()
    }

}

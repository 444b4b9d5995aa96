/*
 * Shows the resident's Schlage locks in two lists, nearby and online, and starts an unlock when a
 * row is tapped. The view model is taken from the activity in onCreateView. onViewCreated then
 * builds both adapters before it subscribes to the view model's two list streams, so each emission
 * refreshes adapters that already exist. A tap on a nearby row goes to
 * SchlageHelper.gainAccessWithConnection. A tap on an online row asks the view model to unlock,
 * and unlockDeviceObserver clears that row and shows the response message.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.interfaces.OnItemClickListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import com.garlero.riseliving.ui.resident.automation.schlage.model.UnlockDeviceResponse
import com.garlero.riseliving.ui.resident.automation.schlage.viewmodels.SchlageViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible

class SchlageDoorFragment : BaseFragment(), OnItemClickListener {
    /**
     * Scoped to the activity, so fragments of the same activity share one instance; stays null if
     * the fragment has no activity.
     */
    var schlageViewModel: SchlageViewModel? = null
    /**
     * Passed by reference to rvAdapterOnline, so the setters change this same list with clear and
     * addAll rather than replacing it.
     */
    var deviceItemListOnline: ArrayList<SchlageDevice> = arrayListOf()
    var rvAdapterOnline: SchlageDoorAdapter? = null
    var deviceItemListNearby: ArrayList<SchlageDevice> = arrayListOf()
    var rvAdapterNearBy: SchlageDoorAdapter? = null
    var itemPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        this.activity?.let { context ->
            schlageViewModel = ViewModelProvider(context).get(SchlageViewModel::class.java)
        }
        return inflater.inflate(R.layout.fragment_schlae_door_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? BaseActivity)?.let { SchlageHelper.getInstance(it).updateActivityLink(it) }

        // The select_door_staff string is a format whose argument is the access_door string,
        // lowercased in the app locale.
        context?.resources?.getString(R.string.select_door_staff)?.let { text ->
            this.view?.findViewById<TextView>(R.id.tvHeading)?.text = String.format(
                text,
                context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.appLocale))
        }

        // Adapters must exist before observing starts, or the first list emission would notify a
        // null adapter and show nothing.
        initAdapter()
        onContentLoadStart()
        observeDeviceListItems()
    }

    fun initAdapter() {
        // With no context both adapters stay null, and every later notify or clear call on them
        // does nothing.
        this.context?.let { context ->
            rvAdapterNearBy = SchlageDoorAdapter(
                context,
                false,
                null,
                dataManager,
                deviceItemListNearby,
                childFragmentManager,
                onItemClickListener = object : OnItemClickListener {
                    // Reads the shared nearby list at tap time, so it always sees the latest
                    // contents.
                    override fun onClick(position: Int) = SchlageHelper.getInstance(context).gainAccessWithConnection(deviceItemListNearby[position])
                }
            )
            view?.findViewById<RecyclerView>(R.id.rvDataNearBy)?.adapter = rvAdapterNearBy
            view?.findViewById<RecyclerView>(R.id.rvDataNearBy)?.layoutManager =
                WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            // Zero change duration stops rows from cross-fading on each notifyDataSetChanged.
            view?.findViewById<RecyclerView>(R.id.rvDataNearBy)?.itemAnimator?.changeDuration = 0

            rvAdapterOnline = SchlageDoorAdapter(
                context,
                false,
                null,
                dataManager,
                deviceItemListOnline,
                childFragmentManager,
                onItemClickListener = this
            )
            view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.adapter = rvAdapterOnline
            view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.layoutManager =
                WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
            view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.itemAnimator?.changeDuration = 0
        }
    }

    /**
     * Refreshes only the nearby adapter, for callers that changed nearby entries in place.
     */
    fun updateDoorList() {
        rvAdapterNearBy?.notifyDataSetChanged()
    }

    /**
     * On null or empty input the online section is hidden, but deviceItemListOnline keeps its
     * previous entries.
     */
    fun setDoorListOnline(schlageDoorList: ArrayList<SchlageDevice>?) {
        if (schlageDoorList != null && schlageDoorList.isNotEmpty()) {
            // The whole list is stored before filtering: with 3 devices of which 2 have isLock
            // true, 3 are stored and 2 are shown.
            dbHelper.updateArrayListDBAsync(schlageDoorList)

            view?.findViewById<TextView>(R.id.tvHeadingOnline)?.visible()
            view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.visible()

            deviceItemListOnline.clear()
            // isLock == true also drops devices whose flag is null.
            deviceItemListOnline.addAll(schlageDoorList.filter { it.isLock == true })
            // Both setters post to the same mutableSchlage, so the count from whichever list
            // updated last wins.
            schlageViewModel?.mutableSchlage?.postValue(deviceItemListOnline.size)
            rvAdapterOnline?.notifyDataSetChanged()
        } else {
            view?.findViewById<TextView>(R.id.tvHeadingOnline)?.gone()
            view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.gone()
        }
        setDeviceListVisibility()
    }

    fun setDoorListNearby(schlageDoorList: ArrayList<SchlageDevice>?) {
        if (schlageDoorList != null && schlageDoorList.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.tvHeadingNearBy)?.visible()
            view?.findViewById<RecyclerView>(R.id.rvDataNearBy)?.visible()

            deviceItemListNearby.clear()
            deviceItemListNearby.addAll(schlageDoorList)
            schlageViewModel?.mutableSchlage?.postValue(deviceItemListNearby.size)
            rvAdapterNearBy?.notifyDataSetChanged()
        } else {
            view?.findViewById<TextView>(R.id.tvHeadingNearBy)?.gone()
            view?.findViewById<RecyclerView>(R.id.rvDataNearBy)?.gone()
        }
        setDeviceListVisibility()
    }

    /**
     * The background is hidden only when both lists are empty.
     */
    private fun setDeviceListVisibility() {
        if (deviceItemListNearby.isEmpty() && deviceItemListOnline.isEmpty()) {
            view?.findViewById<ConstraintLayout>(R.id.clBackground)?.gone()
        } else {
            view?.findViewById<ConstraintLayout>(R.id.clBackground)?.visible()
        }
    }

    /**
     * Bound to viewLifecycleOwner, so the observers stop when the view is destroyed and are added
     * again when it is recreated.
     */
    private fun observeDeviceListItems() {
        schlageViewModel?.observeOnSchlageDoorListNearby()
            ?.observe(viewLifecycleOwner, Observer(this::setDoorListNearby))

        schlageViewModel?.observeOnSchlageDoorListOnline()
            ?.observe(viewLifecycleOwner, Observer(this::setDoorListOnline))
    }

    override fun onClick(position: Int) {
        // The bounds check drops taps on positions that are stale after the list was replaced.
        if(position in deviceItemListOnline.indices) {
            // If the view model or its LiveData is null, the elvis branch clears the tapped row at
            // once, since no response will ever arrive.
            schlageViewModel?.unlockSchlageDevice(
                deviceItemListOnline[position].id, position)?.observe(viewLifecycleOwner, unlockDeviceObserver)
                ?: (view?.findViewById<RecyclerView>(R.id.rvDataOnline)?.findViewHolderForAdapterPosition(position) as? SchlageDoorAdapter.ViewHolder)
                    ?.let { rvAdapterOnline?.clearData(it) }
        }
    }

    /**
     * A negative itemPosition means there is no row to reset, but the message is still shown.
     */
    private val unlockDeviceObserver: Observer<UnlockDeviceResponse> = Observer {
        hideProgress()
        if (it.itemPosition >=0) {
            val viewHolder =
                view?.findViewById<RecyclerView>(R.id.rvDataOnline)!!
                    .findViewHolderForAdapterPosition(it.itemPosition)
            if (viewHolder != null && viewHolder is SchlageDoorAdapter.ViewHolder)
                rvAdapterOnline?.clearData(viewHolder)
        }
        // A non-empty errorMessage takes priority; with errorMessage empty and msg set, msg is
        // shown.
        displayError(
            if (!it.errorMessage.isNullOrEmpty()) it.errorMessage
            else it.msg
        )
    }

    companion object {

        fun newInstance() = SchlageDoorFragment()
    }
}

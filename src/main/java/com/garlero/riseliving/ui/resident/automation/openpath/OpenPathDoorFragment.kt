/*
 * Shows OpenPath doors in a vertical list that is filled from a LiveData on an activity-scoped
 * view model. When the base class asks for list data, the fragment subscribes to the view model's
 * door list. Each emission goes to setDoorList, which copies the items into the list the adapter
 * was built on, reports the count back to the view model and redraws. initAdapter must run before
 * data arrives, because setDoorList changes the list instance that initAdapter gives to the
 * adapter.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.norvevik.mobileaccesscore.OpenpathItem
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.ui.base.BaseFragmentWithScrollRecyclerView
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.utils.WrapContentLinearLayoutManager
import com.garlero.riseliving.visible
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

// The layout's views
private val OpenPathDoorFragment.rvData: RecyclerView? get() = view?.findViewById(R.id.rvData)
/**
 * Unlike the other two accessors, this one uses requireView, so reading it before the view exists
 * or after it is destroyed throws instead of returning null.
 */
private val OpenPathDoorFragment.tvHeading: TextView get() = requireView().findViewById(R.id.tvHeading)
private val OpenPathDoorFragment.clBackground: ConstraintLayout? get() = view?.findViewById(R.id.clBackground)

class OpenPathDoorFragment : BaseFragmentWithScrollRecyclerView() {
    var openPathItemList: ArrayList<OpenpathItem> = ArrayList()

    var openPathViewModel: OpenPathViewModel? = null

    companion object {
        fun newInstance(): OpenPathDoorFragment {
            return OpenPathDoorFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        activity?.let {
            // The view model comes from the activity's ViewModelProvider, so other fragments of
            // the same activity share it; it stays null when the fragment is not attached.
            openPathViewModel = ViewModelProvider(it).get(OpenPathViewModel::class.java)
        }

        val root = inflater.inflate(R.layout.fragment_openpathdoor_list, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Zero durations turn off remove, add and move animations, so a full refresh redraws the
        // rows at once.
        rvData?.itemAnimator?.removeDuration = 0
        rvData?.itemAnimator?.addDuration = 0
        rvData?.itemAnimator?.moveDuration = 0

        initUI()
        onContentLoadStart()
    }

    private fun initUI() {
        context?.resources?.getString(R.string.select_door)?.let { selectDoor ->
            tvHeading.text = String.format(selectDoor,
                context?.resources?.getString(R.string.access_door)?.lowercase(LocaleHelper.appLocale))
        }
    }

    override fun initAdapter() {
        context?.let {
            // A new list is created here and passed to the adapter; if the field is reassigned
            // later, setDoorList would fill a list the adapter no longer shows.
            openPathItemList = ArrayList()
            recyclerViewAdapter = OpenPathDoorAdapter(it, openPathItemList)
        }
    }

    override fun getListData(page: Int) {
        observeOpenPathItems()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return WrapContentLinearLayoutManager(activity, RecyclerView.VERTICAL, false)
    }

    override fun getDataListSize(): Int {
        return openPathItemList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateDoorList() {
        recyclerViewAdapter?.notifyDataSetChanged()
    }

    override fun isLoadMoreInProgress(): Boolean {
        return true
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setDoorList(openPathDoorList: ArrayList<OpenpathItem>?) {
        // For null or empty input only the background is hidden; the items shown before stay in
        // the list.
        if (!openPathDoorList.isNullOrEmpty()) {
            clBackground?.visible()

            openPathItemList.clear()
            openPathItemList.addAll(openPathDoorList)
            openPathViewModel?.mutableOpenPath?.postValue(openPathItemList.size)
            recyclerViewAdapter?.notifyDataSetChanged()
        } else {
            clBackground?.gone()
        }
    }

    /**
     * Observes the door list of the view model and shows it.
     */
    private fun observeOpenPathItems() {
        openPathViewModel?.observeOnOpenPathDoorList()?.observe(this) {
            setDoorList(it)
        }
    }
}

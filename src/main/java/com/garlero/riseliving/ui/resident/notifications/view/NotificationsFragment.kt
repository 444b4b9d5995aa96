package com.garlero.riseliving.ui.resident.notifications.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter
import com.garlero.riseliving.ui.resident.notifications.viewmodel.NotificationsViewModel
import dagger.hilt.android.AndroidEntryPoint

/** The user's notifications, newest first, each with its section (work orders, packages, events...). */
@AndroidEntryPoint(BaseFragment::class)
class NotificationsFragment : Hilt_NotificationsFragment() {

    private val viewModel: NotificationsViewModel by viewModels()
    private val rows = arrayListOf<Pair<String?, String?>>()

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_community_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CommunityRowAdapter(rows)
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadNotifications() }
        loadNotifications()
    }

    private fun loadNotifications() {
        viewModel.getNotifications(1, null).observe(viewLifecycleOwner) { response ->
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            if (response.errorMessage != null) {
                displayError(response.errorMessage)
                return@observe
            }
            rows.clear()
            response.data?.forEach { rows.add(it.title to it.section) }
            view?.findViewById<RecyclerView>(R.id.rvList)?.adapter?.notifyDataSetChanged()
            view?.findViewById<View>(R.id.tvEmptyList)?.setVisible(rows.isEmpty())
        }
    }
}

/*
 * Shows the user's notifications a page at a time, filtered by a category spinner. Every load goes
 * through loadNotifications, which asks the view model for a page and, in its observer, either
 * replaces or extends rows. The first view, the spinner, swipe refresh and the scroll listener all
 * call it. The fields loading, page and morePages gate the scroll listener, so it asks for the
 * next page once, and only after a full page.
 */
package com.garlero.riseliving.ui.resident.notifications.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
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

/**
 * The user's notifications, newest first, each with its section (work orders, packages, events...): of all the user's
 * service categories or of the one picked, a page at a time (the next when the list's end is shown).
 */
@AndroidEntryPoint(BaseFragment::class)
class NotificationsFragment : Hilt_NotificationsFragment() {

    private val viewModel: NotificationsViewModel by viewModels()
    /**
     * Holds the title and section of each row. The adapter holds this same list, so every change
     * is followed by notifyDataSetChanged.
     */
    private val rows = arrayListOf<Pair<String?, String?>>()
    /** The categories to pick from: null (all), then the user's. */
    private val categories = arrayListOf<String?>(null)
    private var categoryId: String? = null
    /**
     * Holds the last page that arrived, not the one requested; the scroll listener asks for page +
     * 1.
     */
    private var page = 1
    private var loading = false
    /** Whether the last page was a full one (NotificationsRepository asks for 20): more may follow. */
    private var morePages = false

    companion object {
        fun newInstance() = NotificationsFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_notifications, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CommunityRowAdapter(rows)
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    val last = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // For example, after two full pages rows holds 40 items. Once position 39 is
                    // visible and no request is pending, page 3 is requested.
                    if (!loading && morePages && last >= rows.size - 1) loadNotifications(page + 1)
                }
            })
        }
        // A category joins the picker only if the view model has a label for it, and only once.
        dbHelper.getUserData()?.serviceCategoryDataList?.forEach { category ->
            if (viewModel.categoryLabel(category.id) != null && !categories.contains(category.id)) categories.add(category.id)
        }
        view.findViewById<Spinner>(R.id.spCategory).apply {
            adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item,
                categories.map { it?.let { id -> viewModel.categoryLabel(id) } ?: getString(R.string.notifications_all_categories) })
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    // The spinner reports position 0 when it is first laid out. Both categories[0]
                    // and categoryId are null then, so no second load of page 1 starts.
                    if (categories[position] != categoryId) {
                        categoryId = categories[position]
                        loadNotifications(1)
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener { loadNotifications(1) }
        loadNotifications(1)
    }

    private fun loadNotifications(page: Int) {
        loading = true
        val category = categoryId
        // The category is captured so that a reply for a category no longer chosen is dropped,
        // which keeps pages of two categories out of one list.
        viewModel.getNotifications(page, category).observe(viewLifecycleOwner) { response ->
            if (category != categoryId) return@observe
            loading = false
            view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)?.isRefreshing = false
            // On error, rows and page stay as they were and loading is already cleared, so
            // scrolling can ask again.
            if (response.errorMessage != null) {
                displayError(response.errorMessage)
                return@observe
            }
            // Rows are cleared only when page 1 arrives, so the old list stays visible while it
            // loads.
            if (page == 1) rows.clear()
            this.page = page
            // With 20 items morePages stays true; with 7, or no data at all, paging ends.
            morePages = response.data?.size == 20
            response.data?.forEach { rows.add(it.title to it.section) }
            view?.findViewById<RecyclerView>(R.id.rvList)?.adapter?.notifyDataSetChanged()
            view?.findViewById<View>(R.id.tvEmptyList)?.setVisible(rows.isEmpty())
        }
    }
}

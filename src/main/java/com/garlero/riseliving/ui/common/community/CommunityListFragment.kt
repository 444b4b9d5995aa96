package com.garlero.riseliving.ui.common.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.CommunityListResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.GetFragmentIntentHelper
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import retrofit2.Call

/**
 * A community tab: the list of the items the server holds (reloaded on refresh, on a new search and when the tab is
 * selected again), or a line saying there is nothing yet.
 */
abstract class CommunityListFragment<T : Any> : BaseFragment() {

    protected val items: ArrayList<T> = arrayListOf()
    protected var searchQuery: String? = null
    private var swipeRefresh: SwipeRefreshLayout? = null

    abstract fun createAdapter(): RecyclerView.Adapter<*>

    abstract fun loadCall(): Call<CommunityListResponse<T>>

    /** Called when [items] has changed. */
    open fun onItemsLoaded() {
        view?.findViewById<RecyclerView>(R.id.rvList)?.adapter?.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_community_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = createAdapter()
        }
        swipeRefresh = view.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).apply { setOnRefreshListener { loadItems() } }
        loadItems()
    }

    /** Opens the item's detail screen, the one its push opens ([category] as the push names it). */
    protected fun openDetail(category: String, id: String?) {
        GetFragmentIntentHelper.getFragment(Bundle().apply {
            putString("category", category)
            putString("service_id", id)
        })?.let { HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, it) }
    }

    fun onTabReselected() {
        loadItems()
    }

    fun cancelSwipeRefresh() {
        swipeRefresh?.isRefreshing = false
    }

    /** The loads started: the answer of a load that a later one replaced is not shown. */
    private var loads = 0

    protected fun loadItems() {
        val load = ++loads
        ApiHelper.enqueueWithRetry(loadCall(), object : OnCallbackListener<CommunityListResponse<T>> {
            override fun onResponse(response: CommunityListResponse<T>?) {
                if (load != loads) return
                cancelSwipeRefresh()
                items.clear()
                response?.data?.let { items.addAll(it) }
                if (view == null) return
                onItemsLoaded()
                view?.findViewById<View>(R.id.tvEmptyList)?.setVisible(items.isEmpty())
            }

            override fun onFailure(call: Call<CommunityListResponse<T>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                if (load != loads) return
                cancelSwipeRefresh()
                if (view != null) {
                    displayError(errorModel?.msg ?: getString(R.string.common_error_message))
                }
            }
        })
    }
}

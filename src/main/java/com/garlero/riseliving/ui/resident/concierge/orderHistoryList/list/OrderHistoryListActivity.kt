/*
 * Loads the user's concierge orders once, with retries, and lists them through
 * CommunityRowAdapter. The list is built from rows, which each response rebuilds before the
 * adapter is told to refresh. The empty-list text is shown when no order remains.
 */
package com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.CommunityListResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.OrderHistoryItem
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.setVisible
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter
import com.garlero.riseliving.ui.util.MathUtil
import retrofit2.Call

/**
 * The user's concierge orders ("My orders" of the profile): each vendor's service with its amount and status.
 */
class OrderHistoryListActivity : BaseActivity() {

    /**
     * Each pair is a title and a detail line. The adapter is given this list, and the callback
     * refills it.
     */
    private val rows = arrayListOf<Pair<String?, String?>>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.fragment_community_list)
        findViewById<RecyclerView>(R.id.rvList).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CommunityRowAdapter(rows)
        }
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getConciergeOrders(), object : OnCallbackListener<CommunityListResponse<OrderHistoryItem>> {
            override fun onResponse(response: CommunityListResponse<OrderHistoryItem>?) {
                // Cleared first, so a second response replaces the orders instead of appending to
                // them.
                rows.clear()
                response?.data?.forEach { order ->
                    val amount = order.amount?.let { "$" + MathUtil.roundAndShowDouble(it, 2) }
                    // listOfNotNull drops the missing parts. For example, an order with no amount
                    // and status "Paid" gets the detail "Paid", and one with neither gets an empty
                    // detail.
                    rows.add("${order.vendorName} · ${order.serviceName}" to listOfNotNull(amount, order.status).joinToString(" · "))
                }
                findViewById<RecyclerView>(R.id.rvList).adapter?.notifyDataSetChanged()
                // A null response or empty data leaves rows empty, so the empty-list text shows.
                findViewById<View>(R.id.tvEmptyList).setVisible(rows.isEmpty())
            }

            override fun onFailure(call: Call<CommunityListResponse<OrderHistoryItem>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // Falls back to the common error text when the error has no message.
                displayErrorSnackBar(errorModel?.msg ?: getString(R.string.common_error_message))
            }
        })
    }
}

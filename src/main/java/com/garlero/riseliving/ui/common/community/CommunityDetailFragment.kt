/*
 * Base for detail screens that load one item of type T from the server. Subclasses supply the
 * Retrofit call for the id and the way to show the result. Once the view is created, the call is
 * queued through ApiHelper with retry. The answer is acted on only while the view still exists,
 * and a missing item or a failure shows an error message.
 */
package com.garlero.riseliving.ui.common.community

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.CommunityItemResponse
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import retrofit2.Call

/**
 * The detail screen of one item (a push notification's or a list's): the item the server holds under the id in the
 * arguments ("service_id", events "CONTENT_ID"), its title, a subtitle and its text.
 */
abstract class CommunityDetailFragment<T : Any> : BaseFragment() {

    abstract fun loadCall(id: String?): Call<CommunityItemResponse<T>>

    /** Shows [item] through [showLines] (and what else the screen has). */
    abstract fun showItem(item: T)

    /**
     * Prefers "service_id" and falls back to "CONTENT_ID". When neither key is present it is null,
     * and that null is passed on to loadCall.
     */
    protected val itemId: String?
        get() = arguments?.getString("service_id") ?: arguments?.getString("CONTENT_ID")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_community_detail, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ApiHelper.enqueueWithRetry(loadCall(itemId), object : OnCallbackListener<CommunityItemResponse<T>> {
            override fun onResponse(response: CommunityItemResponse<T>?) {
                val item = response?.data
                // Answers can arrive after the view is gone; this check keeps showItem and
                // displayError from running then.
                if (this@CommunityDetailFragment.view == null) return
                // A null response or null data counts as an error and shows the generic message.
                if (item != null) showItem(item) else displayError(getString(R.string.common_error_message))
            }

            override fun onFailure(call: Call<CommunityItemResponse<T>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                if (this@CommunityDetailFragment.view != null) {
                    // The server's message is preferred; the retry flag is not read here.
                    displayError(errorModel?.msg ?: getString(R.string.common_error_message))
                }
            }
        })
    }

    /**
     * Each text is set only if the view and that TextView exist; a null value leaves the field
     * empty.
     */
    protected fun showLines(title: String?, subtitle: String?, content: String?) {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = title
        view?.findViewById<TextView>(R.id.tvSubtitle)?.text = subtitle
        view?.findViewById<TextView>(R.id.tvContent)?.text = content
    }
}

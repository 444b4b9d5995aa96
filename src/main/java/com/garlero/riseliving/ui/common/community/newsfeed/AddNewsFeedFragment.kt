/*
 * Checks that both the title and the text are filled in. It then posts them as a map through the
 * resident API with retries. On success it closes itself and announces the new post on the event
 * bus; on failure it shows the server's message or a fallback.
 */
package com.garlero.riseliving.ui.common.community.newsfeed

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.Toast
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.community.CommunityItemResponse
import com.garlero.riseliving.models.common.community.newsfeed.NewsFeedItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import retrofit2.Call

/** The screen to write a news feed post: its title and text, posted, then back to the news feed. */
class AddNewsFeedFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle) = AddNewsFeedFragment().apply { arguments = args }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_news_feed, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnPost).setOnClickListener { post() }
    }

    /**
     * Trimmed text of the EditText with this id, read from the live view.
     */
    private fun field(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun post() {
        // Both fields are trimmed first, so a text made only of spaces counts as empty and is
        // refused.
        if (field(R.id.etTitle).isEmpty() || field(R.id.etContent).isEmpty()) {
            Toast.makeText(context, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        showProgress()
        // The fields are read and trimmed again here, so leading and trailing spaces never reach
        // the server.
        val request = hashMapOf<String, Any?>("title" to field(R.id.etTitle), "content" to field(R.id.etContent))
        // The event kind is "News" here and "Marketplace" in the marketplace form. It is built
        // before the request so that the callback needs no context.
        val update = Event().getNewsPostEventsUpdate(requireContext(), "News")
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addNewsFeed(request), object : OnCallbackListener<CommunityItemResponse<NewsFeedItem>> {
            override fun onResponse(response: CommunityItemResponse<NewsFeedItem>?) {
                hideProgress()
                // The screen is popped before the event is sent. The event itself is deferred to a
                // later turn of the main thread.
                HandleBackStack.popFragment()
                // the community screen, shown again, loads its tab anew as when a new post's push arrives
                Handler(Looper.getMainLooper()).post { EventBus.passEvent(update) }
            }

            override fun onFailure(call: Call<CommunityItemResponse<NewsFeedItem>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                // Once the fragment is detached, getString would throw, so the error is skipped.
                if (!isAdded) return
                displayError(errorModel?.msg ?: getString(R.string.common_error_message))
            }
        })
    }
}

/*
 * When Post is tapped, reads and checks the form fields, then sends them as a map to the resident
 * API with retries. On success it hides the progress, leaves the screen and puts a refresh event
 * on the bus. On failure it shows the server's message or a generic one. Each read of a field goes
 * back to the view, so post() is only valid while the view exists.
 */
package com.garlero.riseliving.ui.common.community.marketplaces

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
import com.garlero.riseliving.models.common.community.marketplace.MarketPlaceItem
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.rxBus.Event
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import retrofit2.Call

/** The screen to offer an item on the marketplace: its title, description and price, then back to the marketplace. */
class AddMarketPlaceFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle) = AddMarketPlaceFragment().apply { arguments = args }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_add_market_place, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btnPost).setOnClickListener { post() }
    }

    /**
     * Returns the trimmed text of the EditText with this id. requireView throws if the view has
     * already been destroyed.
     */
    private fun field(id: Int) = requireView().findViewById<EditText>(id).text.toString().trim()

    private fun post() {
        // "12.5" parses to 12.5, while "" or "abc" give null and are refused below. The
        // description may be left empty.
        val price = field(R.id.etPrice).toDoubleOrNull()
        if (field(R.id.etTitle).isEmpty() || price == null) {
            Toast.makeText(context, R.string.common_field_validator, Toast.LENGTH_SHORT).show()
            return
        }
        // Both callbacks hide this progress again, whichever way the request ends.
        showProgress()
        // The price is sent as the parsed Double, not the typed text, so "12.50" goes out as 12.5.
        val request = hashMapOf<String, Any?>("title" to field(R.id.etTitle), "description" to field(R.id.etDescription), "price" to price)
        // Built before the request because requireContext would throw if it were first called in a
        // callback that runs after this fragment has left.
        val update = Event().getNewsPostEventsUpdate(requireContext(), "Marketplace")
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addMarketPlaceItem(request), object : OnCallbackListener<CommunityItemResponse<MarketPlaceItem>> {
            override fun onResponse(response: CommunityItemResponse<MarketPlaceItem>?) {
                hideProgress()
                HandleBackStack.popFragment()
                // the community screen, shown again, loads its tab anew as when a new post's push arrives
                Handler(Looper.getMainLooper()).post { EventBus.passEvent(update) }
            }

            override fun onFailure(call: Call<CommunityItemResponse<MarketPlaceItem>>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                // The screen may have closed while the request ran, and getString would then
                // throw. In that case the error is not shown.
                if (!isAdded) return
                displayError(errorModel?.msg ?: getString(R.string.common_error_message))
            }
        })
    }
}

/*
 * Plugs valet details into CommunityDetailFragment: loadCall supplies the request for an id, and
 * showItem fills the lines once the item is loaded.
 */
package com.garlero.riseliving.ui.resident.valet.view

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.models.resident.valet.ValetRequest
import com.garlero.riseliving.ui.common.community.CommunityDetailFragment

/** A valet request: the car asked for and where the request stands. */
class ValetDetailsFragment : CommunityDetailFragment<ValetRequest>() {

    companion object {
        fun newInstance(args: Bundle) = ValetDetailsFragment().apply { arguments = args }
    }

    override fun loadCall(id: String?) = App.serverResidentAPI.getValetDetail(id)

    override fun showItem(item: ValetRequest) {
        // The title comes from the bundle given to newInstance, under "title", and is null when
        // absent.
        showLines(arguments?.getString("title"), item.vehicle, item.status)
    }
}

package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A concierge vendor's services for booking that a deep link opens.
 */
class VendorServiceForBookingActivity : BaseActivity() {

    var vendorId: String? = null
    var isDeepLinkRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        vendorId = intent.getStringExtra("service_id")
        isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
    }
}

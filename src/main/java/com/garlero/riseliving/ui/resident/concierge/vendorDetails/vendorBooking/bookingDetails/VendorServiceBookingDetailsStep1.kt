package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The first step of booking a concierge vendor's service that a deep link opens.
 */
class VendorServiceBookingDetailsStep1 : BaseActivity() {

    var serviceId: String? = null
    var vendorId: String? = null
    var isDeepLinkRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        serviceId = intent.getStringExtra("service_id")
        vendorId = intent.getStringExtra("VENDOR_ID")
        isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
    }
}

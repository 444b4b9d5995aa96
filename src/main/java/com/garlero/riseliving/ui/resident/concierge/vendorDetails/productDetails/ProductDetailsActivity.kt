/*
 * Reads the opened product's id from the "service_id" extra, the vendor's id from "VENDOR_ID" and
 * whether a deep link led here. The flag is false when that extra is absent.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A concierge vendor's product that a deep link opens.
 */
class ProductDetailsActivity : BaseActivity() {

    var productId: String? = null
    var vendorId: String? = null
    var isDeepLinkRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productId = intent.getStringExtra("service_id")
        vendorId = intent.getStringExtra("VENDOR_ID")
        isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
    }
}

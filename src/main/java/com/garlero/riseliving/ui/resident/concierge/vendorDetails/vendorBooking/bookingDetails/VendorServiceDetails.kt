/*
 * Shows a vendor booking's cost with and without processing fees. On creation it inflates the
 * layout and calls the resident API's fee calculation through ApiHelper.enqueueWithRetry. The
 * reservation id comes from the launching intent. A callback object, given this activity and the
 * loader flag, fills in the amounts.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.os.Bundle
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.ui.base.BaseActivity

const val CONCIERGE_VENDOR_ID = "CONCIERGE_VENDOR_ID"
/**
 * Intent extra key read in calculateCostWithAmountFees for the reservation id.
 */
const val VENDOR_SERVICE_RESERVATION_ID = "vendor_service_reservation_id"
const val IS_DETAILS_FROM_PUSH = "is_details_from_push"

/**
 * A concierge vendor booking's details: its cost without and with the processing fees.
 */
class VendorServiceDetails : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vendor_service_details)
        // Passing true shows the loader; the callback hides it only when this same flag is true.
        calculateCostWithAmountFees(true)
    }

    private fun calculateCostWithAmountFees(isLoaderVisible: Boolean) {
        // Without the extra it returns before showing progress, so there is no loader left to hide
        // and no request.
        val reservationId = intent.getStringExtra(VENDOR_SERVICE_RESERVATION_ID) ?: return
        if (isLoaderVisible) {
            showProgress()
        }
        ApiHelper.enqueueWithRetry(
            App.serverResidentAPI.calculateCostWithAmountFees(reservationId),
            VendorServiceDetailsCalculateCostWithAmountFeesClosure1x1(isLoaderVisible, this)
        )
    }
}

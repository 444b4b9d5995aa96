/*
 * Loads one vendor service with retries and fills the name, vendor and price. Book calls
 * bookVendorService with the same vendor and service ids. When the response holds a reservation
 * id, it opens VendorServiceDetails with that id and closes this step. Every request shows
 * progress until its callback, and failures show the server's message in a dialog.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.google.gson.JsonObject
import retrofit2.Call

/**
 * The first step of booking a concierge vendor's service that a deep link opens: the service ("service_id" of the
 * vendor "VENDOR_ID") with its vendor and price; "Book" books it and shows the booking in [VendorServiceDetails].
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
        setContentView(R.layout.activity_vendor_service_booking_step1)
        // The listener is set before the load, but Book is only enabled once a service has been
        // shown.
        findViewById<Button>(R.id.btnBook).setOnClickListener { bookService() }
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorService(vendorId, serviceId), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideProgress()
                // A response without "data" leaves the fields empty and Book as it was.
                val service = response?.getAsJsonObject("data") ?: return
                findViewById<TextView>(R.id.tvServiceName).text = service.get("name")?.asString
                findViewById<TextView>(R.id.tvVendorName).text = service.get("vendor_name")?.asString
                // The price is rounded to two decimals after a dollar sign.
                findViewById<TextView>(R.id.tvPrice).text = "$" + MathUtil.roundAndShowDouble(service.get("price").asDouble, 2)
                findViewById<Button>(R.id.btnBook).isEnabled = true
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                errorModel?.msg?.let { showDialogAlert(it, "") }
            }
        })
    }

    private fun bookService() {
        showProgress()
        // Uses the same ids the screen was opened with, not values from the loaded service.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.bookVendorService(vendorId, serviceId), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideProgress()
                // A response without a reservation id keeps the user on this step, with progress
                // hidden.
                val reservationId = response?.getAsJsonObject("data")?.get("_id")?.asString ?: return
                startActivity(Intent(this@VendorServiceBookingDetailsStep1, VendorServiceDetails::class.java)
                    .putExtra(VENDOR_SERVICE_RESERVATION_ID, reservationId))
                // Finishing means back from the booking details does not return to this step.
                finish()
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                errorModel?.msg?.let { showDialogAlert(it, "") }
            }
        })
    }
}

/*
 * Reads the vendor from the intent, loads its services with retries and adds a tappable text line
 * for each one. A tap opens the booking step with the service's id, the vendor and the deep-link
 * flag. Progress shows from the request until either callback.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.util.MathUtil
import com.google.gson.JsonObject
import retrofit2.Call

/**
 * A concierge vendor's services for booking that a deep link opens: each with its price; a service opens
 * [VendorServiceBookingDetailsStep1] to book it.
 */
class VendorServiceForBookingActivity : BaseActivity() {

    var vendorId: String? = null
    var isDeepLinkRedirected = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The vendor's id arrives under the "service_id" key.
        vendorId = intent.getStringExtra("service_id")
        isDeepLinkRedirected = intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        setContentView(R.layout.activity_vendor_service_for_booking)
        showProgress()
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getVendorServices(vendorId), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideProgress()
                val list = findViewById<LinearLayout>(R.id.llServices)
                // Each element of the response's "data" array becomes one line, in array order. A
                // response without "data" adds nothing.
                response?.getAsJsonArray("data")?.map { it.asJsonObject }?.forEach { service ->
                    list.addView(TextView(this@VendorServiceForBookingActivity).apply {
                        text = service.get("name").asString + "   $" + MathUtil.roundAndShowDouble(service.get("price").asDouble, 2)
                        // The padding spaces the lines apart, so each line is its own tap target.
                        setPadding(0, 24, 0, 24)
                        setOnClickListener {
                            // Passes the deep-link flag on, so the booking step knows the flow
                            // began at a deep link. There, "service_id" carries the service's _id.
                            startActivity(Intent(this@VendorServiceForBookingActivity, VendorServiceBookingDetailsStep1::class.java)
                                .putExtra("service_id", service.get("_id").asString).putExtra("VENDOR_ID", vendorId)
                                .putExtra("DEEP_LINK_REDIRECTED", isDeepLinkRedirected))
                        }
                    })
                }
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                // An error without a message closes the progress and shows no dialog.
                errorModel?.msg?.let { showDialogAlert(it, "") }
            }
        })
    }
}

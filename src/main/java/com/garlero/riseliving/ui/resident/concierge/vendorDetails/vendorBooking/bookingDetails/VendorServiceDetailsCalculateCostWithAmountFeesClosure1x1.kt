/*
 * Writes the fee calculation result into VendorServiceDetails' cost views, each prefixed with "$"
 * and rounded to two places by MathUtil. It keeps whether the request showed the loader. Both
 * success and failure hide the loader only under that flag, so the progress opened by the activity
 * is closed on either path.
 */
package com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails

import android.widget.TextView
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.concierge.CalculateCostWithAmountFeesResponse
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.MathUtil
import retrofit2.Call

class VendorServiceDetailsCalculateCostWithAmountFeesClosure1x1 internal constructor(
    private val isLoaderVisible: Boolean,
    private val details: VendorServiceDetails,
) : OnCallbackListener<CalculateCostWithAmountFeesResponse> {

    override fun onResponse(response: CalculateCostWithAmountFeesResponse?) {
        // A null response or a null amount leaves that TextView's text unchanged. Each amount is
        // handled on its own, so one can be set without the other.
        response?.amountWithoutFees?.let {
            val mFee = "$" + MathUtil.roundAndShowDouble(it, 2)
            details.findViewById<TextView>(R.id.tvCost).text = mFee
        }
        response?.amountWithProcessingFees?.let {
            val mFee = "$" + MathUtil.roundAndShowDouble(it, 2)
            details.findViewById<TextView>(R.id.tvCostWithFees).text = mFee
        }
        if (isLoaderVisible) {
            details.hideProgress()
        }
    }

    /**
     * On failure the cost views keep their previous text, and no error is shown here.
     */
    override fun onFailure(
        call: Call<CalculateCostWithAmountFeesResponse>,
        errorModel: ErrorModel?,
        isRetryOption: Boolean,
    ) {
        if (isLoaderVisible) {
            details.hideProgress()
        }
    }
}

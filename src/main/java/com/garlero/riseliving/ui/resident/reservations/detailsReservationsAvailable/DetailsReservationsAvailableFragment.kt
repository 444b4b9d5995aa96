/*
 * Shows one amenity's hourly price ranges and the free times of a chosen day, and starts their
 * booking. onViewCreated reads the amenity from the local database by its id argument and the
 * ranges from the arguments. loadFreeTimes then fetches the free times of day, a Calendar the date
 * picker changes in place, and showFreeTimes turns each free time into a button. A button starts
 * the payment screen for result BOOKING, and onActivityResult then pushes the booking's details or
 * reloads the same day.
 */
package com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.reservation.details.ReservationsBookingDetailsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.TimeUtil
import com.google.gson.Gson
import com.google.gson.JsonObject
import retrofit2.Call
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * A calendar amenity ("amenity_id"): the hourly prices of its time ranges ("range_prices") and its free times on a
 * day (today first; tapping the day picks another). A free time is booked and paid in [SpecifyAmountActivity]; its
 * "View details" opens the booking's details.
 */
class DetailsReservationsAvailableFragment : BaseFragment() {

    /**
     * Starts at the current moment; only its date is formatted and sent, so the time of day has no
     * effect.
     */
    private val day: Calendar = Calendar.getInstance()
    private var availableReservationsItem: AvailableReservationsItem? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_details_reservations_available, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is null when the stored object of that id is not an AvailableReservationsItem. The
        // title then stays empty and the free-times request carries a null id.
        availableReservationsItem = dbHelper.getObjectById(arguments?.getString("amenity_id"), AvailableReservationsItem()) as? AvailableReservationsItem
        view.findViewById<TextView>(R.id.tvTitle).text = availableReservationsItem?.amenityDisplayName
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val rangePrices = arguments?.getSerializable("range_prices") as? ArrayList<RangePriceResponse> ?: arrayListOf()
        view.findViewById<RecyclerView>(R.id.rvRangePrices).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = RangePriceAdapter(ArrayList(rangePrices))
        }
        view.findViewById<TextView>(R.id.tvDay).setOnClickListener {
            // Calendar months and the picker's months are both zero-based, so they pass straight
            // through.
            DatePickerDialog(requireContext(), { _, year, month, dayOfMonth ->
                day.set(year, month, dayOfMonth)
                loadFreeTimes()
            }, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH)).show()
        }
        loadFreeTimes()
    }

    private fun loadFreeTimes() {
        // Also called from the picker and from onActivityResult. Without a view there is nothing
        // to fill, so no request is made.
        val view = view ?: return
        view.findViewById<TextView>(R.id.tvDay).text = SimpleDateFormat("EEEE MMMM d", Locale.getDefault()).format(day.time)
        // The previous day's buttons are removed before the request, so they never show under the
        // new date.
        view.findViewById<LinearLayout>(R.id.llFreeTimes).removeAllViews()
        showProgress()
        // The date is sent as yyyy-MM-dd in Locale.US, so its digits do not follow the phone's
        // language, along with the phone's time zone id.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.getAmenityFreeTimes(availableReservationsItem?.id,
            SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.time), TimeZone.getDefault().id), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideProgress()
                // showFreeTimes relies on requireView and requireContext, so a reply arriving
                // after the fragment left its activity is dropped. A reply without a data array
                // shows the empty text.
                if (isAdded) showFreeTimes(response?.getAsJsonArray("data")?.map { it.asJsonObject } ?: emptyList())
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayError(errorModel?.msg)
            }
        })
    }

    private fun showFreeTimes(freeTimes: List<JsonObject>) {
        val list = requireView().findViewById<LinearLayout>(R.id.llFreeTimes)
        requireView().findViewById<TextView>(R.id.tvNoFreeTimes).visibility = if (freeTimes.isEmpty()) View.VISIBLE else View.GONE
        for (freeTime in freeTimes) {
            val timeFrom = freeTime.get("timefrom").asString
            val timeTo = freeTime.get("timeto").asString
            val price = freeTime.get("price").asDouble
            list.addView(Button(requireContext()).apply {
                // The doubled dollar sign prints a literal dollar sign in front of the price,
                // which roundAndShowDouble gives with 2 decimal places.
                text = "${TimeUtil.getTimeFromServerTime(timeFrom, context)} - " +
                    "${TimeUtil.getTimeFromServerTime(TimeUtil.addMinutesToTime12h(1, timeTo), context)}   $${MathUtil.roundAndShowDouble(price, 2)}"
                setOnClickListener {
                    // Started from the fragment, so the result returns to its onActivityResult
                    // under BOOKING. The paid and total amounts are both the slot's price, and the
                    // server times pass on unconverted.
                    @Suppress("DEPRECATION")
                    this@DetailsReservationsAvailableFragment.startActivityForResult(Intent(context, SpecifyAmountActivity::class.java)
                        .putExtra("PAY_FROM", "reservation")
                        .putExtra("paid_amount", price)
                        .putExtra("total_amount", price)
                        .putExtra("AVAILABLE_RESERVATION_OBJECT", Gson().toJson(availableReservationsItem))
                        .putExtra("TIME_FROM_SERVER", timeFrom)
                        .putExtra("TIME_TO_SERVER", timeTo)
                        .putExtra("USERID", dataManager.userId)
                        .putExtra("UNIT_NUMBER", dataManager.unitNumber)
                        .putExtra("UNITS_ID", dataManager.unitsId), BOOKING)
                }
            })
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled payments change nothing.
        if (requestCode != BOOKING || resultCode != Activity.RESULT_OK) return
        if (data?.getBooleanExtra("RESERVATION_BOOKING_VIEW_DETAILS", false) == true) {
            data.getBundleExtra("RESERVATION_BOOKING_DETAILS_BUNDLE")?.let {
                // The details open on the stack of whichever menu is active, so back returns to
                // this fragment.
                HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), ReservationsBookingDetailsFragment.newInstance(it))
            }
        } else {
            // Without the details flag, the same day is loaded again.
            loadFreeTimes()
        }
    }

    companion object {
        private const val BOOKING = 3

        /**
         * The bundle should carry amenity_id and range_prices, both read in onViewCreated.
         */
        fun newInstance(bundle: Bundle): DetailsReservationsAvailableFragment =
            DetailsReservationsAvailableFragment().apply { arguments = bundle }
    }
}

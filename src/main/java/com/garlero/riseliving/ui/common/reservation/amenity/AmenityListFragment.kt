/*
 * Loads the property's amenities as raw JSON and builds a plain LinearLayout of TextView rows.
 * Each amenity is parsed into two models, and the booking model is saved to the database for later
 * booking screens. A calendar amenity becomes one tappable row that opens its free times in the
 * active menu's back stack. A non-calendar amenity becomes a heading followed by one tappable row
 * per item, each saved and each opening the details activity.
 */
package com.garlero.riseliving.ui.common.reservation.amenity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.Amenity
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.DetailsReservationsAvailableFragment
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.DetailsNonCalendarAmenityActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import retrofit2.Call

/**
 * The property's amenities, loaded from the server and stored as the booking screens read them: a calendar amenity
 * opens its free times, an item of a non-calendar amenity its details. With "NON_CALENDAR_AMENITY" (the staff's
 * entry) only the non-calendar amenities and their items are listed.
 */
class AmenityListFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_amenity_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showProgress()
        // Requests the amenities of the property id stored in dataManager.
        ApiHelper.enqueueWithRetry(App.appComponent.getServerAPI().getAmenities(dataManager.propertyId), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                hideProgress()
                // Skipped once the fragment is detached, because showAmenities calls requireView
                // and requireContext, which would throw. A missing "data" array gives an empty
                // list, which just clears the rows.
                if (isAdded) showAmenities(response?.getAsJsonArray("data")?.map { it.asJsonObject } ?: emptyList())
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayError(errorModel?.msg)
            }
        })
    }

    /**
     * Clears the rows first, so calling this again replaces the list instead of appending.
     */
    private fun showAmenities(amenities: List<JsonObject>) {
        val gson = Gson()
        val list = requireView().findViewById<LinearLayout>(R.id.llAmenities)
        list.removeAllViews()
        val nonCalendarOnly = arguments?.getBoolean("NON_CALENDAR_AMENITY") == true
        for (json in amenities) {
            // The same JSON is read twice, as Amenity for isCalendar, id and booking type, and as
            // AvailableReservationsItem for storage and the display name.
            val amenity = gson.fromJson(json, Amenity::class.java)
            val availableReservationsItem = gson.fromJson(json, AvailableReservationsItem::class.java)
            // In staff mode calendar amenities are skipped before saving, so they are neither
            // stored nor listed.
            if (nonCalendarOnly && amenity.isCalendar == true) continue
            dbHelper.saveObjectToDB(availableReservationsItem)
            // Only non-calendar amenities get a heading style; an isCalendar of null also counts
            // as non-calendar.
            addRow(list, availableReservationsItem.amenityDisplayName, amenity.isCalendar != true)
            if (amenity.isCalendar == true) {
                // Gson returns null for a missing "range_prices", so the fallback gives an empty
                // list.
                val rangePrices: ArrayList<RangePriceResponse> =
                    gson.fromJson(json.get("range_prices"), object : TypeToken<ArrayList<RangePriceResponse>>() {}.type) ?: arrayListOf()
                // The row just added by addRow is the last child.
                list.getChildAt(list.childCount - 1).setOnClickListener {
                    HandleBackStack.addFragmentAndBackStack(HandleBackStack.getActiveMenu(), DetailsReservationsAvailableFragment.newInstance(Bundle().apply {
                        putString("amenity_id", amenity.id)
                        putString("booking_type", amenity.bookingType)
                        putSerializable("range_prices", rangePrices)
                    }))
                }
            } else {
                // A missing "items" array gives no rows under the heading.
                val items: List<AmenityNonCalendarItem> =
                    gson.fromJson(json.get("items"), object : TypeToken<List<AmenityNonCalendarItem>>() {}.type) ?: emptyList()
                for (item in items) {
                    dbHelper.saveObjectToDB(item)
                    addRow(list, item.name, false).setOnClickListener {
                        startActivity(Intent(requireContext(), DetailsNonCalendarAmenityActivity::class.java)
                            .putExtra("amenity_id", amenity.id)
                            .putExtra("amenity_non_calendar_sub_item_id", item.id))
                    }
                }
            }
        }
    }

    /** A row of the list: an amenity's name as a heading, or a name to tap. */
    private fun addRow(list: LinearLayout, text: String?, isHeading: Boolean): TextView =
        TextView(requireContext()).apply {
            this.text = text
            // Padding values are in pixels, not dp.
            setPadding(0, 24, 0, 24)
            if (isHeading) setTextAppearance(android.R.style.TextAppearance_Medium)
            list.addView(this)
        }

    companion object {
        fun newInstance(bundle: Bundle): AmenityListFragment = AmenityListFragment().apply { arguments = bundle }
    }
}

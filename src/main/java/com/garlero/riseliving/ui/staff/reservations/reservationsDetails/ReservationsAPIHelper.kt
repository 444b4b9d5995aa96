/*
 * Both calls build a request, send it through ApiHelper.enqueueWithRetry and answer through a
 * listener. bookItem uses BookingListener and addReservations uses AddReservationsListener.
 * bookItem passes the server's message and reservation id through as they are. addReservations
 * reads a raw JsonObject: a response with no "data" object counts as a failure, and missing fields
 * in "data" fall back to defaults. dbHelper is state shared by the whole object and is set through
 * setDBHelper.
 */
package com.garlero.riseliving.ui.staff.reservations.reservationsDetails

import android.content.Context
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AddReservationsRequest
import com.garlero.riseliving.models.staff.units.BookItemRequest
import com.garlero.riseliving.models.staff.units.BookItemResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.util.data.DBHelper
import com.google.gson.JsonObject
import retrofit2.Call
import java.util.TimeZone

/**
 * Booking calls of the amenities, shared by the resident and staff screens: an item of a non-calendar amenity for a
 * unit, and a resident's reservation, which the back end reserves and charges to the chosen card.
 */
object ReservationsAPIHelper {

    /**
     * Each request calls exactly one of these two methods.
     */
    interface BookingListener {
        fun onProcessSuccess(message: String?, reservationId: String?)
        fun onProcessFail(message: String?)
    }

    /** Books the item of a non-calendar amenity for the unit. */
    fun bookItem(
        amenityId: String?,
        subItemId: String?,
        userId: String?,
        unitNumber: String?,
        unitsId: String?,
        bookingListener: BookingListener
    ) {
        ApiHelper.enqueueWithRetry(
            App.appComponent.getServerAPI().bookAmenityItem(amenityId, subItemId, BookItemRequest(userId, unitNumber, unitsId)),
            object : OnCallbackListener<BookItemResponse> {
                override fun onResponse(response: BookItemResponse?) {
                    // A null response still counts as success, with a null message and a null
                    // reservation id.
                    bookingListener.onProcessSuccess(response?.message, response?.reservationId)
                }

                override fun onFailure(call: Call<BookItemResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    bookingListener.onProcessFail(errorModel.msg)
                }
            })
    }

    // Rent payments

    private var dbHelper: DBHelper? = null

    /**
     * On success chargeId is "" when the server sends none, and amountToPay falls back to the
     * requested total.
     */
    interface AddReservationsListener {
        fun onProcessSuccess(message: String?, reservationId: String?, chargeId: String, amountToPay: Double)
        fun onProcessFail(message: String?, apiErrorData: String)
    }

    fun setDBHelper(dbHelper: DBHelper) {
        this.dbHelper = dbHelper
    }

    fun addReservations(
        context: Context,
        totalAmount: Double,
        staffNotes: String?,
        timeFrom: String?,
        timeTo: String?,
        userId: String?,
        unitNumber: String?,
        unitsId: String?,
        isPaid: Boolean,
        item: AvailableReservationsItem?,
        listener: AddReservationsListener,
        selectedCardId: String
    ) {
        // timezone is the device's default zone id, for example "Europe/Paris"; isPaid becomes
        // isAddChargeRequired.
        val request = AddReservationsRequest().apply {
            amenityId = item?.id
            propertyId = App.dataManager.propertyId
            totalPrice = totalAmount
            reservationNote = staffNotes
            timefrom = timeFrom
            timeto = timeTo
            timezone = TimeZone.getDefault().id
            this.userId = userId
            this.unitNumber = unitNumber
            this.unitsId = unitsId
            isAddChargeRequired = isPaid
            gatewayCardId = selectedCardId
        }
        // Sent through App.serverResidentAPI, whereas bookItem uses the appComponent server API.
        ApiHelper.enqueueWithRetry(App.serverResidentAPI.addReservation(request), object : OnCallbackListener<JsonObject> {
            override fun onResponse(response: JsonObject?) {
                val data = response?.getAsJsonObject("data")
                // A null response also ends up here; its text is then "null", and the listener
                // gets a generic message.
                if (data == null) {
                    listener.onProcessFail(context.getString(R.string.common_something_went_wrong), response.toString())
                } else {
                    // message comes from the top level, while the other fields come from "data".
                    // takeUnless skips JSON nulls so asString and asDouble are never called on
                    // them. For example, with totalAmount 25.0, a "data" of
                    // {"reservation_id":"12","charge_id":null} gives ("12", "", 25.0).
                    listener.onProcessSuccess(
                        response.get("message")?.asString, data.get("reservation_id")?.takeUnless { it.isJsonNull }?.asString,
                        data.get("charge_id")?.takeUnless { it.isJsonNull }?.asString ?: "", data.get("amount_to_pay")?.takeUnless { it.isJsonNull }?.asDouble ?: totalAmount
                    )
                }
            }

            override fun onFailure(call: Call<JsonObject>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                // errorModel may be null here, which gives a null message and "" as the error
                // data.
                listener.onProcessFail(errorModel?.msg, errorModel?.errorResponse ?: "")
            }
        })
    }
}

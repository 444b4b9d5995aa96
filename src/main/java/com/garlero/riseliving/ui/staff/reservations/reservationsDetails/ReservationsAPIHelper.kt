package com.garlero.riseliving.ui.staff.reservations.reservationsDetails

import com.garlero.riseliving.App
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.staff.units.BookItemRequest
import com.garlero.riseliving.models.staff.units.BookItemResponse
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener

import retrofit2.Call

/**
 * Booking calls of the amenities, shared by the resident and staff screens.
 */
object ReservationsAPIHelper {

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
                    bookingListener.onProcessSuccess(response?.message, response?.reservationId)
                }

                override fun onFailure(call: Call<BookItemResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                    bookingListener.onProcessFail(errorModel.msg)
                }
            })
    }
}

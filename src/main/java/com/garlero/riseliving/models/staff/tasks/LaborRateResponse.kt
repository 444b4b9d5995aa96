package com.garlero.riseliving.models.staff.tasks

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The hourly labor rate of a staff member or an assignment group. */
class LaborRateResponse {

    /**
     * data or rate is null when no rate comes back. Neither falls back to zero.
     */
    @Expose
    @SerializedName("data")
    var data: LaborRate? = null

    class LaborRate {
        @Expose
        @SerializedName("rate")
        var rate: Float? = null
    }
}

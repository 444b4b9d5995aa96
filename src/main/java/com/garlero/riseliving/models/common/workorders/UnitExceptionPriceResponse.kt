/*
 * Holds an API reply with a message and, under the JSON key `data`, the rate, tax and markup of a
 * unit exception price. Each of these three numbers starts at 0 when it is absent.
 */
package com.garlero.riseliving.models.common.workorders

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UnitExceptionPriceResponse {

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var unitExceptionData: UnitExceptionData? = null

    class UnitExceptionData {
        @SerializedName("rate")
        @Expose
        var rate: Float = 0F

        @SerializedName("tax")
        @Expose
        var tax: Float = 0F

        @SerializedName("markup")
        @Expose
        var markup: Float = 0F
    }
}

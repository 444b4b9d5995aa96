/*
 * Gson reads the reply to an elevator call into these fields by their named keys; a key the reply
 * lacks leaves its field null.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CallElevatorResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    /**
     * The field is named msg but is read from the key "message".
     */
    @SerializedName("message")
    @Expose
    var msg: String? = null

    @SerializedName("call_elevator")
    @Expose
    var callElevator: CallElevator? = null

    class CallElevator {
        @SerializedName("current_floor")
        @Expose
        var currentFloor: String? = null

        @SerializedName("destination_floor")
        @Expose
        var destinationFloor: String? = null
    }
}

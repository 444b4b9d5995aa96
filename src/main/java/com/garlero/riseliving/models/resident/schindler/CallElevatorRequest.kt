/*
 * Request body asking for an elevator: the terminal id, the floor id and the NFC flag.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CallElevatorRequest {
    @SerializedName("terminal_id")
    @Expose
    var terminalId: String? = null

    @SerializedName("floor_id")
    @Expose
    var floorId: String? = null

    /**
     * The capitalised property name doesn't matter on the wire, because Gson writes it under the
     * key "nfc".
     */
    @SerializedName("nfc")
    @Expose
    var NFC: Boolean? = null
}

/*
 * Gson fills this from a door access reply: an error message, or the door items listed under the
 * key "data".
 */
package com.garlero.riseliving.models.resident.doorAccess

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DoorBeaconAccessResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    @SerializedName("data")
    @Expose
    var doorList: ArrayList<DoorBeaconItem>? = null
}

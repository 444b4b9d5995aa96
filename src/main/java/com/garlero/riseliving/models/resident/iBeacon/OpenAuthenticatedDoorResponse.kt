/*
 * Gson fills this from the reply to a door-open call: an error message and the id of the door.
 */
package com.garlero.riseliving.models.resident.iBeacon

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OpenAuthenticatedDoorResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    @SerializedName("door_id")
    @Expose
    var doorId: String? = null
}

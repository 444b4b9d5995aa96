/*
 * Gson fills this with an error message or the user's recent elevator calls, listed under the key
 * "data".
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RecentElevatorResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    @SerializedName("data")
    @Expose
    var data: List<RecentElevatorItem>? = null
}

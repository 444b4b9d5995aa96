/*
 * Gson fills this from the floor list reply: an error message, a message, and the floors, each an
 * id and a name.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FloorResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    /**
     * Read from the JSON key "message", although the property is named msg.
     */
    @SerializedName("message")
    @Expose
    var msg: String? = null

    @SerializedName("floor_list")
    @Expose
    var floorList: List<Floor>? = null

    class Floor {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}

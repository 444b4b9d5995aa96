/*
 * Gson fills this from the terminal list reply: an error message, a message, and terminals nested
 * inside the "data" object.
 */
package com.garlero.riseliving.models.resident.schindler

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class TerminalResponse {
    @SerializedName("error_message")
    @Expose
    var errorMessage: String? = null

    @SerializedName("message")
    @Expose
    var msg: String? = null

    @SerializedName("data")
    @Expose
    var data: Data? = null

    /**
     * Reach the list through data?.terminalList, and without "data" in the reply both are null.
     */
    class Data {
        @SerializedName("terminal_list")
        @Expose
        var terminalList: List<Terminal>? = null
    }

    class Terminal {
        @SerializedName("id")
        @Expose
        var id: String? = null

        @SerializedName("name")
        @Expose
        var name: String? = null
    }
}

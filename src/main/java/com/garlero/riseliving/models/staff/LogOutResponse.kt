/*
 * Response to a logout call that keeps only the server's "msg" text.
 */
package com.garlero.riseliving.models.staff

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LogOutResponse {
    @SerializedName("msg")
    @Expose
    var message: String = ""
}

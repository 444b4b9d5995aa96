package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a profile, settings or password change: its code (200 when done) and message.
 */
class UpdateUserProfileResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}

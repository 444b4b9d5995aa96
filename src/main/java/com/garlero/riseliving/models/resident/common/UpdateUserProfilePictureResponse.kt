package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/**
 * The server's answer to a new avatar: its code (200 when stored) and message.
 */
class UpdateUserProfilePictureResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}

package com.garlero.riseliving.models.resident.common

import com.google.gson.annotations.SerializedName

/**
 * A new avatar: the picture as base64 JPEG.
 */
class UpdateUserProfilePictureRequest {
    @SerializedName("token")
    var token: String? = null

    @SerializedName("user_id")
    var userId: String? = null

    @SerializedName("imagedata")
    var imagedata: String? = null
}

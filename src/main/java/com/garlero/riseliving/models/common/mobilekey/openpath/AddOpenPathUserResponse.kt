package com.garlero.riseliving.models.common.mobilekey.openpath

import com.google.gson.annotations.SerializedName

/* The app server's answer to an OpenPath registration or mobile-token request */
class AddOpenPathUserResponse {
    @SerializedName("data")
    var openPathData: OpenPathData? = null

    @SerializedName("msg")
    var msg: String? = null

    class OpenPathData {
        @SerializedName("token")
        var token: String? = null
    }
}

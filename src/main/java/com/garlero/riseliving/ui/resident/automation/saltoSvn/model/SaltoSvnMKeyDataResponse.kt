package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.SerializedName

/* The server's Salto SVN mobile key of the user (on registration or refresh) */
class SaltoSvnMKeyDataResponse {
    @SerializedName("data")
    var saltoMkeyData: SaltoSvnMkeyData? = null

    @SerializedName("action")
    var action: String? = null

    @SerializedName("msg")
    var msg: String? = null

    class SaltoSvnMkeyData {
        @SerializedName("mobile_key")
        var mobileKey: String? = null

        /**
         * Gson keeps the field's default when "expire_at" is absent, so 0 means no expiry was
         * sent.
         */
        @SerializedName("expire_at")
        var expireAt: Long = 0
    }
}

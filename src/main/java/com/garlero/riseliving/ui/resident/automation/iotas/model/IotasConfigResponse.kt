package com.garlero.riseliving.ui.resident.automation.iotas.model

import com.google.gson.annotations.SerializedName

/* The app server's answer with the property's IOTAS app (client id and secret of the OAuth link) */
class IotasConfigResponse {
    @SerializedName("data")
    var iotasConfig: IotasConfig? = null

    class IotasConfig {
        @SerializedName("client_id")
        var clientId: String? = null

        @SerializedName("client_secret")
        var clientSecret: String? = null
    }
}

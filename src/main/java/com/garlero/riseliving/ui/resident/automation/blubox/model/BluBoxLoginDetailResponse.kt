package com.garlero.riseliving.ui.resident.automation.blubox.model

import com.google.gson.annotations.SerializedName

/* The user's BluSKY sign-in, as the app server hands it out */
class BluBoxLoginDetailResponse {
    @SerializedName("data")
    var loginData: LoginData? = null

    class LoginData {
        @SerializedName("email")
        var email: String? = null

        @SerializedName("password")
        var password: String? = null
    }
}

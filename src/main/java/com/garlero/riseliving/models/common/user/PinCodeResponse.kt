package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName

/**
 * The user's new package pin code.
 */
class PinCodeResponse {
    @SerializedName("pin_code")
    var pinCode: String? = null
}

package com.garlero.riseliving.models.resident.payments

import com.google.gson.annotations.SerializedName

/**
 * The answer to a change of the default payment source.
 */
class AddCardResponse {
    @SerializedName("code")
    var code: Int? = null

    @SerializedName("message")
    var message: String? = null
}

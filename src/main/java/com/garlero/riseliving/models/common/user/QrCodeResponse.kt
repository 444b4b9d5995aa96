package com.garlero.riseliving.models.common.user

import com.google.gson.annotations.SerializedName

/**
 * The text of the user's QR code (it expires; the profile screen asks again).
 */
class QrCodeResponse {
    @SerializedName("data")
    var qrCodeData: QrCodeData? = null

    class QrCodeData {
        @SerializedName("qr_code_text")
        var qrCodeText: String? = null
    }
}

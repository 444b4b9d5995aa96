package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.SerializedName

/* The server's answer to a remote unlock, with the list position of the lock it was asked for */
class UnlockDeviceResponse {
    var itemPosition: Int = -1

    var errorMessage: String? = null

    @SerializedName("msg")
    var msg: String? = null
}

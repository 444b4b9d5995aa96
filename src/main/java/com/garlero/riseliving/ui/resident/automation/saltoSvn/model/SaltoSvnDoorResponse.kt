package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.SerializedName

/* The server's Salto SVN doors of the user, or the answer to a remote opening */
class SaltoSvnDoorResponse {
    @SerializedName("data")
    var saltoSvnDoorList: ArrayList<SaltoSvnDoor>? = null

    @SerializedName("msg")
    var msg: String? = null
}

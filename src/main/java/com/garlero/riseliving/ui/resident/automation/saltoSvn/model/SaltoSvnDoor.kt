package com.garlero.riseliving.ui.resident.automation.saltoSvn.model

import com.google.gson.annotations.SerializedName

/* A Salto SVN door the user may open remotely */
class SaltoSvnDoor {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null
}

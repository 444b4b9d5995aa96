package com.garlero.riseliving.ui.resident.automation.schlage.model

import com.google.gson.annotations.SerializedName
import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/* A Schlage lock: online (from the server, with the user's BLE payload for it) or nearby (found over BLE) */
open class SchlageDevice : RealmObject() {
    @PrimaryKey
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("is_lock")
    var isLock: Boolean? = null

    @SerializedName("ble_payload")
    var blePayload: String? = null
}

package com.garlero.riseliving.ui.resident.automation.schlage.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/* A Schlage lock: online (from the server) or nearby (found over BLE) */
open class SchlageDevice : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var isLock: Boolean? = null
}

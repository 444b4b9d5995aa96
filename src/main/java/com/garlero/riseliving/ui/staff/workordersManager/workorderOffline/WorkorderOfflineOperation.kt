package com.garlero.riseliving.ui.staff.workordersManager.workorderOffline

import io.realm.RealmObject

/** A start, close or reopen of a work order made offline, kept until it is sent (1 start, 2 close, 3 reopen). */
open class WorkorderOfflineOperation : RealmObject() {
    var amountDue: Float? = null
    var amountPaid: Float? = null
    var notes: String? = null
    var closureType: String? = null
    var operationType: Int = 0
    var timeMs: Long = 0
    var serviceId: String = ""
}

package com.garlero.riseliving.ui.resident.automation.openpath.model

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/* The OpenPath provision and start answers of a user, kept for the lock feedback */
open class OpenPathData : RealmObject() {
    @PrimaryKey
    var id: String? = null
    var userId: String? = null
    var organisationId: String? = null
    var provisionResponse: String? = null
    var startResponse: String? = null
}

package com.garlero.riseliving.ui.resident.assignments.addAssignment

import io.realm.RealmList
import io.realm.RealmObject

/** An assignment category to pick (search form, new assignment), kept in the database for the new assignment's steps. */
open class CategoryAssignments() : RealmObject() {
    var name: String = ""
    var id: String = ""
    var selected: Boolean = false
    var isResidentFacing: Boolean? = null
    var customFields: RealmList<String>? = null

    constructor(name: String, id: String, selected: Boolean, isResidentFacing: Boolean?, customFields: List<String>?) : this() {
        this.name = name
        this.id = id
        this.selected = selected
        this.isResidentFacing = isResidentFacing
        this.customFields = customFields?.let { RealmList<String>().apply { addAll(it) } }
    }
}

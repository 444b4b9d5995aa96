package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey

/** An assignment of the list, kept in the database for the offline list ([userType]: whose list, resident or staff). */
open class Assignments : RealmObject() {

    @PrimaryKey
    @Expose
    @SerializedName("_id")
    var id: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("assignment_category")
    var assignmentCategory: String? = null

    @Expose
    @SerializedName("service_number")
    var serviceNumber: String? = null

    @Expose
    @SerializedName("status")
    var status: Boolean? = null

    @Expose
    @SerializedName("created")
    var created: String? = null

    var userType: String? = null

    /** The list's "loading more" row. */
    @Transient
    var showLoading: Boolean = false
}

package com.garlero.riseliving.ui.common.assignments.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** A page of assignments (`api/assignments`), or the error that kept it. */
class AssignmentListResponse {

    @Expose
    @SerializedName("data")
    var assignmentsList: List<Assignments>? = null

    var errorMessage: String? = null
}

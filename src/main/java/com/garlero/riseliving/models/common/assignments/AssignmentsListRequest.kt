package com.garlero.riseliving.models.common.assignments

/** The criteria of a page of assignments (or of one assignment, by [assignmentId]). */
class AssignmentsListRequest {
    var unitsId: String? = null
    var startdate: String? = null
    var enddate: String? = null
    var assignmentCategoryId: String? = null
    var serviceNumber: String? = null
    /** true: open assignments, false: closed ones, null: both. */
    var assignmentStatus: Boolean? = null
    var pageNumber: Int? = null
    var assignmentId: String? = null
}

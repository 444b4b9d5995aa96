package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import com.garlero.riseliving.models.common.VisitInfo

/**
 * What the user asked for on a visit of the pass list: a picker for one of its fields, another pass type, or its removal.
 */
sealed class VisitState {
    class StartTime(val info: VisitInfo) : VisitState()
    class EndTime(val info: VisitInfo) : VisitState()
    class SpecificDate(val info: VisitInfo) : VisitState()
    class StartDate(val info: VisitInfo) : VisitState()
    class EndDate(val info: VisitInfo) : VisitState()
    class PassType(val info: VisitInfo) : VisitState()
    class DeleteVisit(val info: VisitInfo) : VisitState()
    object Idle : VisitState()
}

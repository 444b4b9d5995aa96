package com.garlero.riseliving.ui.resident.visitors.visitorsDetails

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A visitor's details; its content is not in the first commit. A visitor push reloads it (onContentLoadStart) while it is in front.
 */
class VisitorsDetailsActivity : BaseActivity()

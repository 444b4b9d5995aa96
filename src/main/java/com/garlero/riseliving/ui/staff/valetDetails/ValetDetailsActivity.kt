package com.garlero.riseliving.ui.staff.valetDetails

import com.garlero.riseliving.ui.base.BaseActivity

/**
 * A valet request's details for staff; its content is not in the first commit. A valet push reloads it (onContentLoadStart) while it is in front.
 */
class ValetDetailsActivity : BaseActivity()

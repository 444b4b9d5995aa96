package com.garlero.riseliving.ui.resident.events.addEvent

import com.garlero.riseliving.ui.base.BaseActivity

/** The screen to add an event (its form is not in the first commit). */
class NewEventActivity : BaseActivity()

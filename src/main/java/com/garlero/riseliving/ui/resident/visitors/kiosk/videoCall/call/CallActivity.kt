package com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call

import androidx.appcompat.app.AppCompatActivity

/**
 * The visitor kiosk's video call screen (its call comes in with the visitors' issue); the app keeps it as the
 * current activity while paused.
 */
class CallActivity : AppCompatActivity()

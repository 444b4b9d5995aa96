package com.garlero.riseliving.models.common

/**
 * Whether the screen may be captured: the profile screen is secure until it opens a screen that may be.
 */
enum class ScreenshotState {
    Disabled, Enabled, Idle
}

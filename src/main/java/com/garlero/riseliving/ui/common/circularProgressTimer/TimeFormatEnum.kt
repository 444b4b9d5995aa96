package com.garlero.riseliving.ui.common.circularProgressTimer

/**
 * The unit of a timer's total time and interval.
 */
enum class TimeFormatEnum(val millis: Long) {
    SECONDS(1000L)
}

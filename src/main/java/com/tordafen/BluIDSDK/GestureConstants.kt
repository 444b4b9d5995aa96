package com.tordafen.BluIDSDK

// In-range gesture: signal samples are kept for a sliding window, averaged in groups and must keep rising
object GestureConstants {
    const val INRANGE_SLIDING_WINDOW_IN_MILLISEC: Long = 5000L
    const val INRANGE_SAMPLE_AVERAGE_COUNT: Int = 3
    const val INRANGE_RAMP_UP_AVERAGE_MIN_COUNT: Int = 3
    const val INRANGE_RAMP_UP_DEVIATION: Int = 1
}

package com.garlero.riseliving

import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Holds the Firebase Analytics instance the analytics events are sent to.
 */
object AnalyticsApplication {
    lateinit var firebaseAnalytics: FirebaseAnalytics
}

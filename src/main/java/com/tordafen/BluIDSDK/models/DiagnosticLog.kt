/*
 * A titled, timestamped diagnostic entry with information text and log text.
 */
package com.tordafen.BluIDSDK.models

data class DiagnosticLog(
    val title: String,
    val timestamp: Long,
    val information: String,
    val logs: String
)

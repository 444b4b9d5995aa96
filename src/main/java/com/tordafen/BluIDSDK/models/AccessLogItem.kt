/*
 * One recorded access attempt: its time, outcome, card, key set and device MAC.
 */
package com.tordafen.BluIDSDK.models

data class AccessLogItem(
    val timestamp: ULong,
    val status: AccessStatus,
    val cardID: String,
    val keysetID: String,
    val deviceMac: String,
    val offlineTimestamp: ULong? = null
)

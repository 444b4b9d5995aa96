package com.tordafen.BluIDSDK.models

// Readers weaker than rssi (dBm) are ignored; results are refreshed every interval ms and readers not seen for as long drop out
data class ScanFilter(
    val rssi: Int,
    val interval: Long
)

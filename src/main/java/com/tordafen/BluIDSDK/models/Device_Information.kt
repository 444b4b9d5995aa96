package com.tordafen.BluIDSDK.models

// A BluPOINT reader seen in a scan; id is its Bluetooth address
data class Device_Information(
    val id: String,
    val name: String?,
    var signalStrength: Int,
    var lastReported: Long,
    val tapSettings: GenericBLESettings?,
    val twistSettings: GenericBLESettings?,
    val rangeSettings: GenericBLESettings?
)

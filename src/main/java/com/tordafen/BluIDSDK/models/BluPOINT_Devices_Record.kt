package com.tordafen.BluIDSDK.models

// The BluPOINTs seen at one moment
data class BluPOINT_Devices_Record(
    val devices: ArrayList<Device_Information>,
    val sampled: Long
)

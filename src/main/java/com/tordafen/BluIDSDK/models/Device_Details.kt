package com.tordafen.BluIDSDK.models

// What a connected BluPOINT tells about itself
data class Device_Details(
    val keySetID: String,
    val macAddress: String
)

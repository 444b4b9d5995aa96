package com.tordafen.BluIDSDK.models

// Outcome of a command sent to a BluPOINT
data class BLEResponse(
    val peripheral: String,
    val error: BluIDSDKErrorType
)

package com.tordafen.BluIDSDK.models

// An SDK error; code is the HTTP status when the error came from the BluB0X cloud
data class BluIDSDKError(
    val type: BluIDSDKErrorType,
    val message: String? = null,
    val code: Int = 0
)

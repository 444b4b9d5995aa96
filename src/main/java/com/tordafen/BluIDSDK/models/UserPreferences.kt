package com.tordafen.BluIDSDK.models

// The user's hands-free settings
data class UserPreferences(
    var allowAccess: AllowAccessType = AllowAccessType.foreground,
    var enableTap: Boolean = false,
    var enableTwist: Boolean = false,
    var enableWave: Boolean = false,
    var enableRange: Boolean = false,
    var enableVibrate: Boolean = false,
    var enableSuccess: Boolean = false,
    var enableFailure: Boolean = false
)

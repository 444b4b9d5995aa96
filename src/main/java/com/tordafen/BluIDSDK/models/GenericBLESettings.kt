package com.tordafen.BluIDSDK.models

// A gesture setting a BluPOINT advertises: on/off and the signal strength (dBm) it needs
data class GenericBLESettings(
    var enabled: Boolean,
    var power: Int
)

package com.tordafen.BluIDSDK

/**
 * A const val is inlined into callers, so changing it needs their rebuild.
 */
object Integrator_Constants {
    // Firmware type of a BluPOINT's BLE stack image, which is installed before the application image
    const val FIRMWARE_STACK_GUID = "5a4e6b1c-3f2d-4e8a-9b7c-1d2e3f4a5b6c"
}

package com.tordafen.BluIDSDK.api

// Firmware update state of a connected BluPOINT: during an update the reader restarts and the link may drop safely
internal class FirmwareUpdater {
    var m_isSafeDisconnect: Boolean = false
}

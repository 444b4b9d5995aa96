package com.tordafen.BluIDSDK.utils

import android.bluetooth.BluetoothGatt
import com.tordafen.BluIDSDK.api.BluPOINTAPI
import kotlinx.coroutines.CoroutineScope

/**
 * Represents the handling of a GATT disconnection event.
 *
 * @param bluPOINTAPI The [BluPOINTAPI] instance holding the firmware updater.
 * @param bluec The [BLECentral] instance responsible for BLE communication.
 * @param m_connectedAddress The Bluetooth address of the disconnected device.
 * @param gatt The [BluetoothGatt] instance representing the GATT connection with the peripheral.
 */
internal class BLECentralOnConnectionStateChangeClosure3x5x2(
    private val bluPOINTAPI: BluPOINTAPI,
    private val bluec: BLECentral,
    private val m_connectedAddress: String,
    private val gatt: BluetoothGatt
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the GATT disconnection handling.
     *
     * Unless the firmware updater marks a safe disconnect, this function removes the device from the
     * connected devices and closes the GATT connection. It then invokes the manual disconnect and
     * disconnect callbacks.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // While the firmware updater flags a safe disconnect, the device entry and the GATT handle
        // are both left in place.
        if (!bluPOINTAPI.m_firmwareUpdater.m_isSafeDisconnect) {
            // The entry is removed before the GATT is closed.
            bluec.m_connectedDevice.remove(m_connectedAddress)
            gatt.close()
        }
        // Both callbacks fire in either branch, after cleanup when cleanup happens.
        bluec.onManualDisconnect?.invoke(true)
        bluec.m_disconnectCallback?.invoke(m_connectedAddress)
    }
}

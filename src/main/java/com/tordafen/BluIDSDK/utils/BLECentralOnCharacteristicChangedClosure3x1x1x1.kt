package com.tordafen.BluIDSDK.utils

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import kotlinx.coroutines.CoroutineScope

/**
 * Represents the handling of a BLE characteristic change notification.
 *
 * This class is responsible for processing characteristic change notifications received from a BLE peripheral.
 *
 * @param bluec The [BLECentral] instance responsible for BLE communication.
 * @param gatt The [BluetoothGatt] instance representing the GATT connection to the peripheral.
 * @param characteristic The [BluetoothGattCharacteristic] that has changed its value.
 */
internal class BLECentralOnCharacteristicChangedClosure3x1x1x1(
    private val bluec: BLECentral,
    private val gatt: BluetoothGatt,
    private val characteristic: BluetoothGattCharacteristic
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs the characteristic change notification handler.
     *
     * This function is called to handle the characteristic change notification received from the BLE peripheral.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The timestamp is read when this coroutine body runs, not when the closure is built, so
        // any delay before dispatch is not reflected in the value passed along.
        bluec.postponeNotificationHandler(
            gatt,
            characteristic,
            System.currentTimeMillis()
        )
    }
}

/*
 * Coroutine body that waits briefly, then asks the central to connect again to the same GATT
 * device, reusing the original connect and disconnect callbacks.
 */
package com.tordafen.BluIDSDK.utils

import android.app.Activity
import android.bluetooth.BluetoothGatt

import com.tordafen.BluIDSDK.models.Device_Details

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class BLECentralOnConnectionStateChangeClosure3x7x1x1x1(
    private val central: BLECentral,
    private val gatt: BluetoothGatt,
    private val activity: Activity,
    private val connectCB: (connected: Boolean, deviceInfo: Device_Details?) -> Unit,
    private val disconnectCB: (deviceAddress: String) -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // small delay before reconnect
        delay(200L)

        // The address is read from the GATT handle's device, and the application context is passed
        // instead of the activity.
        central.connectDevice(
            gatt.device.address,
            activity.applicationContext,
            connectCB,
            disconnectCB
        )
    }
}

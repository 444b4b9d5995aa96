package com.tordafen.BluIDSDK.utils

import android.bluetooth.le.ScanResult
import com.tordafen.BluIDSDK.models.BLEPeripheral
import kotlinx.coroutines.CoroutineScope

/**
 * Handles the result of a Bluetooth Low Energy (BLE) scan.
 *
 * This class stores the scanned device in the BLECentral instance and sends the updated scan results.
 *
 * @param bluec The BLECentral instance responsible for managing BLE communication.
 * @param result The scan result containing information about a discovered BLE device.
 * @see BLECentral
 */
internal class BLECentralOnScanResultClosure2x2(
    private val bluec: BLECentral,
    private val result: ScanResult
) : suspend (CoroutineScope) -> Unit {

    /**
     * Handles the scan result by updating the list of scanned devices and sending the results.
     *
     * It acquires a lock on the `m_scannedDevicesLock` while updating the list of
     * scanned devices. After updating the list, it calls the `sendScannedResult` method to send
     * the updated scan results. It then runs the BLE discovery scanner.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The lock covers only the map write.
        bluec.m_scannedDevicesLock.lock()
        // Keyed by device address, so a repeated result for the same device replaces its earlier
        // entry instead of adding a second one.
        bluec.m_scannedDevices[result.device.address] = BLEPeripheral(result)
        bluec.m_scannedDevicesLock.unlock()
        // Sending results and rescanning run after the lock is released.
        bluec.sendScannedResult()
        bluec.bleDiscoveryScanner()
    }
}

package com.tordafen.BluIDSDK.utils

import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Represents a timer task for Bluetooth Low Energy (BLE) scanning.
 *
 * This class extends [TimerTask] and runs the BLE scanning and related operations in a coroutine.
 *
 * @param bluec The [BLECentral] instance responsible for BLE communication.
 */
class BLECentralOnScanResultInlinedTimerTaskClosure2x1(private val bluec: BLECentral) : TimerTask() {

    /**
     * The main execution block for the timer task.
     *
     * This method is called by the timer. It launches a coroutine in the [Dispatchers.Default] context
     * to perform BLE scanning and related operations.
     *
     * It calls the following methods on the [BLECentral] instance:
     * - [removeInactiveDevices]: Removes inactive devices from the list.
     * - [sendScannedResult]: Sends the scan results.
     * - [bleDiscoveryScanner]: Runs the BLE discovery scanner.
     */
    override fun run() {
        // A new scope is created on each tick and not kept, so run returns at once without holding
        // the timer thread. The launched job cannot be cancelled from here.
        CoroutineScope(Dispatchers.Default).launch {
            // Pruning comes first, so the list sent next already excludes devices just removed.
            bluec.removeInactiveDevices()
            bluec.sendScannedResult()
            bluec.bleDiscoveryScanner()
        }
    }
}

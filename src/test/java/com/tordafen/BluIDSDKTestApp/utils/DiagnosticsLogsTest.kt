/*
 * Checks, under Robolectric, that DiagnosticsLogs builds a report naming the phone's Bluetooth
 * power, the OS name, the readers a BLE scan has seen, and lines written to the log file. The test
 * starts the diagnostics' device collection, then starts discovery, advertises a reader named
 * "Lobby" and writes a log line. It then polls the report until the reader shows up.
 */
package com.tordafen.BluIDSDKTestApp.utils

import com.tordafen.BluIDSDK.BluIDTestRig
import com.tordafen.BluIDSDK.await
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.ScanFilter
import com.tordafen.BluIDSDK.utils.BLECentral
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiagnosticsLogsTest {
    private val rig = BluIDTestRig()
    private val central = BLECentral().also { it.m_context = rig.activity.applicationContext }

    @After
    fun tearDown() {
        // Stops the discovery the test started before the rig is closed.
        central.stopDiscovery()
        rig.close()
    }

    @Test
    fun diagnosticsReportPhoneBluetoothVisibleReadersAndTheLogFile() = runBlocking {
        val diagnostics = DiagnosticsLogs(BluIDSDK_Environment.QA, rig.activity, central)
        diagnostics.startFetchingVisibleDevices()
        central.discoverDevices(ScanFilter(-80, 60_000)) {}
        rig.advertise(rig.scanResult("CC:00:00:00:00:01", -60, name = "Lobby"))
        PrintLogger.logFile("", "Credentials Transfered")

        // await retries the block while it yields null, so the report is fetched again until it
        // lists the reader as "name : address".
        val log = await(what = "visible reader") {
            runBlocking { diagnostics.fetchDiagnosticLogs() }.takeIf { it.information.contains("Lobby : CC:00:00:00:00:01") }
        }
        assertTrue(log.information, log.information.contains("Bluetooth Power: ON"))
        assertTrue(log.information, log.information.contains("OS Name: Android VANILLA_ICE_CREAM"))
        assertTrue(log.logs, log.logs.contains("Credentials Transfered"))
    }
}

/*
 * Covers discovery and manual credential transfer in the BluID SDK, with the rig injecting
 * advertisements and FakeBluPoint answering the GATT commands. A transfer result is null on
 * success and otherwise an error with a BluIDSDKErrorType. The failure cases check that type and,
 * where relevant, the access log and that nothing was granted, then check that a later transfer to
 * a normal reader still succeeds. Transfers that follow an earlier one go through
 * transferWhenFree, which retries while the SDK answers DEVICE_BUSY.
 */
package com.tordafen.BluIDSDK

import android.content.Intent
import com.tordafen.BluIDSDK.database.AccessLogsDB
import com.tordafen.BluIDSDK.models.AccessStatus
import com.tordafen.BluIDSDK.models.AllowAccessType
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.Device_Information
import com.tordafen.BluIDSDK.models.GenericBLESettings
import com.tordafen.BluIDSDK.models.ScanFilter
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Reader discovery and manual unlock through the SDK's BLE central; Robolectric's Bluetooth shadows are the radio
@RunWith(RobolectricTestRunner::class)
class BluIDSDKUnlockTest {
    private val rig = BluIDTestRig()

    @After
    fun tearDown() = rig.close()

    // The SDK stays busy until the previous transfer has wound down
    private fun transferWhenFree(address: String) = await(what = "SDK free") {
        // transferCredential returns null on success, and await treats null as not ready; wrapping
        // the result in a one-element list makes a success non-null, and the trailing [0] unwraps
        // it.
        listOf(runBlocking { rig.sdk.transferCredential(address) }).takeIf { it[0]?.type != BluIDSDKErrorType.DEVICE_BUSY }
    }[0]

    @Test
    fun discoveryReportsTheBluPointsOfTheScanThatPassTheFilter() = runBlocking {
        val seen = AtomicReference<ArrayList<Device_Information>>()
        // A null return means discovery started; the filter's -80 drops the reader heard at -90
        // below.
        assertNull(rig.sdk.startDeviceDiscovery(ScanFilter(-80, 60_000)) { seen.set(it) })

        rig.advertise(rig.scanResult("AA:00:00:00:00:01", -90))
        rig.advertise(rig.scanResult("AA:00:00:00:00:02", -60, tap = GenericBLESettings(true, -55)))
        // singleOrNull keeps await polling until the list holds exactly one reader.
        val door = await(what = "door list") { seen.get()?.singleOrNull() }

        assertEquals("AA:00:00:00:00:02", door.id)
        // The name is the scanResult default, read back from the advertisement; the tap settings
        // survive the round trip through the manufacturer data, and twist was left disabled.
        assertEquals("Door AA:00:00:00:00:02", door.name)
        assertEquals(-60, door.signalStrength)
        assertEquals(GenericBLESettings(true, -55), door.tapSettings)
        assertEquals(false, door.twistSettings?.enabled)
    }

    @Test
    fun readersNotHeardWithinTheIntervalDropOutOfTheDoorList() = runBlocking {
        val seen = AtomicReference<ArrayList<Device_Information>>()
        // With a 300 ms interval and no further advertisements, the reader should appear in the
        // list and then vanish from it.
        rig.sdk.startDeviceDiscovery(ScanFilter(-80, 300)) { seen.set(it) }
        rig.advertise(rig.scanResult("AA:00:00:00:00:03", -60))
        await(what = "door list") { seen.get()?.singleOrNull() }

        assertEquals(emptyList<Device_Information>(), await(what = "reader gone") { seen.get()?.takeIf { it.isEmpty() } })
    }

    @Test
    fun manualUnlockWritesTheMatchingCredentialAndLogsTheGrant() = runBlocking {
        rig.signInWithMobileCard()
        val reader = FakeBluPoint(rig, "AA:00:00:00:00:10")

        // No error means the credential was written and granted.
        assertNull(rig.sdk.transferCredential(reader.address))

        assertEquals(listOf(BluIDTestRig.CARD_NUMBER), reader.grantedCards)
        val log = AccessLogsDB(rig.activity.applicationContext).getLogs()!!.single()
        assertEquals(AccessStatus.granted, log.status)
        assertEquals(BluIDTestRig.KEYSET, log.keysetID)
        // This MAC is the one FakeBluPoint returns in its device information answer.
        assertEquals("10:20:30:40:50:60", log.deviceMac)
        // The single GATT the SDK opened to the reader is disconnected again after the transfer.
        assertFalse(shadowOf(rig.adapter.getRemoteDevice(reader.address)).bluetoothGatts.single().let { shadowOf(it).isConnected })
    }

    @Test
    fun readerRefusingTheCredentialOrHoldingAnotherKeySetIsReported() = runBlocking {
        rig.signInWithMobileCard()

        // This reader's key set key is not KEY, so the sealed credential fails to decrypt, the
        // reader refuses, and the refusal is logged as denied.
        val wrongKey = FakeBluPoint(rig, "AA:00:00:00:00:20", keySetKey = ByteArray(16))
        assertEquals(BluIDSDKErrorType.ACCESS_DENIED, rig.sdk.transferCredential(wrongKey.address)?.type)
        assertEquals(AccessStatus.denied, AccessLogsDB(rig.activity.applicationContext).getLogs()!!.last().status)

        // A reader whose key set the resident holds no card for is reported as NOT_FOUND.
        val otherSite = FakeBluPoint(rig, "AA:00:00:00:00:21", keySetId = "11111111-2222-3333-4444-555555555555")
        assertEquals(BluIDSDKErrorType.NOT_FOUND, transferWhenFree(otherSite.address)?.type)

        // a reader without key set, then the SDK must not stay busy
        val unset = FakeBluPoint(rig, "AA:00:00:00:00:22", keySetId = null)
        assertEquals(BluIDSDKErrorType.NOT_FOUND, transferWhenFree(unset.address)?.type)
        // A normal reader after these failures must succeed, which shows the SDK did not stay
        // busy.
        assertNull(transferWhenFree(FakeBluPoint(rig, "AA:00:00:00:00:23").address))
    }

    @Test
    fun disconnectsAndUnknownDevicesEndTheTransferWithAnError() = runBlocking {
        rig.signInWithMobileCard()

        val notBluPoint = FakeBluPoint(rig, "AA:00:00:00:00:30").apply { behaviour = FakeBluPoint.Behaviour.NOT_A_BLUPOINT }
        // NOT_A_BLUPOINT offers only a service with a random UUID, so the SDK finds no BluPOINT
        // service and reports a connect failure.
        assertEquals(BluIDSDKErrorType.DEVICE_CONNECT_FAILURE, rig.sdk.transferCredential(notBluPoint.address)?.type)

        val garbled = FakeBluPoint(rig, "AA:00:00:00:00:31").apply { behaviour = FakeBluPoint.Behaviour.GARBLED_INFORMATION }
        // GARBLED_INFORMATION answers the device information request with three bytes, too short
        // to hold a key set and a MAC.
        assertEquals(BluIDSDKErrorType.DEVICE_INVALID_RESPONSE, transferWhenFree(garbled.address)?.type)

        val dropping = FakeBluPoint(rig, "AA:00:00:00:00:32").apply { behaviour = FakeBluPoint.Behaviour.DROP_ON_TRANSFER }
        // For a link dropped mid-transfer, the test checks only that some error is returned.
        assertNotNull(transferWhenFree(dropping.address))
        assertTrue(dropping.grantedCards.isEmpty())

        val reader = FakeBluPoint(rig, "AA:00:00:00:00:33")
        assertNull(transferWhenFree(reader.address))
        assertEquals(listOf(BluIDTestRig.CARD_NUMBER), reader.grantedCards)
    }

    @Test
    fun bluetoothOffAndMissingCardsAreReportedWithoutConnecting() = runBlocking {
        val reader = FakeBluPoint(rig, "AA:00:00:00:00:40")
        // The user is not signed in, so there is no card to send and the error comes before any
        // connection.
        assertEquals(BluIDSDKErrorType.NOT_FOUND, rig.sdk.transferCredential(reader.address)?.type)

        // Switching the shadow adapter off makes both transfer and discovery fail with
        // BLUETOOTH_POWER_OFF.
        shadowOf(rig.adapter).setEnabled(false)
        assertEquals(BluIDSDKErrorType.BLUETOOTH_POWER_OFF, rig.sdk.transferCredential(reader.address)?.type)
        assertEquals(BluIDSDKErrorType.BLUETOOTH_POWER_OFF, rig.sdk.startDeviceDiscovery(ScanFilter(-80, 2000L)) {}?.type)
        assertFalse(rig.sdk.isBluetoothTurnedON)
    }

    @Test
    fun screenOffStopsHandsFreeUnlessAccessIsAllowedAlways() {
        assertTrue(rig.sdk.isBluetoothAuthorized)
        // With allowAccess foreground, a screen-off broadcast through the rig's observer, the same
        // one passed to the SDK, stops the authenticator.
        rig.sdk.saveUserPreferences(rig.sdk.getUserPreferences()!!.apply { allowAccess = AllowAccessType.foreground })
        rig.sdk.startGestureBasedAuthentication()
        assertTrue(rig.sdk.m_isAuthenticatorStarted)

        rig.observer.onReceive(rig.activity, Intent(Intent.ACTION_SCREEN_OFF))
        assertFalse(rig.sdk.m_isAuthenticatorStarted)

        // With allowAccess always, screen off leaves the authenticator running.
        rig.sdk.saveUserPreferences(rig.sdk.getUserPreferences()!!.apply { allowAccess = AllowAccessType.always })
        rig.sdk.startGestureBasedAuthentication()
        rig.observer.onReceive(rig.activity, Intent(Intent.ACTION_SCREEN_OFF))
        assertTrue(rig.sdk.m_isAuthenticatorStarted)
    }
}

/*
 * Builds what the BluID tests share: a BluSkyServer, a Robolectric activity, the Bluetooth adapter
 * switched on with scan and connect permissions granted, and a BluIDSDK whose cloud URL points at
 * that server. Tests inject advertisements with scanResult and advertise, and they poll for
 * asynchronous outcomes with await. They also place FakeBluPoint readers that answer the SDK's
 * GATT connections by decrypting the transferred credential. Each test creates one rig and must
 * call close, which stops the SDK's scanning and gesture work, stops the server and clears the
 * cloud URL property.
 */
package com.tordafen.BluIDSDK

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.SystemClock
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.CredentialType
import com.tordafen.BluIDSDK.models.GenericBLESettings
import com.tordafen.BluIDSDK.models.UserCredentials
import com.tordafen.BluIDSDK.utils.CommonsUtils
import com.tordafen.BluIDSDK.utils.DeviceStateObserver
import java.nio.ByteBuffer
import java.util.concurrent.CopyOnWriteArrayList
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import stubs.server.BluSkyServer

// The parts the BluID tests share: the stand-in cloud, an activity, Bluetooth switched on, the SDK as the app sets it up
internal class BluIDTestRig {
    companion object {
        const val EMAIL = "resident@example.com"
        const val PASSWORD = "s3cret"
        const val PERSON_ID = "person-42"
        const val KEYSET = "3f2a6c1e-8d4b-4f7a-9e21-5b6c7d8e9f01"
        const val CARD_NUMBER = 4321
        /**
         * The card's 16-byte AES key, computed from each byte's index; FakeBluPoint uses it as its
         * default key set key.
         */
        val KEY = ByteArray(16) { (it * 7 + 3).toByte() }
    }

    /**
     * 3600 is the token lifetime that login reports as expiresIn.
     */
    val server = BluSkyServer(3600)
    val activity: Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    val adapter: BluetoothAdapter =
        (activity.applicationContext.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * Kept so tests can deliver screen broadcasts to the same observer the SDK was built with.
     */
    val observer = DeviceStateObserver()
    val sdk: BluIDSDK

    init {
        // Set before the SDK is constructed, and cleared in close.
        System.setProperty(GlobalProperties.CLOUD_URL_PROPERTY, server.url())
        shadowOf(adapter).setEnabled(true)
        // These are the runtime permissions Bluetooth scanning and connecting need; granting them
        // lets isBluetoothAuthorized report true.
        shadowOf(activity.application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT
        )
        // Registers the login used by signInWithMobileCard and by the cloud tests.
        server.addUser(EMAIL, PASSWORD, PERSON_ID)
        sdk = BluIDSDK(BluIDSDK_Environment.QA, activity, observer)
    }

    // The cloud issues the resident a mobile card for KEYSET; the app logs in and syncs it
    fun signInWithMobileCard() = runBlocking {
        server.issueMobileCredential(PERSON_ID, "Main door", 12, CARD_NUMBER, KEYSET, 1, KEY)
        sdk.login(UserCredentials(EMAIL, PASSWORD))
        sdk.syncPersonCardsByID(PERSON_ID, CredentialType.TordaFenMobile)
    }

    fun close() {
        // Stops gesture authentication and discovery before the server, then clears the property
        // so the next rig sets its own URL.
        sdk.stopGestureBasedAuthentication()
        sdk.stopDeviceDiscovery()
        server.stop()
        System.clearProperty(GlobalProperties.CLOUD_URL_PROPERTY)
    }

    // An advertisement of a BluPOINT as the SDK's own CommonsUtils.muxBLESettings encodes its gesture settings
    fun scanResult(
        address: String, rssi: Int,
        tap: GenericBLESettings = GenericBLESettings(false, -60),
        twist: GenericBLESettings = GenericBLESettings(false, -60),
        range: GenericBLESettings = GenericBLESettings(false, -60),
        name: String = "Door $address"
    ): ScanResult {
        // Builds two advertising structures, each starting with a length byte that counts the type
        // byte plus the data. The first is manufacturer-specific data (0xFF): the 16-bit id low
        // byte first, then one settings byte each for tap, twist and range, so its length is 6.
        // The second is the complete local name (0x09); for "Door AA:00:00:00:00:02", 22 name
        // bytes give a length byte of 23.
        val id = GlobalProperties.BLUPOINT_MANUFACTURER_ID
        val nameBytes = name.toByteArray()
        val advertisement = byteArrayOf(
            6, 0xFF.toByte(), (id and 0xFF).toByte(), (id shr 8).toByte(),
            CommonsUtils.muxBLESettings(tap), CommonsUtils.muxBLESettings(twist), CommonsUtils.muxBLESettings(range),
            (nameBytes.size + 1).toByte(), 0x09
        ) + nameBytes
        // The timestamp is the current elapsed real time, so the result looks freshly heard.
        return ScanResult(
            adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(advertisement), rssi, SystemClock.elapsedRealtimeNanos()
        )
    }

    fun advertise(result: ScanResult) {
        // Delivers the result to each callback the SDK registered on the shadow scanner, with
        // callback type 1, ScanSettings.CALLBACK_TYPE_ALL_MATCHES.
        shadowOf(adapter.bluetoothLeScanner).scanCallbacks.forEach { it.onScanResult(1, result) }
    }
}

/**
 * Polls value every 10 ms and returns its first non-null result, or fails once timeoutMs has
 * passed. Null means not yet, so callers wrap any result that may legitimately be null.
 */
internal fun <T> await(timeoutMs: Long = 10_000, what: String = "condition", value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        value()?.let { return it }
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
    // fail already throws; this line only gives the function an ending the Kotlin type checker
    // accepts, since fail is a Java void method.
    throw AssertionError()
}

/**
 * A BluPOINT reader played through Robolectric's Bluetooth shadows. It answers the SDK's commands: device information
 * (its key set and MAC) and credential transfer, which it grants when the credential decrypts under its key set's key.
 */
internal class FakeBluPoint(
    private val rig: BluIDTestRig,
    val address: String,
    private val keySetId: String? = BluIDTestRig.KEYSET,
    private val keySetKey: ByteArray = BluIDTestRig.KEY
) {
    enum class Behaviour { NORMAL, NOT_A_BLUPOINT, GARBLED_INFORMATION, DROP_ON_TRANSFER }

    /**
     * Read at connection time and at each write, so tests can change it between transfers.
     */
    var behaviour = Behaviour.NORMAL
    /**
     * Card numbers of granted transfers; they are added on the GATT callback path and read by the
     * test thread, hence the copy-on-write list.
     */
    val grantedCards = CopyOnWriteArrayList<Int>()
    /**
     * The raw commands the reader refused.
     */
    val deniedTransfers = CopyOnWriteArrayList<ByteArray>()

    init {
        // The shadow calls connect whenever the SDK opens a GATT connection to this address.
        shadowOf(rig.adapter.getRemoteDevice(address)).setGattConnectionInterceptor { gatt -> connect(gatt) }
    }

    private fun connect(gatt: BluetoothGatt) {
        val shadow = shadowOf(gatt)
        val notify = BluetoothGattCharacteristic(
            GlobalProperties.BLUPOINT_NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ
        )
        // Only a BluPOINT exposes the service with the write and notify characteristics.
        if (behaviour != Behaviour.NOT_A_BLUPOINT) {
            val service = BluetoothGattService(GlobalProperties.BLUPOINT_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY)
            service.addCharacteristic(
                BluetoothGattCharacteristic(
                    GlobalProperties.BLUPOINT_WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE
                )
            )
            service.addCharacteristic(notify)
            shadow.addDiscoverableService(service)
        } else {
            shadow.addDiscoverableService(BluetoothGattService(java.util.UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY))
        }
        // Wraps the SDK's callback: connection and discovery events pass straight through, and
        // each write is answered as a notification on the notify characteristic.
        val central = shadow.gattCallback
        shadow.setGattCallback(object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) =
                central.onConnectionStateChange(gatt, status, newState)

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) = central.onServicesDiscovered(gatt, status)

            @Deprecated("Deprecated in Java")
            override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
                val command = characteristic.value
                // Command 0x02 is the credential transfer; DROP_ON_TRANSFER disconnects instead of
                // answering.
                if (command[0] == 0x02.toByte() && behaviour == Behaviour.DROP_ON_TRANSFER) {
                    gatt.disconnect()
                    return
                }
                @Suppress("DEPRECATION")
                notify.value = answer(command)
                @Suppress("DEPRECATION")
                central.onCharacteristicChanged(gatt, notify)
            }
        })
        // Reports the connection only after the wrapping callback is installed, so every later
        // event goes through it.
        shadow.notifyConnection(address)
    }

    /**
     * 0x01 requests device information; any other command is treated as a transfer.
     */
    private fun answer(command: ByteArray): ByteArray = when (command[0]) {
        // GARBLED_INFORMATION returns three bytes. Otherwise the answer is status 0x00, the
        // 16-byte key set (16 zero bytes when keySetId is null) and six MAC bytes that the logs
        // show as 10:20:30:40:50:60, 24 bytes in all.
        0x01.toByte() -> if (behaviour == Behaviour.GARBLED_INFORMATION) byteArrayOf(0x01, 0x00, 0x05) else {
            val keySet = keySetId?.let { CommonsUtils.uuidToBytes(it) } ?: ByteArray(16)
            byteArrayOf(0x01, 0x00) + keySet + byteArrayOf(0x10, 0x20, 0x30, 0x40, 0x50, 0x60)
        }
        else -> {
            // keyset (16) | key index (1) | salt (8) | IV (12) + AES-GCM sealed credential
            val sealed = command.copyOfRange(26, command.size)
            // Decryption fails under a different key or on altered data, and runCatching turns
            // that failure into null.
            val credential = runCatching {
                Cipher.getInstance("AES/GCM/NoPadding").run {
                    init(Cipher.DECRYPT_MODE, SecretKeySpec(keySetKey, "AES"), GCMParameterSpec(128, sealed.copyOfRange(0, 12)))
                    doFinal(sealed.copyOfRange(12, sealed.size))
                }
            }.getOrNull()
            // A transfer is granted only when decryption succeeds and the key set in bytes 1 to 16
            // matches this reader's; the card number is the big-endian int at offset 4 of the
            // plaintext.
            if (credential != null && CommonsUtils.parseUUID(command.copyOfRange(1, 17)) == keySetId) {
                grantedCards.add(ByteBuffer.wrap(credential).getInt(4))
                // Status 0x00 grants; 0x01 refuses.
                byteArrayOf(0x02, 0x00)
            } else {
                deniedTransfers.add(command)
                byteArrayOf(0x02, 0x01)
            }
        }
    }
}

/*
 * Sends commands to one connected reader over GATT and waits for each answer. sendCommand holds a
 * mutex, parks a CompletableDeferred in m_response, writes the command and waits up to the
 * response timeout. onNotification completes that deferred with the reader's bytes, and
 * onSoftDisconnect completes it with null. The opcode and status are checked before
 * deviceInformation or transferCredentialsCCM use the data, and failures come back as a
 * BluIDSDKError rather than an exception.
 */
package com.tordafen.BluIDSDK.api

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import com.tordafen.BluIDSDK.GlobalProperties
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.DeviceInformationResponse
import com.tordafen.BluIDSDK.models.Device_Details
import com.tordafen.BluIDSDK.utils.CommonsUtils
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Commands to one connected BluPOINT over GATT. A command is written to the write characteristic as
 * [opcode, payload...]; the reader answers on the notify characteristic with [opcode, status, data...].
 */
class BluPOINTAPI internal constructor(internal val m_gatt: BluetoothGatt) {
    companion object {
        internal const val OPCODE_DEVICE_INFORMATION: Byte = 0x01
        internal const val OPCODE_TRANSFER_CREDENTIALS: Byte = 0x02
        /**
         * Status 0x00 means success and 0x01 denial; any other status is reported as
         * DEVICE_FAILURE.
         */
        internal const val STATUS_OK: Byte = 0x00
        internal const val STATUS_DENIED: Byte = 0x01
    }

    var m_transferLogCB: ((String) -> Unit)? = null
    var onSoftDisconnect: (() -> Unit)? = null
    var onSoftConnect: ((Boolean) -> Unit)? = null
    internal val m_firmwareUpdater = FirmwareUpdater()

    private val m_commandLock = Mutex()
    /**
     * Volatile because notifications and disconnects complete it from outside the coroutine that
     * sets it.
     */
    @Volatile
    private var m_response: CompletableDeferred<ByteArray?>? = null

    init {
        // A dropped link answers the command in flight with nothing
        onSoftDisconnect = { m_response?.complete(null) }
    }

    suspend fun deviceInformation(): DeviceInformationResponse {
        val response = sendCommand(OPCODE_DEVICE_INFORMATION, ByteArray(0))
        if (response.error != null) return DeviceInformationResponse(response.error, null)
        val data = response.data
        // The data after the two header bytes must hold 16 key set bytes and a 6-byte MAC, 22 in
        // all; any bytes past that are ignored.
        if (data.size < 22) return DeviceInformationResponse(BluIDSDKError(BluIDSDKErrorType.DEVICE_INVALID_RESPONSE), null)
        val keySet = data.copyOfRange(0, 16)
        // A reader without a key set reports 16 zero bytes
        val keySetID = if (keySet.all { it == 0.toByte() }) "" else CommonsUtils.parseUUID(keySet)
        // Each MAC byte becomes two upper-case hex digits, so the bytes 0x0A and 0xFF give 0A:FF.
        val mac = data.copyOfRange(16, 22).joinToString(":") { String.format("%02X", it) }
        return DeviceInformationResponse(null, Device_Details(keySetID, mac))
    }

    suspend fun transferCredentialsCCM(keySetID: String, keyIndex: Int, salt: ByteArray, credentials: ByteArray): BluIDSDKError? {
        // Payload order is the key set bytes, one byte of keyIndex (its low 8 bits only, so 257
        // sends 1), the salt, then the credentials.
        val payload = CommonsUtils.uuidToBytes(keySetID) + byteArrayOf(keyIndex.toByte()) + salt + credentials
        val response = sendCommand(OPCODE_TRANSFER_CREDENTIALS, payload)
        // Logs COMPLETED when the reader answered OK, otherwise the error's type.
        m_transferLogCB?.invoke("Reader answered: ${response.error?.type ?: BluIDSDKErrorType.COMPLETED}")
        return response.error
    }

    // Called by BLECentral with each notification of the reader
    internal fun onNotification(value: ByteArray) {
        m_response?.complete(value)
    }

    private class Response(val error: BluIDSDKError?, val data: ByteArray)

    /**
     * The mutex allows one command in flight because m_response holds one pending answer. withLock
     * is inline, so the early returns below leave the function and still release the lock.
     */
    private suspend fun sendCommand(opcode: Byte, payload: ByteArray): Response = m_commandLock.withLock {
        val characteristic = m_gatt.getService(GlobalProperties.BLUPOINT_SERVICE_UUID)
            ?.getCharacteristic(GlobalProperties.BLUPOINT_WRITE_UUID)
            ?: return Response(BluIDSDKError(BluIDSDKErrorType.BLUPOINT_UNAVAILABLE), ByteArray(0))
        val deferred = CompletableDeferred<ByteArray?>()
        /**
         * Set before writing, so an answer that arrives before the write call returns still finds
         * its deferred.
         */
        m_response = deferred
        /**
         * This three-argument write returns a status code, not a Boolean.
         */
        val written = m_gatt.writeCharacteristic(
            characteristic, byteArrayOf(opcode) + payload, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        )
        if (written != BluetoothGatt.GATT_SUCCESS) {
            m_response = null
            return Response(BluIDSDKError(BluIDSDKErrorType.DEVICE_FAILURE), ByteArray(0))
        }
        val answer = withTimeoutOrNull(GlobalProperties.DEVICE_RESPONSE_TIMEOUT_IN_MILLISEC) { deferred.await() }
        /**
         * Cleared on every outcome, so a late notification finds no deferred and is dropped.
         */
        m_response = null
        when {
            // A null that completed the deferred came from onSoftDisconnect; a null while the
            // deferred is still open means the timeout ran out first.
            answer == null && deferred.isCompleted -> Response(BluIDSDKError(BluIDSDKErrorType.DEVICE_CONNECTION_LOST), ByteArray(0))
            answer == null -> Response(BluIDSDKError(BluIDSDKErrorType.TIMEOUT), ByteArray(0))
            // An answer needs at least an opcode and a status, and its opcode must match the
            // command's.
            answer.size < 2 || answer[0] != opcode ->
                Response(BluIDSDKError(BluIDSDKErrorType.DEVICE_INVALID_RESPONSE), ByteArray(0))
            // Example: an answer of 01 00 followed by 22 bytes gives those 22 bytes as data.
            answer[1] == STATUS_OK -> Response(null, answer.copyOfRange(2, answer.size))
            answer[1] == STATUS_DENIED -> Response(BluIDSDKError(BluIDSDKErrorType.ACCESS_DENIED), ByteArray(0))
            else -> Response(BluIDSDKError(BluIDSDKErrorType.DEVICE_FAILURE), ByteArray(0))
        }
    }
}

/*
 * Adverts pass a manufacturer-data and RSSI check in m_scanCallback and go to a closure, while a
 * Timer set by discoverDevices runs a task every scanFilter.interval milliseconds.
 * sendScannedResult gives snapshots of m_scannedDevices, taken under m_scannedDevicesLock, to the
 * discovery callback and each registered callback. connectDevice stores per-address callbacks and
 * opens GATT; m_gattCallback then adds a BluPOINTAPI, discovers services, enables notifications
 * and, through onReaderReady, reads device details. Connect and disconnect events move an
 * address's callbacks into the shared m_connectCallback and m_disconnectCallback under
 * m_callbackLock, one reader at a time. executeHexString uses a connected reader to pick and
 * transfer a credential.
 */
package com.tordafen.BluIDSDK.utils

import android.annotation.SuppressLint
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.tordafen.BluIDSDK.GlobalProperties
import com.tordafen.BluIDSDK.api.BluPOINTAPI
import com.tordafen.BluIDSDK.models.BLEPeripheral
import com.tordafen.BluIDSDK.models.BLEResponse
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.Device_Details
import com.tordafen.BluIDSDK.models.Device_Information
import com.tordafen.BluIDSDK.models.EncryptedMobileCredentials
import com.tordafen.BluIDSDK.models.ScanFilter
import java.util.Timer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The SDK's BLE central: scans for BluPOINT readers, connects to them over GATT and hands each connected reader
 * to a [BluPOINTAPI]. The app also starts it as a service so that scanning goes on in the background.
 */
@SuppressLint("MissingPermission")
class BLECentral : Service() {
    private val TAG = "BLECentral"

    /**
     * Default context for adapter(); while it is null, adapter() gives null, so isBtTurnedON is
     * false, discoverDevices returns BLUETOOTH_POWER_OFF and startScan and stopScan do nothing.
     */
    internal var m_context: Context? = null
    /**
     * Set by discoverDevices and cleared by stopDiscovery; it gates both bleDiscoveryScanner's
     * restart and the discovery callback in sendScannedResult.
     */
    var m_isScanningStartedByUser: Boolean = false
    /**
     * Guards startScan and stopScan against double calls; onScanFailed clears it so a later
     * startScan can try again.
     */
    private var m_isScanning = false
    /**
     * Null until discoverDevices; while null, the RSSI check lets every advert through and
     * removeInactiveDevices drops nothing.
     */
    private var m_scanFilter: ScanFilter? = null
    private var m_scanTimer: Timer? = null
    private var m_discoveryCallback: (ArrayList<Device_Information>) -> Unit = BLECentralClosure
    /**
     * Keyed by a caller-chosen key; registering the same key again replaces the earlier callback.
     */
    private val m_callbacks = ConcurrentHashMap<String, (ArrayList<BLEPeripheral>) -> Unit>()

    internal val m_scannedDevicesLock = ReentrantLock()
    /**
     * A plain HashMap, so every read and write here happens under m_scannedDevicesLock.
     */
    internal val m_scannedDevices = HashMap<String, BLEPeripheral>()
    /**
     * Keyed by device address; an entry appears on STATE_CONNECTED, before services are
     * discovered.
     */
    internal val m_connectedDevice: MutableMap<String, BluPOINTAPI> = ConcurrentHashMap()
    // The callbacks of the reader a closure is run for; connectDevice keeps each reader's own until then
    var m_connectCallback: ((Boolean, Device_Details?) -> Unit)? = null
    var m_disconnectCallback: ((String) -> Unit)? = null
    /**
     * Pending callbacks per address; each is removed when the reader becomes ready or disconnects,
     * so a later event for that address finds none.
     */
    private val m_connectCallbacks = ConcurrentHashMap<String, (Boolean, Device_Details?) -> Unit>()
    private val m_disconnectCallbacks = ConcurrentHashMap<String, (String) -> Unit>()
    /**
     * Coroutine mutex serialising the writes to m_connectCallback and m_disconnectCallback with
     * the closures run right after them, so two readers' events cannot swap callbacks in between.
     */
    private val m_callbackLock = Mutex()
    var onManualDisconnect: ((Boolean) -> Unit)? = null

    override fun onBind(intent: Intent?): IBinder? = null

    /**
     * START_STICKY asks the system to recreate the service after it is killed, with a null intent.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    private fun adapter(context: Context? = m_context): BluetoothAdapter? =
        (context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?)?.adapter

    val isBtTurnedON: Boolean
        get() = adapter()?.isEnabled == true

    private val m_scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            if (result.scanRecord?.getManufacturerSpecificData(GlobalProperties.BLUPOINT_MANUFACTURER_ID) == null) return
            // Example: a filter rssi of -80 drops a -85 advert and keeps -80 and -70; without a
            // filter Int.MIN_VALUE keeps all.
            if (result.rssi < (m_scanFilter?.rssi ?: Int.MIN_VALUE)) return
            // Each result gets its own coroutine on the Default pool, so the scan callback returns
            // at once and results may be handled out of order.
            CoroutineScope(Dispatchers.Default).launch(block = BLECentralOnScanResultClosure2x2(this@BLECentral, result))
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            // Batched results take the same checks as single ones.
            results.forEach { onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, it) }
        }

        override fun onScanFailed(errorCode: Int) {
            PrintLogger.logError(TAG, "Scan failed: $errorCode")
            // Only the radio flag is cleared, so a later startScan, for example from
            // bleDiscoveryScanner, tries again while the user flag stays set.
            m_isScanning = false
        }
    }

    suspend fun discoverDevices(
        scanFilter: ScanFilter,
        callback: (ArrayList<Device_Information>) -> Unit = BLECentralClosure
    ): BluIDSDKError? {
        // Checked before any state changes, so a refused call leaves an earlier discovery
        // untouched.
        if (!isBtTurnedON) return BluIDSDKError(BluIDSDKErrorType.BLUETOOTH_POWER_OFF)
        m_scanFilter = scanFilter
        m_discoveryCallback = callback
        m_isScanningStartedByUser = true
        // Ignored if already scanning, so a second discoverDevices only swaps the filter and
        // callback.
        startScan()
        // The earlier timer is cancelled so repeated calls do not stack tasks; with interval 5000
        // the task first runs after 5 s, then every 5 s.
        m_scanTimer?.cancel()
        m_scanTimer = Timer().apply {
            schedule(BLECentralOnScanResultInlinedTimerTaskClosure2x1(this@BLECentral), scanFilter.interval, scanFilter.interval)
        }
        return null
    }

    fun stopDiscovery() {
        // Cleared before the scan stops so bleDiscoveryScanner cannot start it again.
        m_isScanningStartedByUser = false
        m_scanTimer?.cancel()
        m_scanTimer = null
        stopScan()
        m_scannedDevicesLock.lock()
        // Emptied so the next discovery starts without stale readers.
        m_scannedDevices.clear()
        m_scannedDevicesLock.unlock()
        m_discoveryCallback = BLECentralClosure
    }

    private fun startScan() {
        // Prevents a second startScan with the same callback, which Android would reject through
        // onScanFailed.
        if (m_isScanning) return
        // Returns silently without a context, with Bluetooth off or with no LE scanner;
        // m_isScanning then stays false.
        val scanner = adapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner ?: return
        val filter = android.bluetooth.le.ScanFilter.Builder()
            .setManufacturerData(GlobalProperties.BLUPOINT_MANUFACTURER_ID, ByteArray(0)).build()
        // Low-latency mode scans at the highest duty cycle: fastest results, most power.
        val settings = ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build()
        scanner.startScan(listOf(filter), settings, m_scanCallback)
        m_isScanning = true
    }

    private fun stopScan() {
        if (!m_isScanning) return
        // Cleared even when the adapter is off and stopScan cannot be called.
        m_isScanning = false
        adapter()?.takeIf { it.isEnabled }?.bluetoothLeScanner?.stopScan(m_scanCallback)
    }

    fun startStopDiscoveryBasedOnUserPreference(start: Boolean) {
        // Touches only the radio scan, not m_isScanningStartedByUser, so bleDiscoveryScanner may
        // start it again while that flag is set.
        if (start) startScan() else stopScan()
    }

    // Keeps the scanner running while the user wants discovery
    internal fun bleDiscoveryScanner() {
        if (m_isScanningStartedByUser) startScan()
    }

    // Drops the readers not heard from within the scan filter's interval
    internal fun removeInactiveDevices() {
        val interval = m_scanFilter?.interval ?: return
        val now = System.currentTimeMillis()
        m_scannedDevicesLock.lock()
        // Example: interval 5000 and now 20000; lastReported 14000 gives 6000, which is dropped,
        // and 16000 is kept; a reader without details counts as 0 and is dropped.
        m_scannedDevices.values.removeAll { now - (it.blupointDetails?.lastReported ?: 0L) > interval }
        m_scannedDevicesLock.unlock()
    }

    internal fun sendScannedResult() {
        m_scannedDevicesLock.lock()
        // Copied under the lock and passed on after unlocking, so slow callbacks do not hold up
        // scan updates.
        val devices = ArrayList(m_scannedDevices.values)
        m_scannedDevicesLock.unlock()
        // Readers without blupointDetails are left out of the discovery list but still reach the
        // registered callbacks, each of which gets its own copy.
        if (m_isScanningStartedByUser) m_discoveryCallback(ArrayList(devices.mapNotNull { it.blupointDetails }))
        for (callback in m_callbacks.values) callback(ArrayList(devices))
    }

    fun registerCallbacks(key: String, callback: (ArrayList<BLEPeripheral>) -> Unit) {
        m_callbacks[key] = callback
    }

    fun deregisterCallbacks(key: String) {
        m_callbacks.remove(key)
    }

    fun connectDevice(
        deviceID: String,
        context: Context,
        connectCB: (Boolean, Device_Details?) -> Unit,
        disconnectCB: (String) -> Unit
    ) {
        // Uses the given context rather than m_context.
        val adapter = adapter(context)
        if (adapter == null || !adapter.isEnabled) {
            // Fails at once on the caller's thread, and no callback is stored.
            connectCB(false, null)
            return
        }
        // Stored before connectGatt so an early state change finds them; a second connect to the
        // same address replaces the earlier pair, which then never fires.
        m_connectCallbacks[deviceID] = connectCB
        m_disconnectCallbacks[deviceID] = disconnectCB
        // autoConnect false makes a direct attempt, and TRANSPORT_LE forces LE on dual-mode
        // devices; getRemoteDevice throws IllegalArgumentException on a malformed address.
        adapter.getRemoteDevice(deviceID).connectGatt(context, false, m_gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    fun getConnectedDevice(deviceID: String): BluPOINTAPI? = m_connectedDevice[deviceID]

    fun disconnectDevice(deviceID: String) {
        val bluPOINTAPI = m_connectedDevice[deviceID]
        if (bluPOINTAPI == null) {
            // With no connected reader, the disconnect callback is taken and its closure runs
            // later under the lock on the Default pool.
            CoroutineScope(Dispatchers.Default).launch {
                m_callbackLock.withLock {
                    m_disconnectCallback = m_disconnectCallbacks.remove(deviceID)
                    BLECentralOnConnectionStateChangeClosure3x3(this@BLECentral, deviceID).invoke(this)
                }
            }
            return
        }
        // Only requests the disconnect; cleanup follows when onConnectionStateChange reports
        // STATE_DISCONNECTED.
        bluPOINTAPI.m_gatt.disconnect()
    }

    /**
     * Connects to the reader, finds the one of [credentials] whose key set the reader holds and writes it.
     * [responseCB] gets the outcome, [completion] is called after it.
     */
    fun executeHexString(
        deviceID: String,
        credentials: ArrayList<EncryptedMobileCredentials>,
        context: Context,
        responseCB: (BLEResponse) -> Unit,
        completion: () -> Unit
    ) {
        // Runs on the IO pool, so responseCB and completion are called on a background thread.
        CoroutineScope(Dispatchers.IO).launch {
            val bluPOINTAPI = getConnectedDevice(deviceID)
            val error = if (bluPOINTAPI == null) {
                BluIDSDKErrorType.BLUPOINT_UNAVAILABLE
            } else {
                val information = bluPOINTAPI.deviceInformation()
                val keySetID = information.deviceDetails?.keySetID
                // Case-insensitive, so "AB12" matches "ab12"; when several credentials share a key
                // set, the first wins.
                val credential = credentials.firstOrNull { it.keySetID.equals(keySetID, ignoreCase = true) }
                when {
                    // An information error wins over a missing key set; then UNAUTHORIZED covers
                    // both an empty key set and no matching credential.
                    information.error != null -> toResponseError(information.error.type)
                    keySetID.isNullOrEmpty() || credential == null -> BluIDSDKErrorType.UNAUTHORIZED
                    else -> {
                        val decoded = android.util.Base64.decode(credential.encryptedCredential, android.util.Base64.NO_WRAP)
                        // The same fixed 8-byte salt goes with every transfer.
                        val salt = ByteArray(8) { (-86).toByte() }
                        val transferError = bluPOINTAPI.transferCredentialsCCM(keySetID, credential.keyIndex, salt, decoded)
                        if (transferError == null) BluIDSDKErrorType.COMPLETED else toResponseError(transferError.type)
                    }
                }
            }
            // Each call reaches responseCB once, always before completion.
            responseCB(BLEResponse(deviceID, error))
            completion()
        }
    }

    /**
     * Narrows reader errors to response codes: ACCESS_DENIED gives UNAUTHORIZED, TIMEOUT gives
     * DEVICE_TIMEOUT, and any type not listed gives UNKNOWN.
     */
    private fun toResponseError(type: BluIDSDKErrorType): BluIDSDKErrorType = when (type) {
        BluIDSDKErrorType.ACCESS_DENIED -> BluIDSDKErrorType.UNAUTHORIZED
        BluIDSDKErrorType.TIMEOUT -> BluIDSDKErrorType.DEVICE_TIMEOUT
        BluIDSDKErrorType.DEVICE_INVALID_RESPONSE -> BluIDSDKErrorType.FILE_CORRUPTED
        BluIDSDKErrorType.DEVICE_CONNECTION_LOST, BluIDSDKErrorType.BLUPOINT_UNAVAILABLE -> BluIDSDKErrorType.BLUPOINT_UNAVAILABLE
        else -> BluIDSDKErrorType.UNKNOWN
    }

    // Hands a notification of a reader to its BluPOINTAPI
    internal fun postponeNotificationHandler(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, time: Long) {
        val value = characteristic.value ?: return
        PrintLogger.logDebug(TAG, "Notification from ${gatt.device.address} at $time")
        // Routed by address; notifications from a reader not in the map are dropped, and time is
        // only logged.
        m_connectedDevice[gatt.device.address]?.onNotification(value)
    }

    // The reader answers commands: its device details go to the connect callback
    private fun onReaderReady(bluPOINTAPI: BluPOINTAPI) {
        CoroutineScope(Dispatchers.IO).launch {
            val deviceInfo = AtomicReference<Device_Details?>(bluPOINTAPI.deviceInformation().deviceDetails)
            // Called before the connect closure, even when no details came back.
            bluPOINTAPI.onSoftConnect?.invoke(true)
            m_callbackLock.withLock {
                // Set under the lock so the closure sees this reader's callback; with it removed,
                // a later disconnect of this address takes the ready-reader branch.
                m_connectCallback = m_connectCallbacks.remove(bluPOINTAPI.m_gatt.device.address)
                if (deviceInfo.get() != null) BLECentralOnServicesDiscoveredClosure3x1x5(this@BLECentral, deviceInfo).invoke(this)
                else BLECentralOnServicesDiscoveredClosure3x1x8(this@BLECentral).invoke(this)
            }
        }
    }

    private val m_gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            val address = gatt.device.address
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // Created before services are known and replaces any earlier entry for the
                // address.
                m_connectedDevice[address] = BluPOINTAPI(gatt)
                gatt.discoverServices()
                return
            }
            // CONNECTING and DISCONNECTING states are ignored.
            if (newState != BluetoothProfile.STATE_DISCONNECTED) return
            // Read before the coroutine starts, so the entry is the one present at disconnect
            // time.
            val bluPOINTAPI = m_connectedDevice[address]
            CoroutineScope(Dispatchers.Default).launch {
                m_callbackLock.withLock {
                    // Both are removed, so repeated disconnect events for this address find
                    // neither.
                    m_connectCallback = m_connectCallbacks.remove(address)
                    m_disconnectCallback = m_disconnectCallbacks.remove(address)
                    when {
                        // the link dropped before the reader was ready
                        m_connectCallback != null -> {
                            BLECentralOnConnectionStateChangeClosure3x8(this@BLECentral, gatt).invoke(this)
                            // The closure runs first; then the entry goes and close releases the
                            // GATT client.
                            m_connectedDevice.remove(address)
                            gatt.close()
                        }
                        bluPOINTAPI != null -> {
                            BLECentralOnConnectionStateChangeClosure3x5x1(bluPOINTAPI).invoke(this)
                            BLECentralOnConnectionStateChangeClosure3x5x2(bluPOINTAPI, this@BLECentral, address, gatt).invoke(this)
                        }
                        else -> BLECentralOnConnectionStateChangeClosure3x4(this@BLECentral, address).invoke(this)
                    }
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            // Events for an address no longer in the map are ignored.
            val bluPOINTAPI = m_connectedDevice[gatt.device.address] ?: return
            val notify = gatt.getService(GlobalProperties.BLUPOINT_SERVICE_UUID)
                ?.getCharacteristic(GlobalProperties.BLUPOINT_NOTIFY_UUID)
            // The disconnect leads to onConnectionStateChange, and because the connect callback is
            // still pending, its first branch reports the failure.
            if (status != BluetoothGatt.GATT_SUCCESS || notify == null) {
                PrintLogger.logError(TAG, "${gatt.device.address} is not a BluPOINT")
                gatt.disconnect()
                return
            }
            // Enables local delivery only; the reader starts sending once its CCCD is written.
            gatt.setCharacteristicNotification(notify, true)
            val cccd = notify.getDescriptor(GlobalProperties.CCCD_UUID)
            if (cccd == null) {
                // Without a CCCD the reader is ready at once; otherwise readiness waits for
                // onDescriptorWrite.
                onReaderReady(bluPOINTAPI)
            } else {
                gatt.writeDescriptor(cccd, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            }
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            val bluPOINTAPI = m_connectedDevice[gatt.device.address] ?: return
            // status is not examined, so any completed write to the CCCD leads to onReaderReady.
            if (descriptor.uuid != GlobalProperties.CCCD_UUID) return
            CoroutineScope(Dispatchers.Default).launch(
                block = BLECentralOnServicesDiscoveredClosure3x1x2x1x1 { onReaderReady(bluPOINTAPI) }
            )
        }

        @Deprecated("Deprecated in Java")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            CoroutineScope(Dispatchers.Default).launch(
                block = BLECentralOnCharacteristicChangedClosure3x1x1x1(this@BLECentral, gatt, characteristic)
            )
        }
    }
}

/*
 * Turns BLE scan results and phone motion into automatic credential transfers to nearby readers
 * through three gestures: tap, twist and in-range approach. Internal entry points take scanned
 * device lists: processOnTapGesture picks a tap target at once, processOnTwistGesture stores a
 * twist target, and pushDevicesInWindow and computeAverageInWindow fill the time windows that
 * processInRangeGesture tests for a rising signal. onSensorChanged confirms a twist from gravity
 * and gyroscope readings, and accelerometer motion can restart a stopped authenticator. Each
 * gesture ends in a preTransferCredentials overload, which checks the busy flag and the cooldown
 * since m_lastAuthenticated. transferCredentials then connects, sends every mobile credential and
 * disconnects. setPersonCards must run with at least one card holding mobile credentials before
 * any transfer can succeed.
 */
package com.tordafen.BluIDSDK.controller

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.MediaPlayer
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.Log
import com.tordafen.BluIDSDK.GestureConstants
import com.tordafen.BluIDSDK.GlobalProperties
import com.tordafen.BluIDSDK.database.AccessLogsDB
import com.tordafen.BluIDSDK.database.GestureSettingsDB
import com.tordafen.BluIDSDK.database.PersonCardDB
import com.tordafen.BluIDSDK.models.AllowAccessType
import com.tordafen.BluIDSDK.models.BLEPeripheral
import com.tordafen.BluIDSDK.models.BluIDSDKError
import com.tordafen.BluIDSDK.models.BluIDSDKErrorType
import com.tordafen.BluIDSDK.models.BluPOINT_Devices_Record
import com.tordafen.BluIDSDK.models.Device_Information
import com.tordafen.BluIDSDK.models.PersonCardAdvance
import com.tordafen.BluIDSDK.models.ScanFilter
import com.tordafen.BluIDSDK.models.UserPreferences
import com.tordafen.BluIDSDK.utils.BLECentral
import com.tordafen.BluIDSDK.utils.DeviceStateObserver
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance receives gravity, gyroscope and accelerometer events, and the same object is passed
 * to every registerListener and unregisterListener call, so an unregister call stops only the
 * sensor type it names.
 */
@Suppress("KotlinConstantConditions")
internal class AutoAuthenticator internal constructor(
    internal val m_bleCentral: BLECentral,
    internal val m_activity: Activity,
    private val m_personCardDB: PersonCardDB,
    internal val m_accessLogsDB: AccessLogsDB,
    private val m_enableFileLogs: Boolean) : SensorEventListener {
    /**
     * Orientation accumulators; clearMotionData sets all six back to zero.
     */
    private var m_yawG = 0.0
    private var m_pitchG = 0.0
    private var m_rollG = 0.0
    private var m_yawL = 0.0
    private var m_pitchL = 0.0
    private var m_rollL = 0.0
    private var m_quaternion: FloatArray = FloatArray(4)
    /**
     * Arming timestamps for the four gravity bands in onSensorChanged, one per band, so each
     * band's 1000 ms window is timed on its own.
     */
    private var previousTime = System.currentTimeMillis()
    private var previousTime1 = System.currentTimeMillis()
    private var previousTime2 = System.currentTimeMillis()
    private var previousTime3 = System.currentTimeMillis()
    /**
     * Set at the start of each onSensorChanged call and compared with the band timestamps;
     * confirmIfTwistGesture also overwrites it.
     */
    internal var currentTime = System.currentTimeMillis()
    /**
     * Only the first gravity band reads twistCount: it fires only while the count is 0, and it
     * sets the count back to 0 when it is 1.
     */
    private var twistCount = 0
    private var twistCount1 = 0
    private var twistCount2 = 0
    private var twistCount3 = 0
    /**
     * Latest gyroscope rates, read by the gravity branch to cancel a twist when the phone also
     * rotates about x or y.
     */
    private var m_gyroscopeX = 0f
    private var m_gyroscopeY = 0f
    private var m_gyroscopeZ = 0f
    private var m_magnetX = 0f
    private var m_magnetY = 0f
    /**
     * When this is false at entry, startAuthenticatorInternal starts discovery first;
     * startAuthenticator and accelerometer motion both set it to true.
     */
    private var m_scanningEnabled = false
    /**
     * Copy of the constructor flag that enableFileLogging can change; checks that read
     * m_enableFileLogs still see the constructor value.
     */
    var m_enableFileLogging = m_enableFileLogs
    /**
     * Twist target chosen by twistGesture from the latest device list and used by
     * sendTwistGesture; it is null when no device qualified.
     */
    private var currentHighestPowerDevice: BLEPeripheral? = null
    internal var sensorManager: SensorManager =
        m_activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    /**
     * True between startAuthenticatorInternal and stopAuthenticatorInternal; it gates the gravity
     * branch, tap handling and motion restarts.
     */
    var m_isAuthenticatorStarted: Boolean = false
    /**
     * Only setPersonCards sets this and clearAll clears it. Until setPersonCards sees a card with
     * mobile credentials, transferCredentials returns NOT_FOUND, even though m_personCards is
     * loaded from the database below.
     */
    private var m_isMobileCredentialsAvailable: Boolean = false
    private val m_gestureSettingsDB: GestureSettingsDB = GestureSettingsDB(m_activity.applicationContext)
    var m_bluPOINTDevices = arrayListOf<Device_Information>()
    /**
     * Averaged per-device records built by computeAverageInWindow; they are the input to the
     * ramp-up slope test.
     */
    private var m_averageBLEDevicesWindow = ArrayList<BluPOINT_Devices_Record>()
    /**
     * Raw records holding only devices with range detection enabled, pruned to the sliding window;
     * the newest INRANGE_SAMPLE_AVERAGE_COUNT records are averaged.
     */
    private var m_bleInRangeDevicesWindow = ArrayList<BluPOINT_Devices_Record>()
    var m_personCards = m_personCardDB.allPersonCardsAdvance

    /**
     * Decayed sum of changes in acceleration magnitude. Because it starts at 10, the first
     * readings count as motion until it decays: with no change it takes 16 events (10 × 0.9^16 ≈
     * 1.85) to drop below the threshold of 2.
     */
    private var mAccel: Float = 10f
    /**
     * Both start at standard gravity, so the first reading at rest gives a delta near zero.
     */
    private var mAccelCurrent: Float = SensorManager.GRAVITY_EARTH
    private var mAccelLast: Float = SensorManager.GRAVITY_EARTH
    /**
     * Time of the last reader response, set on every response whatever its result; isCoolingDown
     * blocks gesture transfers for SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC after it.
     */
    internal var m_lastAuthenticated: Long = 0
    /**
     * Busy flag. It is set before connecting and cleared when a response, an empty card list or an
     * unanswered disconnect ends the transfer; while it is true, each transfer entry returns
     * DEVICE_BUSY.
     */
    internal var m_isTransferringCredentials: Boolean = false

    private var m_generalUserSettings = getSettings()

    internal val TAG = "AutoAuthenticator"

    private val context: Context = m_activity.applicationContext

    /**
     * Cached preferences used for vibration, beeps and allowAccess, replaced by
     * updateGestureSettings. The tap, twist and range enable flags are read again from
     * m_gestureSettingsDB on each use instead.
     */
    internal var m_gestureSettings = m_gestureSettingsDB.getSettings()

    private var m_isTwistPitchStarted = false
    private var m_isTwistTiltStarted = false
    /**
     * Armed when the gravity y component passes a band's upper threshold. It is cleared when a
     * twist fires, when the gyroscope shows rotation, or when the band's 1000 ms window lapses.
     */
    private var m_isTwistStarted = false
    private var m_twistStartTime = System.currentTimeMillis()
    /**
     * User-level on switch: startAuthenticator sets it and stopAuthenticator clears it. Motion
     * restarts the authenticator only while it is true, so calling stopAuthenticatorInternal alone
     * leaves restarts possible.
     */
    internal var m_authenticatorToggle = false

    private var m_quaternionW: Float = 0.0f
    private var m_quaternionX: Float = 0.0f
    private var m_quaternionY: Float = 0.0f
    private var m_quaternionZ: Float = 0.0f

    /**
     * Fixed at 75.0 in the init block below; being a val, it cannot change afterwards.
     */
    val m_twistThreshold: Double

    init {
        this.m_twistThreshold = 75.0
    }

    /**
     * Successive motion samples for confirmIfTwistGesture; replaced by a new list when a sample
     * breaks the sequence.
     */
    private var m_motionDataSamples: ArrayList<MotionData> = arrayListOf()

    internal enum class MotionType(val value: Int) {
        YAW(0),
        PITCH(1),
        ROLL(2)
    }

    /**
     * One sample: amount, axis and wall-clock time in milliseconds; confirmIfTwistGesture compares
     * the time gap against 1000 ms.
     */
    internal data class MotionData(
        val motion: Double,
        val motionType: MotionType,
        val time: Long
    )

    private val twistTag = "TagTwist"

    /**
     * Optional sink for the ramp-up summary text; ?.invoke skips it while it is null.
     */
    private var m_debugLog: ((String) -> Void)? = null

    /**
     * Raw records of all devices with BluPOINT details, pruned by pushDevicesInWindow to
     * INRANGE_SLIDING_WINDOW_IN_MILLISEC.
     */
    private var m_bleDevicesWindow = ArrayList<BluPOINT_Devices_Record>()
    private var m_lastMotionTime = System.currentTimeMillis()

    internal var m_twistChecked = false
    /**
     * Snapshot of the central's flag at construction; onSensorChanged reads
     * m_bleCentral.m_isScanningStartedByUser directly instead.
     */
    internal var m_scanningStartedByUser: Boolean = m_bleCentral.m_isScanningStartedByUser
    private var m_accelerometerRunning = false

    /**
     * Drops the cards, the credential flag, the device list and both in-range windows, so
     * transfers return NOT_FOUND until setPersonCards runs again; m_bleDevicesWindow and the
     * started state are left as they are.
     */
    fun clearAll() {
        m_personCards = ArrayList()
        m_isMobileCredentialsAvailable = false
        m_bluPOINTDevices = arrayListOf()
        m_bleInRangeDevicesWindow = ArrayList()
        m_averageBLEDevicesWindow = ArrayList()
    }

    fun enableFileLogging(enable: Boolean) {
        m_enableFileLogging = enable
    }

    /**
     * Replaces the card list and recomputes whether any card carries mobile credentials; an empty
     * list, or cards without credentials, sets the flag to false.
     */
    fun setPersonCards(cards: ArrayList<PersonCardAdvance>) {
        m_personCards = cards
        val cardsWithMobileCredentials = m_personCards.filter { it.mobileCredentials.isNotEmpty() }
        m_isMobileCredentialsAvailable = cardsWithMobileCredentials.isNotEmpty()
    }

    /**
     * Sets the on switch and m_scanningEnabled before the shared start path, so that path skips
     * its own discovery step.
     */
    suspend fun startAuthenticator() {
        m_authenticatorToggle = true
        m_scanningEnabled = true
        startAuthenticatorInternal()
    }

    /**
     * Shared start path for startAuthenticator and motion restarts. Discovery with the filter
     * values -80 and 1000 runs only when m_scanningEnabled was false. A non-null result from
     * discoverDevices resets the flag and returns before callbacks are registered, which leaves
     * the authenticator stopped.
     */
    private suspend fun startAuthenticatorInternal() {

        if (!m_scanningEnabled) {
            m_scanningEnabled = true
            val scanFilter = ScanFilter(-80, 1000)
            val r = m_bleCentral.discoverDevices(
                scanFilter
            ) { bleDevices ->
                val deviceNames = bleDevices.map { it.name }
                Log.d(TAG, deviceNames.toString())
            }
            if (r != null) {
                m_scanningEnabled = false
                return
            }
        }
        PrintLogger.logDebug(TAG, "startAuthenticator called")

        m_isAuthenticatorStarted = true
        // This key must match the one stopAuthenticatorInternal passes to deregisterCallbacks.
        m_bleCentral.registerCallbacks("autoAuthenticatorCallback", DeviceScanCallback(this))
    }

    /**
     * Reads enableTap from the database on each call, so a change there applies to the next device
     * list without updateGestureSettings.
     */
    internal suspend fun processOnTapGesture(devices: ArrayList<BLEPeripheral>) {
        if (m_gestureSettingsDB.getSettings().enableTap) {
            tapGesture(devices)
        }
    }

    /**
     * Only picks the twist target; the transfer itself starts later, when onSensorChanged confirms
     * a twist.
     */
    internal fun processOnTwistGesture(devices: ArrayList<BLEPeripheral>) {
        twistGesture(devices)
    }

    internal fun deviceState(state: String) {}

    fun updateGestureSettings(gestureSettings: UserPreferences) {
        m_gestureSettings = gestureSettings
    }

    fun registerDebugLogging(logEnable: Boolean) {}

    /**
     * Sends every mobile credential to the reader with the given ID and suspends until one outcome
     * is known. The checks run in order: Bluetooth off, busy, no credentials. m_didRespond ensures
     * the continuation is resumed once, across the response callback and the disconnect callback.
     * For example, a COMPLETED response sets m_didRespond, so a disconnect callback that runs
     * afterwards finds it set and does not resume again.
     */
    suspend fun transferCredentials(
        deviceID: String
    ): BluIDSDKError? {
        if (!m_bleCentral.isBtTurnedON) return BluIDSDKError(BluIDSDKErrorType.BLUETOOTH_POWER_OFF)
        if (m_isTransferringCredentials) return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        // Only setPersonCards sets this flag, so a freshly built instance returns NOT_FOUND here.
        if (!m_isMobileCredentialsAvailable) {
            if (m_enableFileLogging) PrintLogger.logFile(
                "",
                "Mobile Credentials not found. Hence skipping gesture detection." + " Total Person Cards:${m_personCards.count()}"
            )
            return BluIDSDKError(BluIDSDKErrorType.NOT_FOUND)
        }
        // Set before the first suspension, so a second caller arriving during the connect gets
        // DEVICE_BUSY.
        m_isTransferringCredentials = true
        val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        if (m_gestureSettings.enableVibrate) {
                // One 500 ms vibration at default amplitude marks the start of a transfer when
                // enableVibrate is on.
                vibrator!!.vibrate(
                    VibrationEffect.createOneShot(
                        500,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )

        }
        // Ref holders let the nested callbacks and internalDisconnectDevice share and update these
        // flags across coroutines.
        val m_isDeviceDisconnected = Ref.BooleanRef()
        m_isDeviceDisconnected.element = false

        val m_didRespond = Ref.BooleanRef()
        m_didRespond.element = false
        // Each timing entry below is milliseconds since this start; the entries collect in
        // timingLogs and are printed once a disconnect completes.
        val startTime = System.currentTimeMillis()
        val timingLogs = Ref.ObjectRef<String>()
        timingLogs.element = ""
        // Appends one line to the shared timing text; several callbacks call it.
        fun logTransfer(text: String) {
            timingLogs.element += "$text\n"
        }

        // Turns the callback-based connect into a suspend result. The work runs in a new
        // Default-dispatcher scope, and this coroutine only waits for a resume call.
        return suspendCoroutine { continuation ->
            CoroutineScope(Dispatchers.Default).launch {
                // The first lambda runs once connected. The trailing lambda after the closing
                // parenthesis logs a disconnection time, disconnects, and resumes with
                // DEVICE_NO_RESPONSE if nothing has resumed yet.
                m_bleCentral.connectDevice(deviceID, m_activity.applicationContext, { _, _ ->
                    logTransfer("Credential Transfer Connection time: \n" + (System.currentTimeMillis() - startTime))
                    CoroutineScope(Dispatchers.Default).launch {
                        // Reads the list as it is at connect time, so cards replaced after the
                        // availability check are the ones sent; if the list is now empty, the
                        // result is NOT_FOUND.
                        val personCards = m_personCards
                        if (personCards.isEmpty()) {
                            if (m_enableFileLogging) PrintLogger.logFile(
                                "",
                                "No Mobile Credentials Available $m_personCards"
                            )
                            // Marked before resuming, so the disconnect callback cannot resume a
                            // second time.
                            m_didRespond.element = true
                            continuation.resume(BluIDSDKError(BluIDSDKErrorType.NOT_FOUND))
                            m_isTransferringCredentials = false
                            m_isDeviceDisconnected.element = true
                            CoroutineScope(Dispatchers.Default).launch {
                                internalDisconnectDevice(
                                    m_isDeviceDisconnected, this@AutoAuthenticator, deviceID
                                )
                                logTransfer("Disconnection time: \n" + (System.currentTimeMillis() - startTime))
                                PrintLogger.logDebug(
                                    TAG,
                                    "Full Transfer Time:\n" + timingLogs.element
                                )
                            }

                            return@launch
                        }

                        // Joins the credential strings of all cards in card order: cards with [a,
                        // b] and [c] give [a, b, c].
                        val hexStringCommand = ArrayList(personCards.flatMap { it.mobileCredentials })

                        m_bleCentral.executeHexString(
                            deviceID,
                            hexStringCommand,
                            context,
                            { bleResponse ->
                                PrintLogger.logDebug(TAG, "ble response ${bleResponse.peripheral}")
                                logTransfer("Credential Transfer time: \n" + (System.currentTimeMillis() - startTime))
                                // Set on every response, failures and late duplicates included, so
                                // any reply starts the cooldown.
                                m_lastAuthenticated = System.currentTimeMillis()
                                // Only the first response resumes; later callbacks return after
                                // updating m_lastAuthenticated.
                                if (m_didRespond.element) return@executeHexString
                                m_didRespond.element = true

                                // Maps the reader's result to the returned error. Success plays
                                // beep_4 when enableSuccess is set; the four named failures play
                                // beep_7 when enableFailure is set; any other value returns
                                // UNKNOWN with no sound and no file log.
                                when (bleResponse.error) {
                                    BluIDSDKErrorType.COMPLETED -> {
                                        if (m_gestureSettings.enableSuccess) {
                                            // MediaPlayer.create returns null when the sound
                                            // cannot be prepared; no sound plays in that case.
                                            val beepPlayer: MediaPlayer? = MediaPlayer.create(
                                                m_activity.applicationContext,
                                                com.tordafen.BluIDSDK.R.raw.beep_4
                                            )
                                            if (beepPlayer != null) {
                                                beepPlayer.start()
                                            }
                                        }
                                        continuation.resume(BluIDSDKError(BluIDSDKErrorType.COMPLETED))
                                        if (m_enableFileLogging) PrintLogger.logFile(
                                            m_activity.localClassName,
                                            "Transfer Successful"
                                        )
                                    }
                                    BluIDSDKErrorType.BLUPOINT_UNAVAILABLE -> {
                                        if (m_enableFileLogging) PrintLogger.logFile(
                                            m_activity.localClassName, "Transfer Failure - BLUPOINT_UNAVAILABLE"
                                        )
                                        if (m_gestureSettings.enableFailure) {
                                            val beepPlayer: MediaPlayer? = MediaPlayer.create(
                                                m_activity.applicationContext,
                                                com.tordafen.BluIDSDK.R.raw.beep_7
                                            )
                                            if (beepPlayer != null) {
                                                beepPlayer.start()
                                            }
                                        }

                                        continuation.resume(
                                            BluIDSDKError(
                                                BluIDSDKErrorType.BLUPOINT_UNAVAILABLE
                                            )
                                        )
                                    }
                                    BluIDSDKErrorType.DEVICE_TIMEOUT -> {
                                        if (m_enableFileLogging) PrintLogger.logFile(
                                            m_activity.localClassName, "Transfer Failure - DEVICE_TIMEOUT"
                                        )
                                        if (m_gestureSettings.enableFailure) {
                                            val beepPlayer: MediaPlayer? = MediaPlayer.create(
                                                m_activity.applicationContext,
                                                com.tordafen.BluIDSDK.R.raw.beep_7
                                            )
                                            if (beepPlayer != null) {
                                                beepPlayer.start()
                                            }
                                        }

                                        continuation.resume(BluIDSDKError(BluIDSDKErrorType.DEVICE_TIMEOUT))
                                    }
                                    BluIDSDKErrorType.UNAUTHORIZED -> {
                                        if (m_gestureSettings.enableFailure) {
                                            val beepPlayer: MediaPlayer? = MediaPlayer.create(
                                                m_activity.applicationContext,
                                                com.tordafen.BluIDSDK.R.raw.beep_7
                                            )
                                            if (beepPlayer != null) {
                                                beepPlayer.start()
                                            }
                                        }


                                        if (m_enableFileLogging) PrintLogger.logFile(
                                            m_activity.localClassName, "Transfer Failure - UnAuthorized"
                                        )
                                        continuation.resume(BluIDSDKError(BluIDSDKErrorType.UNAUTHORIZED))
                                    }
                                    BluIDSDKErrorType.FILE_CORRUPTED -> {
                                        if (m_enableFileLogging) PrintLogger.logFile(
                                            m_activity.localClassName,
                                            "Transfer Failed - CORRUPT_RESPONSE"
                                        )
                                        if (m_gestureSettings.enableFailure) {
                                            val beepPlayer: MediaPlayer? = MediaPlayer.create(
                                                m_activity.applicationContext,
                                                com.tordafen.BluIDSDK.R.raw.beep_7
                                            )
                                            if (beepPlayer != null) {
                                                beepPlayer.start()
                                            }
                                        }
                                        continuation.resume(BluIDSDKError(BluIDSDKErrorType.FILE_CORRUPTED))
                                    }
                                    else -> {
                                        continuation.resume(
                                            BluIDSDKError(
                                                BluIDSDKErrorType.UNKNOWN
                                            )
                                        )
                                    }
                                }
                                // Common tail for every response type: release the busy flag, then
                                // disconnect and register the accelerometer in a separate
                                // coroutine, so the callback returns at once.
                                m_isTransferringCredentials = false
                                m_isDeviceDisconnected.element = true
                                CoroutineScope(Dispatchers.Default).launch {
                                    internalDisconnectDevice(
                                        m_isDeviceDisconnected, this@AutoAuthenticator, deviceID
                                    )
                                    logTransfer("DisConnection time: \n" + (System.currentTimeMillis() - startTime))
                                    PrintLogger.logDebug(
                                        TAG,
                                        "Full Transfer Time:\n" + timingLogs.element
                                    )
                                    // Uses SENSOR_DELAY_NORMAL after a response; the no-response
                                    // path below uses SENSOR_DELAY_UI.
                                    sensorManager.registerListener(
                                        this@AutoAuthenticator,
                                        sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                        SensorManager.SENSOR_DELAY_NORMAL
                                    )
                                }

                            },
                            {
                                PrintLogger.logDebug(TAG, "Connection Completion Handler")
                            }
                        )

                    }
                }) {
                    // Timing is logged both before and after internalDisconnectDevice.
                    logTransfer("DisConnection time: \n" + (System.currentTimeMillis() - startTime))
                    CoroutineScope(Dispatchers.Default).launch {
                        internalDisconnectDevice(m_isDeviceDisconnected, this@AutoAuthenticator, deviceID)

                        logTransfer("DisConnection time: \n" + (System.currentTimeMillis() - startTime))
                        // Resumes only when neither a response nor the empty-list result came
                        // first; otherwise the callback just finishes disconnecting.
                        if (!m_didRespond.element) {
                            m_didRespond.element = true
                            PrintLogger.logError(TAG, "Disconnected before response -> No Response")
                            continuation.resume(BluIDSDKError(BluIDSDKErrorType.DEVICE_NO_RESPONSE))
                            m_isTransferringCredentials = false
                            CoroutineScope(Dispatchers.Default).launch {
                                sensorManager.registerListener(
                                    this@AutoAuthenticator,
                                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                                    SensorManager.SENSOR_DELAY_UI
                                )
                            }

                        }
                    }
                }
            }
        }

    }

    companion object {
    /**
     * Marks the shared flag, disconnects only while the central still reports a connection for
     * this ID, and logs how long that took. It sits in the companion object, so the instance is
     * passed in explicitly.
     */
    internal suspend fun internalDisconnectDevice(
        m_isDeviceDisconnected: Ref.BooleanRef,
        autoAuthenticator: AutoAuthenticator,
        deviceID: String
    ) {
        var startTime = System.currentTimeMillis()
        m_isDeviceDisconnected.element = true
        if (autoAuthenticator.m_bleCentral.getConnectedDevice(deviceID) != null) {
            autoAuthenticator.m_bleCentral.disconnectDevice(deviceID)

        }
        PrintLogger.logDebug(autoAuthenticator.TAG, "Disconnection time: \n" + (System.currentTimeMillis() - startTime))
    }
    }

    /**
     * Clears the on switch first, which keeps accelerometer motion from restarting the
     * authenticator.
     */
    fun stopAuthenticator() {
        m_authenticatorToggle = false
        stopAuthenticatorInternal()
    }

    /**
     * Does nothing when not started. It deregisters the scan callback, drops the device list and
     * both in-range windows, and unregisters the rotation vector, gravity, gyroscope and magnetic
     * field listeners. The accelerometer stays registered, so motion can restart the authenticator
     * while m_authenticatorToggle is true.
     */
    internal fun stopAuthenticatorInternal() {
        if (!m_isAuthenticatorStarted) return
        PrintLogger.logDebug(TAG, "stopAuthenticator called")

        m_isAuthenticatorStarted = false
        m_bleCentral.deregisterCallbacks("autoAuthenticatorCallback")
        m_bluPOINTDevices = arrayListOf()
        m_averageBLEDevicesWindow = ArrayList()
        m_bleInRangeDevicesWindow = ArrayList()
        sensorManager.unregisterListener(
            this,
            sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        )
        sensorManager.unregisterListener(
            this,
            sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)
        )

        sensorManager.unregisterListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE))
        sensorManager.unregisterListener(
            this,
            sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        )
        m_twistChecked = false
    }

    /**
     * True within SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC of the last response: with a limit of L
     * ms and a response at time t, gesture transfers before t + L return DEVICE_BUSY.
     */
    private fun isCoolingDown(): Boolean {
        return System.currentTimeMillis() - m_lastAuthenticated <
                GlobalProperties.SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC
    }

    /**
     * Entry for scanned peripherals. Busy and cooldown both give DEVICE_BUSY; otherwise the BLE
     * address becomes the transfer ID. Unlike a direct call to transferCredentials, this path
     * respects the cooldown.
     */
    private suspend fun preTransferCredentials(nearbyDevice: BLEPeripheral): BluIDSDKError? {
        PrintLogger.logDebug(TAG, "preTransferCredentials")

        if (m_isTransferringCredentials) {
            PrintLogger.logDebug(TAG, "Transferring Credentials")
            return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        }
        if (isCoolingDown()) {
            PrintLogger.logDebug(TAG, "Cooling down")
            return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        }
        val peripheralAddress = nearbyDevice.deviceDataContainer.device.address
        return transferCredentials(peripheralAddress)
    }

    /**
     * Works on a copy, so the caller's list keeps its order. Picks the strongest device whose
     * twist settings exist, are enabled, and whose rssi is at least the configured power. Example:
     * rssi -50 with twist disabled and -60 with power -70 gives the -60 device; if none qualify,
     * the field becomes null.
     */
    private fun twistGesture(devices: ArrayList<BLEPeripheral>) {
        val devicesCopy = devices.toMutableList() as ArrayList<BLEPeripheral>
        if (devicesCopy.count() > 1) {
            devicesCopy.sortByDescending { it.deviceDataContainer.rssi }
        }

        currentHighestPowerDevice = devicesCopy.find find@{
            val deviceDataContainer = it.deviceDataContainer
            val rssi = deviceDataContainer.rssi
            val blupointDetails =
                it.blupointDetails ?: return@find false
            val twistSettings =
                blupointDetails.twistSettings ?: return@find false
            if (!twistSettings.enabled) return@find false
            if (rssi < twistSettings.power) return@find false
            true
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
    /**
     * Handles three sensor types; each branch checks the event's type, so only one branch acts on
     * a given event.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        currentTime = System.currentTimeMillis()
        // Gyroscope values are only stored here; the gravity branch below uses them to cancel
        // twists.
        if (event != null && event.sensor?.type == Sensor.TYPE_GYROSCOPE) {
            m_gyroscopeX = event.values[0]
            m_gyroscopeY = event.values[1]
            m_gyroscopeZ = event.values[2]
        }

        // Twist detection from gravity. The band is chosen by |z|: up to 3, 3–5, 5–7 and 7–9. Each
        // band has an arming threshold on |y| (8.7, 8.0, 6.5, 3.5) and a firing threshold (0.8,
        // 0.8, 0.5, 0.2). Firing needs a reading at or below the firing threshold within 1000 ms
        // of the last arming reading; when |z| is above 9, nothing happens.
        if (event != null && event.sensor?.type == Sensor.TYPE_GRAVITY) {
            if (!m_isAuthenticatorStarted)
                return
            // Rotation of 1.3 or more on gyroscope x or y cancels any armed twist and skips the
            // event.
            if (abs(m_gyroscopeX) >= 1.3f || abs(m_gyroscopeY) >= 1.3f) {
                m_isTwistStarted = false
                return
            }
            // Example: an upright phone with gravity y ≈ 9.8 and z ≈ 0.5 arms this band; turning
            // it onto its side within a second so that |y| ≤ 0.8 fires sendTwistGesture.
            if (abs(event.values[2]) <= 3) {
                if (abs(event.values[1]) >= 8.7) {
                    previousTime = System.currentTimeMillis()
                    m_isTwistStarted = true
                }
                if (currentTime - previousTime < 1000) {
                    if (abs(event.values[1]) <= 0.8 && m_isTwistStarted && twistCount == 0) {
                        sendTwistGesture()
                    }
                    // Only this band uses twistCount.
                    if (twistCount == 1 && m_isTwistStarted && event.values[1] >= 4) {
                        twistCount = 0
                    }
                } else
                    m_isTwistStarted = false
            } else if (abs(event.values[2]) > 3 && abs(event.values[2]) <= 5) {
                if (abs(event.values[1]) >= 8.0) {
                    previousTime1 = System.currentTimeMillis()
                    m_isTwistStarted = true
                }
                if (currentTime - previousTime1 < 1000) {
                    if (abs(event.values[1]) <= 0.8 && m_isTwistStarted) {
                        sendTwistGesture()
                    }
                } else {
                    m_isTwistStarted = false
                }
            } else if (abs(event.values[2]) > 5 && abs(event.values[2]) <= 7) {
                if (abs(event.values[1]) >= 6.5) {
                    previousTime2 = System.currentTimeMillis()
                    m_isTwistStarted = true
                }
                if (currentTime - previousTime2 < 1000) {
                    if (abs(event.values[1]) <= 0.5 && m_isTwistStarted) {
                        sendTwistGesture()
                    }
                } else {
                    m_isTwistStarted = false
                }

            } else if (abs(event.values[2]) > 7 && abs(event.values[2]) <= 9) {
                if (abs(event.values[1]) >= 3.5) {
                    previousTime3 = System.currentTimeMillis()
                    m_isTwistStarted = true
                }
                if (currentTime - previousTime3 < 1000) {
                    if (abs(event.values[1]) <= 0.2 && m_isTwistStarted) {
                        sendTwistGesture()
                    }
                } else {
                    m_isTwistStarted = false
                }
            }

        }

        // Motion check: the change in magnitude from the previous reading is added to a
        // 0.9-decayed sum, and a sum above 2 counts as motion. Example: at rest with mAccel 1.0, a
        // jolt raising the magnitude from 9.8 to 11.8 gives 0.9 + 2.0 = 2.9, which is motion.
        if (event != null && event.sensor?.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            mAccelCurrent = Math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta: Float = mAccelCurrent - mAccelLast
            mAccel = (mAccel * 0.9f + delta)
            if (mAccel > 2) {
                PrintLogger.logDebug(TAG, "Motion detected")
                m_lastMotionTime = System.currentTimeMillis()
                m_scanningEnabled = true
                // Motion restarts only a stopped, switched-on authenticator, and only when
                // allowAccess is always or the screen is unlocked.
                if (!m_isAuthenticatorStarted && m_gestureSettings.allowAccess == AllowAccessType.always && m_authenticatorToggle) {
                    CoroutineScope(Dispatchers.Default).launch {
                        startAuthenticatorInternal()
                    }
                } else if (!m_isAuthenticatorStarted && !DeviceStateObserver.isScreenLocked && m_authenticatorToggle) {
                    CoroutineScope(Dispatchers.Default).launch {
                        startAuthenticatorInternal()
                    }
                }
                // Reads the central's live flag rather than m_scanningStartedByUser.
                if (m_bleCentral.m_isScanningStartedByUser) {
                    m_bleCentral.startStopDiscoveryBasedOnUserPreference(true)
                }
            } else {
                deviceIdle()
            }
        }
    }
    private fun deviceIdle() {}

    /**
     * Runs when a gravity band fires. It clears the armed flag first, so another twist must
     * re-arm. It then needs enableTwist in the database, a stored target with twist settings, and
     * rssi strictly above the power, so a target exactly at the power passes twistGesture but is
     * not sent.
     */
    private fun sendTwistGesture() {

        PrintLogger.logError(twistTag, "Twist confirmed")
        PrintLogger.logFile(TAG, "Twist confirmed")
        m_isTwistStarted = false

        if (!m_gestureSettingsDB.getSettings().enableTwist) {
            PrintLogger.logDebug(twistTag, "Twist not enabled in phone")
            return
        }

        val device = currentHighestPowerDevice
        if (device == null) {
            PrintLogger.logDebug(twistTag, "No device available")
            return
        } else {
            val scanResult = device.deviceDataContainer
            val ts = device.blupointDetails?.twistSettings
            if (ts == null) {
                PrintLogger.logError(twistTag, "None of the devices have twist feature available")
                return
            }

            if (scanResult.rssi > ts.power) {
                PrintLogger.logDebug(
                    twistTag,
                    "Twist gesture sent to ${scanResult.device?.name}"
                )
                // The transfer runs in its own coroutine, so sensor callbacks are not blocked; the
                // response is only logged.
                CoroutineScope(Dispatchers.Default).launch {
                    val transferResponse = preTransferCredentials(currentHighestPowerDevice!!)
                    PrintLogger.logDebug(twistTag, "Twist Transfer Response: $transferResponse")
                }
            } else {
                PrintLogger.logDebug(
                    twistTag,
                    "Device ${scanResult.device?.name} not in range for twist"
                )
            }

        }
    }

    /**
     * Zeros the orientation accumulators and starts a fresh sample list.
     */
    private fun stopTwistMotion() {
        clearMotionData()
        m_motionDataSamples = ArrayList()
    }

    /**
     * Returns null for null input; otherwise returns a DoubleArray of the same length with each
     * element widened.
     */
    private fun convertFloatsToDoubles(input: FloatArray?): DoubleArray? {
        if (input == null) {
            return null
        }
        val result = DoubleArray(input.size)
        for (i in input.indices) {
            result[i] = input[i].toDouble()
        }
        return result
    }

    private suspend fun tapGesture(devices: ArrayList<BLEPeripheral>) {
        sortDevicesOnRSSI(devices)
    }

    /**
     * Needs the authenticator started. Sorts the caller's list in place by descending rssi, takes
     * the first device with enabled tap settings and rssi at least their power, and starts a
     * transfer to it, without using the result. With no match, nothing happens.
     */
    private suspend fun sortDevicesOnRSSI(devices: ArrayList<BLEPeripheral>) {
        if (!m_isAuthenticatorStarted) return
        if (devices.count() > 1) {
            devices.sortByDescending { it.deviceDataContainer.rssi }
        }
        val nearbyDevice = devices.find {
            val deviceDataContainer = it.deviceDataContainer
            val rssi = deviceDataContainer.rssi
            val blupointDetails = it.blupointDetails
                ?: return@find false
            val tapSettings = blupointDetails.tapSettings
                ?: return@find false
            if (!tapSettings.enabled) return@find false
            if (rssi < tapSettings.power) return@find false
            true
        }
        if (nearbyDevice == null) {
            return
        } else {
            preTransferCredentials(nearbyDevice)
        }
    }

    /**
     * Falls back to default preferences when the database returns null.
     */
    private fun getSettings(): UserPreferences {
        return m_gestureSettingsDB.getSettings() ?: UserPreferences()
    }

    /**
     * Records a motion sample. With an empty list, the sample is stored and true is returned. A
     * sample of the same type within 1000 ms of the last one is appended; any other sample zeros
     * the accumulators and replaces the list, and false is returned.
     */
    private fun confirmIfTwistGesture(motion: Double, motionType: MotionType): Boolean {
        if (m_motionDataSamples.isEmpty()) {
            val md = MotionData(motion, motionType, System.currentTimeMillis())
            m_motionDataSamples.add(md)
            if (m_motionDataSamples.count() == 1) {
                return true
            }
            PrintLogger.logDebug(twistTag, "New gesture motion data")
            clearMotionData()
        } else {
            val lastMotionData = m_motionDataSamples.last()
            currentTime = System.currentTimeMillis()
            if (lastMotionData.motionType == motionType &&
                currentTime - lastMotionData.time < 1000L
            ) {
                val md = MotionData(motion, motionType, currentTime)
                m_motionDataSamples.add(md)
                return m_motionDataSamples.count() == 1
            } else {
                PrintLogger.logDebug(twistTag, "Invalid successive gesture motion data")
                clearMotionData()
                m_motionDataSamples = ArrayList()
            }
        }
        return false
    }

    /**
     * Resets only the six orientation values, not m_motionDataSamples.
     */
    private fun clearMotionData() {
        PrintLogger.logDebug(twistTag, "Clearing motion data")
        m_yawG = 0.0
        m_pitchG = 0.0
        m_rollG = 0.0
        m_yawL = 0.0
        m_pitchL = 0.0
        m_rollL = 0.0
    }

    /**
     * Skips when range is disabled in the database, a transfer is running, or the cooldown is
     * active. Otherwise it looks for a device that both ramps up and is within its range power,
     * and starts a transfer to it.
     */
    internal suspend fun processInRangeGesture() {
        if (!m_gestureSettingsDB.getSettings().enableRange || m_isTransferringCredentials || isCoolingDown()) {
            PrintLogger.logDebug(
                TAG,
                "inRange devices skipping. inRange: " +
                        "${m_gestureSettingsDB.getSettings().enableRange} " +
                        "transfer: $m_isTransferringCredentials " +
                        "coolDown: ${isCoolingDown()}"
            )
            return
        }

        val device = processInRangeDevicesSlidingWindow(m_bleInRangeDevicesWindow, m_averageBLEDevicesWindow)
        if (device == null) {
            PrintLogger.logDebug(TAG, "inRange devices out of range")
            return
        } else preTransferCredentials(device)
    }

    /**
     * In-range counterpart of the peripheral overload: the same busy and cooldown checks, but the
     * transfer ID is the device's id field.
     */
    private suspend fun preTransferCredentials(device: Device_Information): BluIDSDKError? {
        PrintLogger.logDebug("m_autoAuthenticator", "preTransferCredentials InRange")

        if (m_isTransferringCredentials) {
            PrintLogger.logDebug("m_autoAuthenticator", "Transferring Credentials")
            return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        }
        if (isCoolingDown()) {
            PrintLogger.logDebug("m_autoAuthenticator", "Cooling down")
            return BluIDSDKError(BluIDSDKErrorType.DEVICE_BUSY)
        }
        return transferCredentials(device.id)
    }

    /**
     * Needs at least one ramp-up device. It then scans the newest raw record in its own order and
     * returns the first device that has range settings, a signal at least the range power, and an
     * id in the ramp-up list. Example: ramp-up ids {A} and a newest record [B -60, A -65], with
     * A's power -70, return A.
     */
    private fun processInRangeDevicesSlidingWindow(
        bleDevices: ArrayList<BluPOINT_Devices_Record>,
        averageDevices: ArrayList<BluPOINT_Devices_Record>
    ): Device_Information? {

        val rampUpDevices = getSlidingWindowRampUpDevice(averageDevices)
        if (rampUpDevices.isEmpty()) return null

        PrintLogger.logDebug(TAG, "Total ramp up device: ${rampUpDevices.count()}")
        // last() needs a non-empty raw window; computeAverageInWindow adds a raw record before it
        // can add any averaged record.
        val currentDevices = bleDevices.last().devices
        for (device in currentDevices) {
            val inRangeSettings = device.rangeSettings ?: continue
            val inRangeRampUpDevices = rampUpDevices.filter { it.id == device.id }
            if (device.signalStrength >= inRangeSettings.power && inRangeRampUpDevices.isNotEmpty()) {
                return device
            }
        }
        return null
    }

    /**
     * Needs at least INRANGE_RAMP_UP_AVERAGE_MIN_COUNT averaged records. For each device in the
     * newest record, it walks all records in order and computes the signal slope per millisecond
     * between consecutive reports with different times. The device ramps up when the kept samples
     * number at least the slopes minus the deviation D, and more than D. Example: -80, -75, -72,
     * -74 at 0, 100, 200, 300 ms give slopes +0.05, +0.03, -0.02, so three slopes and three kept
     * samples, passing for any D up to 2.
     */
    private fun getSlidingWindowRampUpDevice(
        incomingDevices: ArrayList<BluPOINT_Devices_Record>
    ): ArrayList<Device_Information> {
        var rampUpDevice: ArrayList<Device_Information> = arrayListOf()
        // Copies the window, so the filter below works on a fixed snapshot.
        val recentDevices = ArrayList(incomingDevices)
        if (recentDevices.size < GestureConstants.INRANGE_RAMP_UP_AVERAGE_MIN_COUNT) return rampUpDevice

        for (sampledDevice in recentDevices.last().devices) {
            var previousSample: Device_Information? = null
            var totalDevices = 0
            var eliminateStaticSamples = 0
            var eliminateNegativeSlope = 0
            var eliminatePositiveSlope = 0
            var totalSamples = 0
            // Keeps the first sample and every sample whose signal rose since the previous report
            val rampUpSamples = recentDevices.filter filter@{ sample ->
                val device = sample.devices.firstOrNull { it.id == sampledDevice.id }
                    ?: return@filter false
                totalDevices += 1
                val previous = previousSample
                if (previous == null) {
                    previousSample = device
                    return@filter true
                }
                // A repeated report time would divide by zero; such records are dropped and not
                // counted as slopes.
                if (device.lastReported == previous.lastReported) {
                    previousSample = device
                    return@filter false
                }
                totalSamples += 1
                // Slope in signal units per millisecond: -75 after -80 over 100 ms gives 0.05.
                val result = (device.signalStrength - previous.signalStrength)
                    .toFloat() / (device.lastReported - previous.lastReported)
                    .toFloat()

                if (result == 0f) eliminateStaticSamples += 1
                else if (result < 0f) eliminateNegativeSlope += 1
                else if (result > 0f) eliminatePositiveSlope += 1

                PrintLogger.logDebug(
                    TAG,
                    "var result = (${device.signalStrength} - ${previous.signalStrength})" +
                            ".toFloat()/(${device.lastReported} - " +
                            "${previous.lastReported}).toFloat()\n"
                )
                PrintLogger.logDebug(TAG, "${device.name} epsilon value is $result")
                previousSample = device
                result > 0
            }
            var debugText = "=:$eliminateStaticSamples\n" +
                    "<:$eliminateNegativeSlope\n>:$eliminatePositiveSlope\n"
            debugText += "rampUP device count: $totalDevices >= " +
                    "${recentDevices.size - GestureConstants.INRANGE_RAMP_UP_DEVIATION}, " +
                    "${rampUpSamples.size} >= " +
                    "${totalSamples - GestureConstants.INRANGE_RAMP_UP_DEVIATION}"
            PrintLogger.logDebug(TAG, debugText)
            m_debugLog?.invoke(debugText)
            // The first kept sample is the baseline, so the baseline plus one rise already makes
            // two kept samples.
            if (rampUpSamples.size >= totalSamples - GestureConstants.INRANGE_RAMP_UP_DEVIATION &&
                rampUpSamples.size > GestureConstants.INRANGE_RAMP_UP_DEVIATION
            ) {
                rampUpDevice.add(sampledDevice)
            }
        }

        if (rampUpDevice.isNotEmpty()) {
            PrintLogger.logDebug(TAG, "found ramp up device")
        }
        return rampUpDevice
    }

    /**
     * Drops records older than INRANGE_SLIDING_WINDOW_IN_MILLISEC relative to the given time, then
     * appends one record of all devices carrying BluPOINT details; a scan with none adds nothing.
     */
    internal fun pushDevicesInWindow(
        peripheralDevices: ArrayList<BLEPeripheral>,
        currentTimePushDevices: Long
    ) {
        m_bleDevicesWindow.removeAll {
            currentTimePushDevices - it.sampled > GestureConstants.INRANGE_SLIDING_WINDOW_IN_MILLISEC
        }

        val devices = arrayListOf<Device_Information>()
        for (device in peripheralDevices) {
            val dDetails = device.blupointDetails ?: continue
            devices.add(dDetails)
        }

        if (devices.isEmpty()) return
        val devicesRecord = BluPOINT_Devices_Record(
            devices, currentTimePushDevices
        )
        m_bleDevicesWindow.add(devicesRecord)
    }

    /**
     * Keeps both in-range windows up to date. It prunes old records and appends the devices with
     * range detection enabled. Once the raw window holds INRANGE_SAMPLE_AVERAGE_COUNT records, it
     * averages the newest that many for each device in the latest record. The averaged record
     * takes the oldest sample's time, so it ages out together with that sample.
     */
    internal fun computeAverageInWindow(
        peripheralDevices: ArrayList<BLEPeripheral>,
        currentTimeAverageWindow: Long
    ) {
        m_bleInRangeDevicesWindow.removeAll {
            currentTimeAverageWindow - it.sampled > GestureConstants.INRANGE_SLIDING_WINDOW_IN_MILLISEC
        }
        m_averageBLEDevicesWindow.removeAll {
            currentTimeAverageWindow - it.sampled > GestureConstants.INRANGE_SLIDING_WINDOW_IN_MILLISEC
        }
        val devices = arrayListOf<Device_Information>()
        for (device in peripheralDevices) {
            val dDetails = device.blupointDetails ?: continue
            if (dDetails.rangeSettings?.enabled != true) continue
            devices.add(dDetails)
        }
        if (devices.isEmpty()) return

        m_bleInRangeDevicesWindow.add(
            BluPOINT_Devices_Record(
                devices, currentTimeAverageWindow
            )
        )
        if (m_bleInRangeDevicesWindow.count() < GestureConstants.INRANGE_SAMPLE_AVERAGE_COUNT) return

        PrintLogger.logDebug(
            TAG,
            "Fetching Samples from index " +
                    "${m_bleInRangeDevicesWindow.count() - GestureConstants.INRANGE_SAMPLE_AVERAGE_COUNT}" +
                    " to ${m_bleInRangeDevicesWindow.count()}"
        )
        // subList is a view of the window; it is read in full before the window changes again.
        val samples = m_bleInRangeDevicesWindow.subList(
            m_bleInRangeDevicesWindow.count() - GestureConstants.INRANGE_SAMPLE_AVERAGE_COUNT,
            m_bleInRangeDevicesWindow.count()
        )
        val firstSample = samples.first()
        val lastSample = samples.last()
        val rangeDevices = arrayListOf<Device_Information>()

        for (sampledDevice in lastSample.devices) {
            var cumulativeAverage = 0
            var sampleCount = 0
            var firstSampleTime = 0L
            var lastSampleTime = 0L
            for (sample in samples) {
                for (device in sample.devices) {
                    // Only the first matching entry in each record counts, so duplicate ids within
                    // a record are ignored.
                    if (device.id == sampledDevice.id) {
                        sampleCount += 1
                        cumulativeAverage += device.signalStrength
                        // 0 marks that no report time has been taken yet.
                        if (firstSampleTime == 0L) firstSampleTime = device.lastReported
                        lastSampleTime = device.lastReported
                        break
                    }
                }
            }
            // A device seen in only one record, or with the same report time throughout, has no
            // time span and is left out of the averaged record.
            if (firstSampleTime == lastSampleTime) continue
            val rDevice = sampledDevice.copy()
            // Integer division truncates toward zero: -70, -68 and -67 sum to -205, giving -68.
            // The report time becomes the midpoint, so 1000 and 1200 give 1100.
            rDevice.signalStrength = cumulativeAverage / sampleCount
            rDevice.lastReported = (firstSampleTime + lastSampleTime) / 2
            rangeDevices.add(rDevice)
        }

        if (rangeDevices.isEmpty()) return
        m_averageBLEDevicesWindow.add(
            BluPOINT_Devices_Record(
                rangeDevices, firstSample.sampled
            )
        )
    }

    /**
     * Uses 3.14159 for pi, so 1.0 radian gives about 57.296 degrees.
     */
    private fun convertRadiansToDegrees(radian: Double): Double {
        return radian * (180 / 3.14159)
    }
}

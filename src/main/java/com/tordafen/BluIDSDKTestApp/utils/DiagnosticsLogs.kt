/*
 * Builds a diagnostic report from battery level, Bluetooth permission and power state,
 * accelerometer presence, app, SDK and OS versions, the text of the logger's log files and the
 * last known list of visible BLE devices. The device list is refreshed by a BLECentral callback
 * that startFetchingVisibleDevices registers, and it is read and written under a shared mutex. If
 * fetchDiagnosticLogs runs before any callback has delivered, its device section is empty.
 * getConnectedDeviceInfo separately turns BLECentral's callback-based connect into a suspend call.
 */
package com.tordafen.BluIDSDKTestApp.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.BatteryManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import com.tordafen.BluIDSDK.GlobalProperties
import com.tordafen.BluIDSDK.models.BLEPeripheral
import com.tordafen.BluIDSDK.models.BluIDSDK_Environment
import com.tordafen.BluIDSDK.models.DeviceInformationResponse
import com.tordafen.BluIDSDK.models.Device_Details
import com.tordafen.BluIDSDK.models.DiagnosticLog
import com.tordafen.BluIDSDK.utils.BLECentral
import com.tordafen.BluIDSDK.utils.PrintLogger
import java.io.File
import java.util.Date
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class DiagnosticsLogs(environment: BluIDSDK_Environment, activity: Activity, val m_bleCentral: BLECentral) {
    private val m_environment = environment
    val context = activity.applicationContext!!
    private val TAG = "DiagnosticsLog"
    /**
     * Each scan callback replaces this reference with a whole new list rather than merging into
     * it.
     */
    private var visibleDevices = ArrayList<BLEPeripheral>()
    private var mVisibleDevicesMutex = Mutex()

    /**
     * Suspends until connectDevice calls either callback. Success returns the delivered details,
     * which may be null, and failure returns a response with both fields null. The first field is
     * null on both paths.
     */
    suspend fun getConnectedDeviceInfo(deviceID: String): DeviceInformationResponse = suspendCoroutine { cont ->

        CoroutineScope(Dispatchers.Default).launch {
            // Guards against resuming the continuation more than once
            var isResponseSent = false

            PrintLogger.logError(TAG, " before m_bleCentral.connectDevice")

            m_bleCentral?.connectDevice(
                    deviceID,
                    context,
                    { isConnected: Boolean, deviceDetails: Device_Details? ->
                        PrintLogger.logError(TAG, "Connected to $deviceID : $isConnected")
                        if (!isResponseSent) {
                            isResponseSent = true
                            cont.resume(DeviceInformationResponse(null, deviceDetails))
                        }
                    },
                    { error: String ->
                        PrintLogger.logError(TAG, "Connection to $deviceID failed : $error")
                        if (!isResponseSent) {
                            isResponseSent = true
                            cont.resume(DeviceInformationResponse(null, null))
                        }
                    }
            )


            PrintLogger.logError(TAG, "After m_bleCentral.connectDevice")
        }
    }

    internal fun startFetchingVisibleDevices() {
        // Stop must pass the same key to remove this callback. Each delivery swaps the list inside
        // its own coroutine, so the stored list may briefly lag the newest scan.
        m_bleCentral.registerCallbacks("diagnosticLogsCallback") { devices ->
            CoroutineScope(Dispatchers.Default).launch {
                // Holding the lock keeps the swap from landing while fetchDiagnosticLogs is
                // walking the list.
                mVisibleDevicesMutex.lock()
                visibleDevices = devices
                mVisibleDevicesMutex.unlock()
            }
        }
    }

    internal fun stopFetchingVisibleDevices() {
        m_bleCentral.deregisterCallbacks("diagnosticLogsCallback")
    }

    /**
     * System values and file contents are read on the caller's thread. Only the text assembly and
     * the device snapshot run on Dispatchers.Default before the suspension resumes.
     */
    suspend fun fetchDiagnosticLogs(): DiagnosticLog {

        val bm = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
        // The battery capacity property is a percentage, so 80 is logged as "Battery: 80".
        val batLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

        // Only the legacy BLUETOOTH permission is checked here. Newer runtime Bluetooth
        // permissions do not affect this label.
        val bluetoothPermission = if (ActivityCompat.checkSelfPermission(
                        context,
                        Manifest.permission.BLUETOOTH
                ) == PackageManager.PERMISSION_GRANTED
        )
            "Authorized"
        else
            "Unauthorized"

        val bluetoothPower = if (m_bleCentral.isBtTurnedON)
            "ON"
        else
            "OFF"

        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val accelaroMeterPresence = if (accelerometer != null) "Present" else "Not Present"

        // Get App info
        var log = ""
        var logString = StringBuilder()
        // Reflects over the Build.VERSION_CODES constants to find the int field equal to SDK_INT,
        // so SDK_INT 33 gives "TIRAMISU". `first` throws NoSuchElementException if no constant
        // matches.
        var osName = Build.VERSION_CODES::class.java.fields.first { it.type == Int::class.java && it.getInt(null) == android.os.Build.VERSION.SDK_INT }.name

        val packageManager = context.getPackageManager()
        val packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES)
        // Formats as versionName(versionCode), so name "1.2" with code 5 becomes "1.2(5)". A null
        // versionName prints as "null".
        var appVersion = packageInfo.versionName + "(" + packageInfo.versionCode + ")"
        var sdkVersion = GlobalProperties.sdkVersion

        val logsDirectoryStr = PrintLogger.logsFromFile
        val file = PrintLogger.logsFromFile
        val txt = StringBuffer()
        val path = File(file)

        // walk() visits the directory itself and every descendant in depth-first order.
        path.walk().forEach {

            // The path is rebuilt from the root directory plus the bare name. A file in a
            // subdirectory is therefore looked up as if it sat directly under the root.
            val f = File(logsDirectoryStr + "/" + it.name.toString())
            if (f.length() > 0) { // For skipping directories and empty file.
                txt.append(f.readText())
                txt.append("\n")
            }
        }
        log = txt.toString()
        Log.e("DEVTAG", log)

        // The suspension resumes exactly once, after the whole report text has been assembled.
        return suspendCoroutine { cont ->

            CoroutineScope(Dispatchers.Default).launch {
                // Append app & phone info in logstring
                logString.append("\n====================\n")
                logString.append("App Information")
                logString.append("\n--------------------\n")
                logString.append("App version: " + appVersion + "\n")
                logString.append("SDK version: " + sdkVersion + "\n")

                logString.append("\n--------------------\n")
                logString.append("Phone Information")
                logString.append("\n--------------------\n")
                logString.append("Name: " + Build.DEVICE + "\n")
                logString.append("Model: " + Build.MODEL + "\n")
                logString.append("OS Name: Android " + osName + "\n")
                logString.append("OS Version: " + android.os.Build.VERSION.RELEASE + "\n")
                logString.append("Battery: " + batLevel + "\n")
                logString.append("Bluetooth Permission: " + bluetoothPermission + "\n")
                logString.append("Bluetooth Power: " + bluetoothPower + "\n")
                logString.append("Accelerometer : " + accelaroMeterPresence + "\n")
                logString.append("\n--------------------\n")

                // The lock is held for the whole loop, so count and every index refer to the same
                // list.
                mVisibleDevicesMutex.lock()

                logString.append("Visible Devices\n--------------------\n")
                val count = visibleDevices.size
                var i = 0
                while (i < count) {
                    val vDevice = visibleDevices[i]
                    // A device without blupointDetails still produces a line, which reads " : ".
                    val deviceName = vDevice.blupointDetails?.name ?: ""
                    val deviceId = vDevice.blupointDetails?.id ?: ""
                    logString.append("${deviceName} : ${deviceId}\n")
                    ++i
                }

                mVisibleDevicesMutex.unlock()

                val timeStamp = Date().time
                // Holds the fixed label, the epoch-millisecond timestamp, the formatted report and
                // the concatenated log file text.
                val logAndBufferLog = DiagnosticLog("BluID app logs:", timeStamp, logString.toString(), log)

                Log.d("Diagnostics Logs : ", logAndBufferLog.toString())

                cont.resume(logAndBufferLog)
            }
        }
    }
}

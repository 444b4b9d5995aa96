/*
 * Handles each batch of BLE scan results for an AutoAuthenticator. It can arm motion sensors for
 * twist detection, records the batch in the authenticator's time windows, and logs the nearest
 * device. It then hands the list to the tap, twist and in-range gesture processors. All state it
 * reads or writes lives on the authenticator, which is also registered as the sensor listener.
 */
package com.tordafen.BluIDSDK.controller

import android.hardware.Sensor
import android.hardware.SensorManager
import com.tordafen.BluIDSDK.models.BLEPeripheral
import com.tordafen.BluIDSDK.utils.PrintLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DeviceScanCallback(private val authenticator: AutoAuthenticator) : (ArrayList<BLEPeripheral>) -> Unit {

    override fun invoke(devices: ArrayList<BLEPeripheral>) {
        // Sensors are registered at most once while m_twistChecked stays true, and a missing
        // sensor is skipped by the null-safe also.
        if (authenticator.m_gestureSettings.enableTwist ) {
            if (!authenticator.m_twistChecked){
                authenticator.m_twistChecked = true

                authenticator.sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)?.also { rotationVector ->
                    authenticator.sensorManager.registerListener(this.authenticator, rotationVector, SensorManager.SENSOR_DELAY_NORMAL, SensorManager.SENSOR_DELAY_NORMAL)
                }
                // Gravity, magnetic field and gyroscope use rate 0, which is SENSOR_DELAY_FASTEST,
                // and report latency 0, so their events are not batched.
                authenticator.sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY)?.also { gravity ->
                    authenticator.sensorManager.registerListener(this.authenticator, gravity, 0, 0)
                }
                authenticator.sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)?.also { magneticField ->
                    authenticator.sensorManager.registerListener(this.authenticator, magneticField, 0, 0)
                }
                authenticator.sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)?.also { gyroscope ->
                    authenticator.sensorManager.registerListener(this.authenticator, gyroscope, 0, 0)
                }
            }
        }

        // One timestamp is stored and passed to both window updates so they agree; empty batches
        // are recorded too.
        authenticator.currentTime = System.currentTimeMillis()
        authenticator.pushDevicesInWindow(devices, authenticator.currentTime)
        authenticator.computeAverageInWindow(devices, authenticator.currentTime)

        if (devices.isEmpty()) {
            PrintLogger.logDebug(authenticator.TAG,"Device list empty")
        } else {
            if (authenticator.m_enableFileLogging) {
                // Strongest signal first, so devices[0] is the nearest device
                if (devices.size > 1)
                    // The sort is in place and runs only with file logging on, so the gesture
                    // processors below see sorted order only then; null strengths end up last.
                    devices.sortByDescending { it.blupointDetails?.signalStrength }

                PrintLogger.logFile("", "Total Devices : ${devices.size}")
                val deviceDetailsFile = StringBuilder()
                deviceDetailsFile.append("Nearest Device : \n")
                deviceDetailsFile.append("name : ${devices[0].blupointDetails?.name}\n")
                deviceDetailsFile.append("signalStrength : ${devices[0].blupointDetails?.signalStrength}\n")
                deviceDetailsFile.append("Tap : ${devices[0].blupointDetails?.tapSettings?.enabled}\n")
                deviceDetailsFile.append("Twist : ${devices[0].blupointDetails?.twistSettings?.enabled}\n")
                deviceDetailsFile.append("InRange : ${devices[0].blupointDetails?.rangeSettings?.enabled}\n")

                if (deviceDetailsFile.isNotEmpty())
                    PrintLogger.logFile("", "$deviceDetailsFile\n")
            }

            // Tap and in-range run in new, unawaited coroutines on Default and IO, while twist
            // runs on the caller's thread. So invoke returns before they finish, and the tap
            // coroutine shares this devices list.
            CoroutineScope(Dispatchers.Default).launch {
                authenticator.processOnTapGesture(devices)
            }
            authenticator.processOnTwistGesture(devices)
            CoroutineScope(Dispatchers.IO).launch {
                authenticator.processInRangeGesture()
            }
        }
    }
}

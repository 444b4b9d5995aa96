/*
 * Models one IOTAS smart device for display and turns its raw SDK data into status text, icons and
 * level percentages. Callers fill the mutable fields, and the getters read category, activeState
 * and the attached DeviceWithFeatures on each call rather than caching anything. Thermostat
 * features store their options as a colon-separated string, with the current choice given as an
 * index into that list. Category checks compare against DeviceCategory names produced by toString,
 * so category must hold that exact string.
 */
package com.garlero.riseliving.ui.resident.automation.iotas.model

import android.content.Context
import android.graphics.Color

import com.iotas.core.model.device.DeviceCategory
import com.iotas.core.model.device.DeviceWithFeatures
import com.garlero.riseliving.R

class IotasSmartDevice {
    var roomId: String? = null
    var deviceId: String? = null
    var deviceName: String? = null
    /**
     * Holds a DeviceCategory name as a string; every category branch below compares it against
     * DeviceCategory.toString().
     */
    var category: String? = null
    var isDeviceTypeLight: Boolean = false
    /**
     * Chooses between the active and inactive text and icons in getDeviceCurrentStatus.
     */
    var activeState: Boolean = false
    var deviceStateChangeInProgress: Boolean = false
    var iotasDeviceFeature: DeviceWithFeatures? = null
    /**
     * Both colors start as light gray, and nothing in this class changes them.
     */
    var activeStatusBgColor: Int = Color.LTGRAY
    var activeStatusIconColor: Int = Color.LTGRAY

    fun getThermostatCurrentMode(): String {
        val thermostatModeFeature = iotasDeviceFeature?.findThermostatModeFeature()
        // For example, values "Off:Heat:Cool:Auto" with value "2" gives index 2 and returns
        // "Cool".
        val modeList = thermostatModeFeature?.values?.split(":") ?: emptyList()
        // The feature value is the index of the current mode in its colon-separated values
        val modeIndex = thermostatModeFeature?.value?.toInt() ?: -1
        // A missing feature or an out-of-range index falls back to "Auto", which
        // getThermostatSetTemperature then shows as a heat-to-cool range.
        return if (modeIndex in modeList.indices) modeList[modeIndex] else "Auto"
    }

    fun getThermostatCurrentFanMode(): String? {
        val thermostatFanModeFeature = iotasDeviceFeature?.findThermostatFanModeFeature()
        val fanModeList = thermostatFanModeFeature?.values?.split(":") ?: emptyList()
        val fanModeIndex = thermostatFanModeFeature?.value?.toInt() ?: -1
        // Unlike the mode getter, a missing or out-of-range fan mode gives null rather than a
        // default.
        return if (fanModeIndex in fanModeList.indices) fanModeList[fanModeIndex] else null
    }

    /**
     * Returns an empty list when the device has no thermostat mode feature, and the options in
     * their stored order otherwise.
     */
    fun getThermostatModeList(): ArrayList<String> {
        val modeList = ArrayList<String>()
        val thermostatModeFeature = iotasDeviceFeature?.findThermostatModeFeature()
        if (thermostatModeFeature != null) {
            val modeValueList = thermostatModeFeature.values?.split(":") ?: emptyList()
            modeList.addAll(modeValueList)
        }
        return modeList
    }

    fun getThermostatFanModeList(): ArrayList<String> {
        val modeList = ArrayList<String>()
        val thermostatModeFeature = iotasDeviceFeature?.findThermostatFanModeFeature()
        if (thermostatModeFeature != null) {
            val modeValueList = thermostatModeFeature.values?.split(":") ?: emptyList()
            modeList.addAll(modeValueList)
        }
        return modeList
    }

    fun getThermostatCurrentTemperature(): String {
        val temperature = iotasDeviceFeature?.findThermostatCurrentTemperatureFeature()?.value?.toInt()
        return "$temperature°"
    }

    fun getThermostatSetTemperature(): String {
        val coolTemperature = iotasDeviceFeature?.findThermostatCoolSetPointFeature()?.value?.toInt()
        val heatTemperature = iotasDeviceFeature?.findThermostatHeatSetPointFeature()?.value?.toInt()
        // Branch order matters: "Cool" is tested before "Heat", so a mode containing both words
        // shows the cool setpoint. Only an exact "Auto" shows both setpoints, for example "68° -
        // 74°". Any other mode shows the current temperature.
        return when {
            getThermostatCurrentMode().contains("Cool", true) -> {
                "$coolTemperature°"
            }
            getThermostatCurrentMode().contains("Heat", true) -> {
                "$heatTemperature°"
            }
            getThermostatCurrentMode() == "Auto" -> {
                "$heatTemperature° - $coolTemperature°"
            }
            else -> {
                getThermostatCurrentTemperature()
            }
        }
    }

    fun getDimmerLevel(): Int {
        // Uses the first light feature, whose value is a fraction scaled to a percent; 0.456
        // becomes 45 because toInt truncates, and a missing feature gives 0.
        val dimmerLevel = iotasDeviceFeature?.features?.firstOrNull { deviceFeature ->
            deviceFeature.isLight()
        }?.value ?: 0f

        return (dimmerLevel * 100).toInt()
    }

    fun getBlindsLevel(): Int {
        // Reads the first feature named "Position" the same way, so 0.5 becomes 50.
        val blindsLevel = iotasDeviceFeature?.features?.firstOrNull { deviceFeature ->
            deviceFeature.featureTypeName == "Position"
        }?.value ?: 0f

        return (blindsLevel * 100).toInt()
    }

    fun getDimmerDisplayStatus(context: Context, dimmerLevel: Int): String {
        // Only exactly 0 and 100 get words; 45 becomes "45%".
        return when (dimmerLevel) {
            0 -> {
                context.resources.getString(R.string.common_off)
            }
            100 -> {
                context.resources.getString(R.string.common_on)
            }
            else -> {
                "$dimmerLevel%"
            }
        }
    }

    fun getBlindsDisplayStatus(context: Context, blindsLevel: Int): String {
        // For blinds, 0 maps to open and 100 maps to closed.
        return when (blindsLevel) {
            0 -> {
                context.resources.getString(R.string.common_open)
            }
            100 -> {
                context.resources.getString(R.string.common_closed)
            }
            else -> {
                "$blindsLevel%"
            }
        }
    }

    fun getDeviceCurrentStatus(context: Context): String {
        // Branches are tested in order, so category-specific text wins over isDeviceTypeLight. An
        // inactive dimmer falls through to "off", and an active dimmer at level 0 also shows
        // "off".
        return when {
            category == DeviceCategory.THERMOSTAT.toString() && activeState -> {
                getThermostatSetTemperature()
            }
            category == DeviceCategory.THERMOSTAT.toString() -> {
                context.resources.getString(R.string.common_off)
            }
            category == DeviceCategory.LOCK.toString() && activeState -> {
                context.resources.getString(R.string.unlocked)
            }
            category == DeviceCategory.LOCK.toString() -> {
                context.resources.getString(R.string.locked)
            }
            category == DeviceCategory.DIMMER.toString() && activeState -> {
                getDimmerDisplayStatus(context, getDimmerLevel())
            }
            category == DeviceCategory.BLINDS.toString() && activeState -> {
                getBlindsDisplayStatus(context, getBlindsLevel())
            }
            category == DeviceCategory.BLINDS.toString() -> {
                context.resources.getString(R.string.common_closed)
            }
            isDeviceTypeLight && activeState -> {
                context.resources.getString(R.string.common_on)
            }
            else -> {
                context.resources.getString(R.string.common_off)
            }
        }
    }

    /**
     * Inactive-state icon; dimmers and any unrecognized category use the light icon.
     */
    fun getSmartDeviceBaseIcon(): Int {
        return when {
            category == DeviceCategory.THERMOSTAT.toString() -> {
                R.drawable.ic_smart_device_thermometer_state_off
            }
            category == DeviceCategory.LOCK.toString() -> {
                R.drawable.ic_smart_device_door_state_locked
            }
            category == DeviceCategory.BLINDS.toString() -> {
                R.drawable.ic_smart_device_blinds_state_off
            }
            else -> {
                R.drawable.ic_smart_device_light_state_off
            }
        }
    }

    fun getSmartDeviceActiveStateIcon(): Int {
        return when {
            category == DeviceCategory.THERMOSTAT.toString() -> {
                // Any thermostat mode without "Cool", including the "Auto" fallback, shows the
                // warm icon.
                if( getThermostatCurrentMode().contains("Cool", true)){
                    R.drawable.ic_smart_device_thermometer_state_cool
                }else{
                    R.drawable.ic_smart_device_thermometer_state_warm
                }
            }
            category == DeviceCategory.LOCK.toString() -> {
                R.drawable.ic_smart_device_door_state_unlocked
            }
            category == DeviceCategory.BLINDS.toString() -> {
                R.drawable.ic_smart_device_blinds_state_on
            }
            else -> {
                R.drawable.ic_smart_device_light_state_on
            }
        }
    }

    override fun toString(): String {
        // Includes the whole feature object, so the output can be long.
        return "IotasSmartDevice(roomId=$roomId, deviceId=$deviceId, deviceName=$deviceName, category=$category, isDeviceTypeLight=$isDeviceTypeLight, activeState=$activeState, deviceStateChangeInProgress=$deviceStateChangeInProgress, iotasDeviceFeature=$iotasDeviceFeature, activeStatusBgColor=$activeStatusBgColor, activeStatusIconColor=$activeStatusIconColor)"
    }
}

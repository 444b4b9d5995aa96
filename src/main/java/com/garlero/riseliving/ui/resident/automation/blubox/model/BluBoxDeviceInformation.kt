/*
 * Holds a discovered device's id and optional name; credential transfer passes deviceId to the
 * SDK.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.model

class BluBoxDeviceInformation {

    var deviceId: String = ""
    var name: String? = null

    override fun toString(): String {
        return "BluBoxDeviceInformation(deviceId='$deviceId', name=$name)"
    }
}

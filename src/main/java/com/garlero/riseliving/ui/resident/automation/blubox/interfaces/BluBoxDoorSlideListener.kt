package com.garlero.riseliving.ui.resident.automation.blubox.interfaces

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation

/* The user slid a door of the BluB0X door list to its end: open it */
interface BluBoxDoorSlideListener {
    fun onDoorSlide(deviceInformation: BluBoxDeviceInformation)
}

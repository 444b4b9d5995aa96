/*
 * Handles the access SDK's callbacks for one unlock attempt on one device, through the
 * SchlageHelper that created it. Only a CONNECTED state does any work: the request is sent and an
 * access log entry is saved. Every callback, whether a state change, error or timeout, ends by
 * marking the device as no longer unlocking.
 */
package com.garlero.riseliving.ui.resident.automation.schlage

import com.telmetia.accesssdk.actions.AlPlatinumDevice
import com.telmetia.accesssdk.enums.AlPayloadState
import com.telmetia.accesssdk.listeners.IAlAccessDeviceListener
import com.telmetia.accesssdk.models.AlAccessRequest
import com.telmetia.accesssdk.models.AlAccessResponse
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice
import timber.log.Timber

// Sends the unlock payload once the device reports a connection
class SchlageHelperGainAccessWithConnectionListenerClosure1x1(
    private val platinumDevice: AlPlatinumDevice,
    private val accessRequest: AlAccessRequest,
    private val helper: SchlageHelper,
    private val device: SchlageDevice
) : IAlAccessDeviceListener {

    override fun onPayloadStateChange(state: AlAccessResponse?) {
        // States other than CONNECTED are only logged.
        when (state?.state) {
            AlPayloadState.CONNECTED -> {
                platinumDevice.sendPayload(accessRequest)
                // Logged as successful right after sending, without waiting for a device response.
                helper.saveAccessLog(true, device)
                Timber.d(" SchlageHelper :: Unlocking device " + platinumDevice.currentDevice.name)
            }
            else -> {}
        }
        Timber.d(" SchlageHelper :: gainAccessWithConnection state: " + state?.state)
        // Also runs after CONNECTED, so the unlocking state is cleared as soon as the payload is
        // sent.
        helper.updateDeviceUnlockState(device, false)
    }

    override fun onPayloadError(error: Throwable?) {
        // The message passed on may be null when the error or its localized message is missing.
        helper.displayError(error?.localizedMessage)
        helper.updateDeviceUnlockState(device, false)
    }

    override fun onPayloadTimeout(state: AlAccessResponse?) {
        Timber.d(" SchlageHelper :: onPayloadTimeout state: " + state?.state)
        helper.updateDeviceUnlockState(device, false)
    }
}

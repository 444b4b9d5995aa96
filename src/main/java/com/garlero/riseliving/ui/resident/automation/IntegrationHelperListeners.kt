package com.garlero.riseliving.ui.resident.automation

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings

/* Buttons of the dialogs of IntegrationHelper's consent, location and Bluetooth flow */

// "OK" to use mobile credentials: remembers the choice and goes on with location and Bluetooth
internal fun mkaPermissionOkListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.setUserWantsUseMobileAcess(true)
    helper.dataManager?.setDoNotUserWantsUseMobileAcess(false)
    helper.dataManager?.userAllowsMobileAccess = true
    helper.startIntegrationProcess()
}

// "Cancel": remembers that the user does not want mobile credentials; the mobile-access list closes
internal fun mkaPermissionCancelListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.setUserWantsUseMobileAcess(false)
    helper.dataManager?.setDoNotUserWantsUseMobileAcess(true)
    helper.dataManager?.userAllowsMobileAccess = false
    if (helper.isMKAScreen()) helper.activityInstance?.finish()
}

// "Allow" of the location disclosure: Android's location permission request
internal fun locationAllowListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.setAskedAboutLocation(true)
    helper.activityInstance?.let { activity ->
        androidx.core.app.ActivityCompat.requestPermissions(
            activity,
            arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION),
            LOCATION_PERMISSION_REQUEST_CODE
        )
    }
}

// "Cancel" of the location disclosure: goes on to Bluetooth and the list without location
internal fun locationCancelListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.setAskedAboutLocation(true)
    if (helper.checkBluetooth()) helper.openMkaScreen()
}

// "Yes" to turn Bluetooth on: Android's Bluetooth settings
internal fun bluetoothYesListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.askedAboutBluetooth = true
    helper.activityInstance?.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
}

// "No": Bluetooth stays off; the list opens
internal fun bluetoothNoListener(helper: IntegrationHelper): (DialogInterface) -> Unit = {
    helper.dataManager?.askedAboutBluetooth = true
    helper.bluetoothAlertDialog?.dismiss()
    helper.openMkaScreen()
}

internal const val LOCATION_PERMISSION_REQUEST_CODE = 1002

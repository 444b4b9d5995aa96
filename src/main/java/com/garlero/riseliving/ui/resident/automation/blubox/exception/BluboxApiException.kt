package com.garlero.riseliving.ui.resident.automation.blubox.exception

import com.garlero.riseliving.ui.resident.automation.blubox.model.BluBoxDeviceInformation
import com.tordafen.BluIDSDK.models.BluIDSDKError

/* A failed BluID SDK call: the SDK's error (its type decides whether the user must log in again) and the door it was for */
class BluboxApiException(
    bluIdSDKError: BluIDSDKError? = null,
    val deviceInformation: BluBoxDeviceInformation? = null,
    exceptionMessage: String? = null
) : Exception(exceptionMessage ?: bluIdSDKError?.message ?: bluIdSDKError?.type?.name) {
    val bluBoxError: BluIDSDKError? = bluIdSDKError
}

/*
 * Device-information result: an optional error plus optional reader details.
 */
package com.tordafen.BluIDSDK.models

data class DeviceInformationResponse(
    val error: BluIDSDKError?,
    val deviceDetails: Device_Details?
)

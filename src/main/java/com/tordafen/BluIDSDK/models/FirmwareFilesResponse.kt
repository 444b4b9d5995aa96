/*
 * The firmware files a request returned, with a nullable BluIDSDKError beside them.
 */
package com.tordafen.BluIDSDK.models

data class FirmwareFilesResponse(
    val error: BluIDSDKError?,
    val files: ArrayList<FirmwareFile>
)

/*
 * One firmware file: its stored path, file name and firmware type.
 */
package com.tordafen.BluIDSDK.models

data class FirmwareFile(
    val filePath: String,
    val fileName: String,
    val firmwareType: String
)

/*
 * A firmware version, its files and a nullable downloaded flag.
 */
package com.tordafen.BluIDSDK.models

data class FirmwareInfo(
    val version: String,
    val isDownloaded: Boolean?,
    val files: List<FirmwareFile>
)

package com.tordafen.BluIDSDK

import java.util.UUID

object GlobalProperties {
    const val sdkVersion = "1.0.0"

    // Least time between two credential transfers
    const val SUCCESSIVE_AUTH_TIME_LIMIT_IN_MILLISEC: Long = 3000L

    // Date forms the BluB0X cloud sends (UTC)
    val DATE_FORMATS = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
        "yyyy-MM-dd'T'HH:mm:ss'Z'",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss"
    )

    // Key and IV of the SDK's encrypted preferences (DBManager)
    val DB_AES_KEY: ByteArray = "BluIDSDK-db-key!".toByteArray(Charsets.US_ASCII)
    val DB_AES_IV: ByteArray = "BluIDSDK-db-iv!!".toByteArray(Charsets.US_ASCII)

    // Setting that points the SDK at a BluB0X cloud on this machine (http://127.0.0.1:port/); unset or another host: the environment's URL
    const val CLOUD_URL_PROPERTY = "bluid.cloud.url"

    // BluPOINT readers: advertised manufacturer id, GATT service and characteristics
    const val BLUPOINT_MANUFACTURER_ID = 0x0B1D
    val BLUPOINT_SERVICE_UUID: UUID = UUID.fromString("0000b1d0-0000-1000-8000-00805f9b34fb")
    val BLUPOINT_WRITE_UUID: UUID = UUID.fromString("0000b1d1-0000-1000-8000-00805f9b34fb")
    val BLUPOINT_NOTIFY_UUID: UUID = UUID.fromString("0000b1d2-0000-1000-8000-00805f9b34fb")
    val CCCD_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

    // How long a BluPOINT has to answer a command
    const val DEVICE_RESPONSE_TIMEOUT_IN_MILLISEC: Long = 5000L
}

package com.tordafen.BluIDSDK.models

import android.bluetooth.le.ScanResult
import com.tordafen.BluIDSDK.GlobalProperties

// A scanned device; blupointDetails is set when it advertises BluPOINT data (one byte each for tap, twist, in range)
class BLEPeripheral(val deviceDataContainer: ScanResult) {
    val name: String? = deviceDataContainer.scanRecord?.deviceName ?: deviceDataContainer.device.name

    val blupointDetails: Device_Information? =
        deviceDataContainer.scanRecord?.getManufacturerSpecificData(GlobalProperties.BLUPOINT_MANUFACTURER_ID)
            ?.takeIf { it.size >= 3 }
            ?.let { data ->
                Device_Information(
                    deviceDataContainer.device.address,
                    name,
                    deviceDataContainer.rssi,
                    System.currentTimeMillis(),
                    demuxBLESettings(data[0]),
                    demuxBLESettings(data[1]),
                    demuxBLESettings(data[2])
                )
            }

    // Inverse of CommonsUtils.muxBLESettings: bit 7 = enabled, bits 0-6 = power without its sign
    private fun demuxBLESettings(value: Byte) =
        GenericBLESettings(value.toInt() and 0x80 != 0, -(value.toInt() and 0x7F))
}

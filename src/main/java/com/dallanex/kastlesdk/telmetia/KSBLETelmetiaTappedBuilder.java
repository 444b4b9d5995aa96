package com.dallanex.kastlesdk.telmetia;

import com.dallanex.kastlesdk.telmetia.model.KSBLETelmetiaDevice;
import com.dallanex.kastlesdk.ble.KSBLEDeviceTappedBuilder;
import com.dallanex.kastlesdk.ble.model.KSBLEDevice;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Turns a scanned device into the device that gets connected to.
 */
public class KSBLETelmetiaTappedBuilder implements KSBLEDeviceTappedBuilder {

    private static final String TAG = KSBLETelmetiaTappedBuilder.class.getName();

    @Override
    public KSBLEDevice buildTappedDeviceInstance(KSBLEDevice scannedDevice) {
        KSBLEDevice tappedDevice = getTelmetiaDeviceInstance(scannedDevice);
        return tappedDevice;
    }

    /**
     * Get the Telmetia Device Instance of a scanned device and clear the scanning device mapping.
     * @param scannedDevice - scanned device
     * @return KSBLETelmetiaDevice, or null if the device can't be used
     */
    private KSBLEDevice getTelmetiaDeviceInstance(KSBLEDevice scannedDevice) {
        KSBLETelmetiaDevice telmetiaDevice = null;
        // Null is returned unless the device is a Telmetia device that has both an authorized
        // reader and an underlying lock device.
        if(scannedDevice instanceof KSBLETelmetiaDevice && null != scannedDevice.getAuthorizeReader()) {
            telmetiaDevice = (KSBLETelmetiaDevice) scannedDevice;
            if(null != telmetiaDevice.getAlDevice()) {
                KSLogger.i(null, TAG, "Connect to Telmetia Lock");
            } else {
                telmetiaDevice = null;
            }
        }
        // The scanning mapping is cleared on every call, even when null is returned.
        KSBLEServiceDataModel.getInstance().clearScanningDeviceMapping();
        return telmetiaDevice;
    }
}

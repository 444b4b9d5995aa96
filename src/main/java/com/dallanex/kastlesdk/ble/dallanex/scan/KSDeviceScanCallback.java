package com.dallanex.kastlesdk.ble.dallanex.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import com.dallanex.kastlesdk.ble.bluetooth.KSBLEDeviceScanCallback;
import com.dallanex.kastlesdk.ble.dallanex.model.KSBLEDallanexDevice;

/**
 * KSDeviceScanCallback is a callback class that will communicate the BLE Scanned Dallanex Device
 * information. This class will create instance of the KSBLEDevice class with the Dallanex
 * specific traits and pass it to the registered callback.
 *
 * @see KSBLEDallanexDevice
 * @see BluetoothAdapter.LeScanCallback
 */

//Bluetooth Lower Version Scanner Callback Class
public class KSDeviceScanCallback implements BluetoothAdapter.LeScanCallback {

    private KSBLEDeviceScanCallback mCallback;

    /**
     * The scanner creates this only below Lollipop, passing itself as the callback.
     */
    public KSDeviceScanCallback(KSBLEDeviceScanCallback callback) {
        mCallback = callback;
    }

    /** {@inheritDoc} */
    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // A device is always forwarded, even when device or scanRecord is null. It then has RSSI 0
        // and no bytes, and the scanner's RSSI check drops it.
        KSBLEDallanexDevice dallanexDevice = new KSBLEDallanexDevice();

        if (device != null && scanRecord != null) {
            dallanexDevice.setDevice(device);
            dallanexDevice.setRssi(rssi);
            dallanexDevice.setScanResult(scanRecord);
            dallanexDevice.setHardwareAddress(device.getAddress());
        }

        mCallback.onScanBLEDevice(dallanexDevice);
    }
}

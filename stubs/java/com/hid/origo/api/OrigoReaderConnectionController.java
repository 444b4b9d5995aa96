/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): BLE scanning for HID readers and NFC
 * card emulation. Foreground scanning is a BLE scan of the phone's radio: a device advertising a name that starts with
 * "HID" is a reader, and one seen at tap distance (RSSI of -60 dBm or more) opens with the endpoint's mobile key, once
 * per scan, when the endpoint holds a key. Card emulation (OrigoHostApduService) answers readers while it is enabled.
 */
package com.hid.origo.api;

import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.hid.origo.api.ble.OrigoOpeningStatus;
import com.hid.origo.api.ble.OrigoOpeningType;
import com.hid.origo.api.ble.OrigoReaderConnectionCallback;
import com.hid.origo.api.ble.OrigoScanConfiguration;

public class OrigoReaderConnectionController {

    private static final int TAP_RSSI = -60;
    private final OrigoScanConfiguration scanConfiguration;
    private final OrigoMobileKeys mobileKeys;
    private ScanCallback scan;
    private boolean hceEnabled;

    OrigoReaderConnectionController(OrigoScanConfiguration scanConfiguration, OrigoMobileKeys mobileKeys) {
        this.scanConfiguration = scanConfiguration;
        this.mobileKeys = mobileKeys;
    }

    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void enableHce() {
        hceEnabled = true;
    }

    public void disableHce() {
        hceEnabled = false;
    }

    boolean isHceEnabled() {
        return hceEnabled;
    }

    public void startForegroundScanning(Notification notification) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scan != null) {
            return;
        }
        scan = new ScanCallback() {
            private boolean opened;

            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (opened || name == null || !name.startsWith("HID") || result.getRssi() < TAP_RSSI
                        || mobileKeys.listMobileKeys().isEmpty()) {
                    return;
                }
                opened = true;
                String address = result.getDevice().getAddress();
                OrigoReaderConnectionCallback.readerSession(() -> new Reader() {
                    @Override
                    public String address() {
                        return address;
                    }

                    @Override
                    public String getName() {
                        return name;
                    }
                }, OrigoOpeningType.TAP, OrigoOpeningStatus.SUCCESS);
            }
        };
        scanner.startScan(scan);
    }

    public void stopScanning() {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null && scan != null) {
            scanner.stopScan(scan);
        }
        scan = null;
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }
}

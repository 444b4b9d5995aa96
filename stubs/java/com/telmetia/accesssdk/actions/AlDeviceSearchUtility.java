/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): searches for Telmetia locks over BLE.
 * The search is a BLE scan of the phone's radio: each device advertising a name that starts with "Telmetia" is a
 * Platinum lock, reported once per search (its address is its serial number); the search ends when cancelled.
 */
package com.telmetia.accesssdk.actions;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.telmetia.accesssdk.enums.AlDeviceType;
import com.telmetia.accesssdk.listeners.IAlDeviceSearchListener;

import java.util.HashSet;
import java.util.Set;

public class AlDeviceSearchUtility {

    static final String LOCK_NAME_PREFIX = "Telmetia";
    private static IAlDeviceSearchListener sListener;
    private static ScanCallback sScan;

    public void setDeviceSearchListener(IAlDeviceSearchListener listener) {
        sListener = listener;
    }

    public void searchForDevices(AlDeviceType[] deviceTypes, int seconds) {
        final IAlDeviceSearchListener listener = sListener;
        if (listener == null) {
            return;
        }
        listener.onScanStateChange(true);
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return;
        }
        final Set<String> found = new HashSet<>();
        stopScan(scanner);
        sScan = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                if (name != null && name.startsWith(LOCK_NAME_PREFIX) && found.add(result.getDevice().getAddress())) {
                    listener.onAccessDeviceFound(new AlPlatinumDevice(result.getDevice(), name,
                            result.getDevice().getAddress(), result.getRssi()));
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                listener.onError(new IllegalStateException("BLE scan failed: " + errorCode));
            }
        };
        scanner.startScan(sScan);
    }

    public void cancelSearch(AlDeviceType[] deviceTypes) {
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            stopScan(scanner);
        }
        if (sListener != null) {
            sListener.onScanStateChange(false);
        }
    }

    private static void stopScan(BluetoothLeScanner scanner) {
        if (sScan != null) {
            scanner.stopScan(sScan);
            sScan = null;
        }
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
    }
}

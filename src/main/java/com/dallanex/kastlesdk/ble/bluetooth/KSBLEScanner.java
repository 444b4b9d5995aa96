/*
 * Contract for one scanner: start with or without a duration, stop, and process a scanned device.
 * It also exposes the in-progress flag and the last scan start time, which the implementer keeps
 * and which others may overwrite through the update methods.
 */
package com.dallanex.kastlesdk.ble.bluetooth;

import com.dallanex.kastlesdk.ble.model.KSBLEDevice;

/**
 * A scanner for one kind of reader (Dallanex, Telmetia).
 */
public interface KSBLEScanner {
    boolean startScan();

    boolean startScan(long duration);

    void stopScan();

    void process(KSBLEDevice scannedDevice);

    boolean isScanningInProgress();

    void updateScanningInProgress(boolean scanning);

    long getLastBLEScannedStartTime();

    void updateLastBLEScannedStartTime(long scannedStartTime);
}

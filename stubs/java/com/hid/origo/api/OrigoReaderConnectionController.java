/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): BLE scanning for HID readers and NFC
 * card emulation. No HID reader exists here: scanning finds none and no reader session ever opens.
 */
package com.hid.origo.api;

import android.app.Notification;

import com.hid.origo.api.ble.OrigoScanConfiguration;

public class OrigoReaderConnectionController {

    private final OrigoScanConfiguration scanConfiguration;

    OrigoReaderConnectionController(OrigoScanConfiguration scanConfiguration) {
        this.scanConfiguration = scanConfiguration;
    }

    public OrigoScanConfiguration getScanConfiguration() {
        return scanConfiguration;
    }

    public void enableHce() {
    }

    public void disableHce() {
    }

    public void startForegroundScanning(Notification notification) {
    }

    public void stopScanning() {
    }
}

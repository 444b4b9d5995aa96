/*
 * Stand-in for the ASSA ABLOY mobile keys SDK under HID Origo (vendor AAR, served by no registry): the reader scan settings.
 */
package com.assaabloy.mobilekeys.api.ble;

public class ScanConfiguration {

    private final boolean allowBackgroundScanning;
    private ScanMode scanMode;
    private RssiSensitivity rssiSensitivity;

    public ScanConfiguration(boolean allowBackgroundScanning) {
        this.allowBackgroundScanning = allowBackgroundScanning;
    }

    public void setScanMode(ScanMode scanMode) {
        this.scanMode = scanMode;
    }

    public void setRssiSensitivity(RssiSensitivity rssiSensitivity) {
        this.rssiSensitivity = rssiSensitivity;
    }

    public boolean allowBackgroundScanning() {
        return allowBackgroundScanning;
    }
}

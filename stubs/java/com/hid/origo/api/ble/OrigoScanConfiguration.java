/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the reader scan settings: opening
 * triggers, lock service codes, background scanning and BLE mode. No reader is scanned for here, so only
 * the background scanning choice is kept.
 */
package com.hid.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;

public class OrigoScanConfiguration {

    private final ScanConfiguration aamsRef;

    private OrigoScanConfiguration(ScanConfiguration aamsRef) {
        this.aamsRef = aamsRef;
    }

    public ScanConfiguration getAamsRef() {
        return aamsRef;
    }

    public static class Builder {

        private boolean allowBackgroundScanning;

        public Builder(OrigoTapOpeningTrigger[] openingTriggers, int... lockServiceCodes) {
        }

        public Builder setAllowBackgroundScanning(boolean allowBackgroundScanning) {
            this.allowBackgroundScanning = allowBackgroundScanning;
            return this;
        }

        // The stand-in radio has no BLE modes to choose from.
        public Builder setBluetoothModeIfSupported(OrigoBluetoothMode bluetoothMode) {
            return this;
        }

        public OrigoScanConfiguration build() {
            return new OrigoScanConfiguration(new ScanConfiguration(allowBackgroundScanning));
        }
    }
}

/*
 * Stand-in for the ASSA ABLOY mobile keys SDK under HID Origo (vendor AAR, served by no registry): how hard the radio scans.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum ScanMode {
    OPTIMIZE_PERFORMANCE
}

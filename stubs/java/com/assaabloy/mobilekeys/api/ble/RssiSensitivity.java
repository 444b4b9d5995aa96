/*
 * Stand-in for the ASSA ABLOY mobile keys SDK under HID Origo (vendor AAR, served by no registry): how near a reader must be.
 */
package com.assaabloy.mobilekeys.api.ble;

public enum RssiSensitivity {
    LOW
}

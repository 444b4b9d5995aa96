/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the BLE mode used with readers.
 */
package com.hid.origo.api.ble;

public enum OrigoBluetoothMode {
    DUAL
}

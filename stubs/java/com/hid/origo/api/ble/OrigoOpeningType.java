/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): how an opening was started.
 */
package com.hid.origo.api.ble;

public enum OrigoOpeningType {
    TAP
}

/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the status of an opening.
 */
package com.hid.origo.api.ble;

public enum OrigoOpeningStatus {
    SUCCESS
}

/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): how a reader session ended.
 */
package com.hid.origo.api.ble;

public interface OrigoOpeningResult {

    OrigoOpeningStatus getOpeningStatus();
}

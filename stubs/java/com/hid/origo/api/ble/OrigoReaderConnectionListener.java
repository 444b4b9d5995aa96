/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): BLE reader connection events.
 */
package com.hid.origo.api.ble;

public interface OrigoReaderConnectionListener {

    void onReaderConnectionOpened(OrigoReader reader, OrigoOpeningType openingType);

    void onReaderConnectionClosed(OrigoReader reader, OrigoOpeningResult openingResult);

    void onReaderConnectionFailed(OrigoReader reader, OrigoOpeningType openingType, OrigoOpeningStatus openingStatus);
}

/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): what hands out the SDK's mobile keys,
 * reader connection controller and scan configuration.
 */
package com.hid.origo;

import com.hid.origo.api.OrigoMobileKeys;
import com.hid.origo.api.OrigoReaderConnectionController;
import com.hid.origo.api.ble.OrigoScanConfiguration;

public interface OrigoKeysApiFactory {

    OrigoMobileKeys getMobileKeys();

    OrigoReaderConnectionController getReaderConnectionController();

    OrigoScanConfiguration getOrigoScanConfiguration();
}

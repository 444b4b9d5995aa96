/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a HID reader met over BLE.
 */
package com.hid.origo.api.ble;

import com.assaabloy.mobilekeys.api.ble.Reader;

public interface OrigoReader {

    Reader getAamsRef();
}

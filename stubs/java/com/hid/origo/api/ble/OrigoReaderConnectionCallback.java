/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): delivers BLE reader connection events to a
 * listener. No HID reader exists here, so no connection opens and the listener is never called.
 */
package com.hid.origo.api.ble;

import android.content.Context;

public class OrigoReaderConnectionCallback {

    public OrigoReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoReaderConnectionListener listener) {
    }
}

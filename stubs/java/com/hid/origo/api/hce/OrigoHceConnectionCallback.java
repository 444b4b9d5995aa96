/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): delivers NFC reader session events to a
 * listener. No HID reader exists here, so no session opens and the listener is never called.
 */
package com.hid.origo.api.hce;

import android.content.Context;

public class OrigoHceConnectionCallback {

    public OrigoHceConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoHceConnectionListener listener) {
    }
}

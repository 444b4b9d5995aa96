/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): delivers NFC reader session events of
 * the card emulation service to the listeners registered, on the service's (main) thread.
 */
package com.hid.origo.api.hce;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrigoHceConnectionCallback {

    private static final List<OrigoHceConnectionListener> LISTENERS = new CopyOnWriteArrayList<>();

    public OrigoHceConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoHceConnectionListener listener) {
        LISTENERS.add(listener);
    }

    /** A reader selected the card and got the key. */
    public static void hceSessionOpened() {
        for (OrigoHceConnectionListener listener : LISTENERS) {
            listener.onHceSessionOpened();
        }
    }

    /** The reader let go (a HostApduService deactivation reason). */
    public static void hceSessionClosed(int reason) {
        for (OrigoHceConnectionListener listener : LISTENERS) {
            listener.onHceSessionClosed(reason);
        }
    }
}

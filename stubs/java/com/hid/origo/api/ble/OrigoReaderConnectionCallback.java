/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): delivers BLE reader connection events to
 * the listeners registered, on the main thread, when the reader connection controller opens a reader.
 */
package com.hid.origo.api.ble;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrigoReaderConnectionCallback {

    private static final List<OrigoReaderConnectionListener> LISTENERS = new CopyOnWriteArrayList<>();

    public OrigoReaderConnectionCallback(Context context) {
    }

    public void registerReceiver(OrigoReaderConnectionListener listener) {
        LISTENERS.add(listener);
    }

    /** A reader session ran: it opened, then closed with its opening status. */
    public static void readerSession(OrigoReader reader, OrigoOpeningType type, OrigoOpeningStatus status) {
        for (OrigoReaderConnectionListener listener : LISTENERS) {
            listener.onReaderConnectionOpened(reader, type);
            listener.onReaderConnectionClosed(reader, () -> status);
        }
    }
}

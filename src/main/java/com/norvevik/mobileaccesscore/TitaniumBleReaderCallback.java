/*
 * Callbacks a BLE reader reports through: reader discovery and loss, TLS connection, API responses
 * by request id, touch and auto-unlock values, and BLE errors. getHandler supplies a handler for
 * them.
 */
package com.norvevik.mobileaccesscore;

import android.os.Handler;

/**
 * What a Titanium BLE reader reports to the SDK, on the callback's handler.
 */
abstract class TitaniumBleReaderCallback {
    public abstract Handler getHandler();

    public abstract void onReaderDiscovered(TitaniumBleReader reader);

    public abstract void onReaderLost(TitaniumBleReader reader);

    public abstract void onTlsConnected(TitaniumBleReader reader);

    public abstract void onApiResponse(TitaniumBleReader reader, int requestId, String response);

    public abstract void onReaderTouched(TitaniumBleReader reader, int value);

    public abstract void onAutoUnlock(TitaniumBleReader reader, int value);

    abstract void onBleError();
}

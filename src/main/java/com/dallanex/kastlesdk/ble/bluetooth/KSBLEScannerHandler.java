package com.dallanex.kastlesdk.ble.bluetooth;

import android.os.Handler;

/**
 * Gives the scanners the handler on which they post their results.
 */
public interface KSBLEScannerHandler {
    Handler getHandler();
}

/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): opens a Salto lock over BLE with a
 * mobile key. No Salto lock exists here: each opening scans for the scan window and then fails with "no lock found"
 * (error 410) on the main thread.
 */
package com.saltosystems.justinmobile.sdk.ble;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;

public class JustinBle {

    private static final long SCAN_WINDOW_MS = 5000;
    private static JustinBle instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private JustinBle() {
    }

    public static synchronized JustinBle getInstance(Context context) {
        if (instance == null) {
            instance = new JustinBle();
        }
        return instance;
    }

    public void startOpening(MobileKey mobileKey, IJustinBleResultAndDiscoverCallbacks callbacks) {
        mainHandler.postDelayed(() -> callbacks.onFailure(new JustinException(JustinException.NO_LOCK_FOUND)), SCAN_WINDOW_MS);
    }
}

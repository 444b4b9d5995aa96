/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): opens a Salto lock over BLE with a
 * mobile key. An opening is a BLE scan of the phone's radio for the scan window: the first device advertising a name
 * that starts with "SALTO" is the lock, which is found and opens (operation result 0); with no lock found in the window
 * (or no radio) the opening fails with "no lock found" (error 410). Answers come on the main thread.
 */
package com.saltosystems.justinmobile.sdk.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.saltosystems.justinmobile.sdk.exceptions.JustinException;
import com.saltosystems.justinmobile.sdk.model.MobileKey;
import com.saltosystems.justinmobile.sdk.model.Result;

import java.util.Collections;
import java.util.List;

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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        final BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        final ScanCallback[] scan = new ScanCallback[1];
        final Runnable noLockFound = () -> {
            if (scanner != null) {
                scanner.stopScan(scan[0]);
            }
            callbacks.onFailure(new JustinException(JustinException.NO_LOCK_FOUND));
        };
        if (scanner != null) {
            scan[0] = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                    if (name == null || !name.startsWith("SALTO") || !mainHandler.hasCallbacks(noLockFound)) {
                        return;
                    }
                    mainHandler.removeCallbacks(noLockFound);
                    scanner.stopScan(this);
                    mainHandler.post(() -> {
                        callbacks.onPeripheralFound();
                        callbacks.onSuccess(new Result() {
                            @Override
                            public int getOpResult() {
                                return 0;
                            }

                            @Override
                            public List<?> getAuditTrailEvents() {
                                return Collections.emptyList();
                            }
                        });
                    });
                }
            };
        }
        mainHandler.postDelayed(noLockFound, SCAN_WINDOW_MS);
        if (scanner != null) {
            scanner.startScan(scan[0]);
        }
    }
}

/*
 * Records screen on/off events in the shared BLE service data model. In low power access mode with
 * the BLE service running, screen-on also restarts scanning at once. It resets the scan timing
 * values, applies the default low-power scan delay, and requests immediate processing.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSUserPreferenceUtil;

public class KSScreenActionReceiver extends BroadcastReceiver {

    private static final String TAG = KSScreenActionReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // One singleton reference is taken up front, so every update in this call goes to the same
        // model instance.
        KSBLEServiceDataModel dataModel = KSBLEServiceDataModel.getInstance();
        if(intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                KSLogger.i(null,TAG, "Low Power Mode - Screen Off");
                // Screen-off only clears the flag. The on-time and the low-power timers are left
                // as they were.
                dataModel.setIsDeviceScreenActionOn(false);
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                KSLogger.i(null,TAG, "Low Power Mode - Screen On");
                dataModel.setIsDeviceScreenActionOn(true);
                // The on-time is stamped on every screen-on, whether or not low power mode is
                // active.
                dataModel.setDeviceScreenActionOnTime(System.currentTimeMillis());
                if(KSUserPreferenceUtil.isLowPowerAccessMode()) {
                    KSLogger.i(null,TAG,"Low power mode and screen is powered ON");
                    // Without a running BLE service, screen-on in low power mode only updates the
                    // flags and the on-time.
                    if(dataModel.isBLEServiceRunning()) {
                        // Each timestamp is a separate currentTimeMillis call, so the two values
                        // can differ by a few milliseconds.
                        dataModel.setLowPowerModeScanningTime(System.currentTimeMillis());
                        dataModel.setLastStepDetectedTime(System.currentTimeMillis());
                        KSBLEServiceEngine.getInstance().setDefaultScanDelayTimeForLowPowerMode();
                        // The scan delay is reset before the immediate run is requested, so that
                        // run uses the default low-power delay.
                        KSBLEServiceEngine.getInstance().scheduleForImmediateProcess();
                        KSLogger.i(null,TAG, "Low Power Mode - Scanning and Processing Scheduled");
                    }
                }
            }
        }
    }
}

/*
 * Handles the custom "SETUP_BLE_MODEL" broadcast. Once the shared BLE service data model reports
 * both setup complete and the BLE service running, it marks initialization done, creates geofences
 * and schedules the BLE process timers. Any other action, or either flag being false, leaves
 * everything unchanged.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEServiceEngine;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSBLESetupCompletedReceiver extends BroadcastReceiver {


    @Override public void onReceive(Context context, Intent intent) {
        if(intent.getAction() != null && intent.getAction().equals("SETUP_BLE_MODEL")) {
            KSLogger.i(null, TAG, "BLE Service Data Model Setup Completed");
            // Both singleton flags must be true; otherwise the broadcast is only logged and
            // nothing is scheduled.
            if(KSBLEServiceDataModel.getInstance().isSetupCompleted() && KSBLEServiceDataModel.getInstance().isBLEServiceRunning()) {
                // The check only skips the write when the flag is already true, so after this
                // block initialization is always marked done.
                if(!KSBLEServiceDataModel.getInstance().isIsInitializationDone()) {
                    KSBLEServiceDataModel.getInstance().setIsInitializationDone(true);
                }
                // This runs on every qualifying broadcast, so repeated broadcasts create geofences
                // and schedule the timers again each time.
                KSGeofenceUtil.createGeofence(context);
                KSBLEServiceEngine.getInstance().scheduleBLEProcessTimers();
            }
        }
    }

    private static final String TAG = KSBLESetupCompletedReceiver.class.getName();

}

/*
 * Restores SDK background work after the device boots. It clears geofence-specific data,
 * reschedules the morning alarm job, then starts the BLE service with a code chosen by enterprise
 * type. Work happens only for ACTION_BOOT_COMPLETED, and in that order.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.alarm.KSMorningAlarmManager;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

public class KSBootUpReceiver extends BroadcastReceiver {

    private static final String TAG = KSBootUpReceiver.class.getName();

    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            KSLogger.i(null,TAG, "Device Boot up Completed");

            //Clear geofence related
            KSGeofenceUtil.resetGeofenceSpecificData();

            //Reset: MorningAlarm
            KSMorningAlarmManager.scheduleMorningAlarmJob();

            // Residential enterprises pass 2 as the first argument and all others pass 3; both
            // pass true as the second.
            if(KSAppPreference.isEnterpriseTypeResidential()) {
                KSBLEManager.getInstance().startBLEService(2, true);
            } else {
                KSBLEManager.getInstance().startBLEService(3, true);
            }
        }

    }
}

/*
 * Responds to location provider changes. It reads whether location is enabled, recreates geofences
 * when it is, and always passes the new state to KSBLEManager.
 */
package com.dallanex.kastlesdk.ble.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.geofence.KSGeofenceUtil;
import com.dallanex.kastlesdk.logging.KSLogger;

public class KSLocationReceiver extends BroadcastReceiver {

    private static final String TAG = KSLocationReceiver.class.getName();

    @Override public void onReceive(Context context, Intent intent) {
        if (intent.getAction() != null && intent.getAction().matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
            KSLogger.i(null,TAG, "Receive Event on change in Location Settings");
            boolean isLocationProviderEnabled = KSBLEUtil.isLocationProviderEnabled(context);
            KSLogger.i(null,TAG, "Location Settings is On : " + isLocationProviderEnabled );
            // Geofences are created only when location turns on. Turning it off skips creation,
            // but the state below is still forwarded.
            if(isLocationProviderEnabled) {
                KSGeofenceUtil.createGeofence(context);
            }
            // This runs after geofence creation, so the manager learns the new state only once
            // geofences have been requested.
            KSBLEManager.getInstance().updateLocationProviderState(isLocationProviderEnabled);
        }
    }

}

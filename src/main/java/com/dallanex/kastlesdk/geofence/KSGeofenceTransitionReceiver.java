/*
 * Handles geofence transition broadcasts. onReceive decodes the GeofencingEvent and, for an enter
 * or exit transition, passes the first triggering geofence's request id and the triggering
 * location to processEnterTransition or processExitEvent. Entry handling may queue a readers
 * refresh and starts the BLE service unless the enterprise is residential without hands-free
 * support. It then reports the building entry unless the last recorded entry is too recent. Exit
 * handling clears the in-geofence flag, stores an exit time and reports the exit. Both reports go
 * through KSGeofenceUtil.invokeBuildingEntryExit, whose callback writes the entry flag and entry
 * time read here.
 */
package com.dallanex.kastlesdk.geofence;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofenceStatusCodes;
import com.google.android.gms.location.GeofencingEvent;
import com.dallanex.kastlesdk.ble.KSBLEManager;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.KSUpdateReadersDataService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.Calendar;
import java.util.List;

public class KSGeofenceTransitionReceiver extends BroadcastReceiver {

    private static final String TAG = KSGeofenceTransitionReceiver.class.getName();
    /**
     * Five minutes in milliseconds (5 × 60 × 1000 = 300000), added to the current time when the
     * entry and exit times are stored, so the stored values lie five minutes in the future.
     */
    public static final long GEOFENCE_ENTRY_BUFFER_TIME = 5 * 60 * 1000;//5min
    /**
     * Set on each onReceive so processEnterTransition has a Context to enqueue work with; calling
     * that method before any broadcast arrives leaves it null.
     */
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        KSLogger.i(null, TAG, "Geofence event trigger");
        mContext = context;
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        if (geofencingEvent != null && !geofencingEvent.hasError()) {
            int transition = geofencingEvent.getGeofenceTransition();
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            // An event with a null or empty triggering list is dropped without any log line.
            if (triggeringGeofences != null && triggeringGeofences.size() > 0) {
                KSLogger.i(null, TAG, "TRANSITION =" + transition + " ids = " + triggeringGeofences.toString());
                if (transition == Geofence.GEOFENCE_TRANSITION_ENTER) {
                    KSLogger.i(null, TAG, "Geofence enter event");
                    // When several geofences fire together, only the first one's request id is
                    // handled.
                    processEnterTransition(triggeringGeofences.get(0).getRequestId(), geofencingEvent.getTriggeringLocation());
                } else if (transition == Geofence.GEOFENCE_TRANSITION_EXIT) {
                    KSLogger.i(null, TAG, "Geofence exit event");
                    processExitEvent(triggeringGeofences.get(0).getRequestId(), geofencingEvent.getTriggeringLocation());
                } else {
                    KSLogger.e(null, TAG, "Transition:" + transition);
                }
            }
        } else if (geofencingEvent == null) {
            KSLogger.e(null, TAG, "Geofence event is null");
        } else {
            KSLogger.e(null, TAG, GeofenceStatusCodes.getStatusCodeString(geofencingEvent.getErrorCode()));
        }
    }

    public void processEnterTransition(String buildingId, Location location) {
        Context context = mContext;
        // refresh readers data once a week
        if (KSBLEUtil.hasDatePassed(KSAppPreference.getReadersRefreshTime(), 604800000L)) {
            KSLogger.i(null, TAG, "Geofence: Readers data refresh");
            // The work is only enqueued here; this method does not update the stored refresh time.
            Intent readerIntent = new Intent("FETCH_READERS_DATA");
            KSUpdateReadersDataService.enqueueWork(context, readerIntent);
        }
        boolean isEnterpriseTypeResidential = KSAppPreference.isEnterpriseTypeResidential();
        // Simplifies to: not residential, or residential with hands-free supported.
        if (!isEnterpriseTypeResidential ||
                (isEnterpriseTypeResidential &&
                        KSAppPreference.isHandfreeSupportedForResidential())) {
            KSBLEManager.getInstance().startBLEService(2, true);
        }
        boolean isAleradyInGeofence = KSAppPreference.isAleradyInGeofence();
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (isAleradyInGeofence) {
            long geofenceEntryTime = KSAppPreference.getGeofenceEntryTime();
            long remTime = currentTime - geofenceEntryTime;
            // The stored entry time is already the last report time plus five minutes, so this
            // 600000 ms (ten-minute) gap means a re-entry is reported only about fifteen minutes
            // or more after the previous one; an empty building id is never reported.
            if (remTime >= 600000L && !TextUtils.isEmpty(buildingId)) {
                KSGeofenceUtil.invokeBuildingEntryExit(buildingId, location, 52);
            }
        } else if (!TextUtils.isEmpty(buildingId)) {
            KSGeofenceUtil.invokeBuildingEntryExit(buildingId, location, 52);
        }
    }

    public void processExitEvent(String buildingId, Location location) {
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // The flag is cleared before the report, so the next enter event takes the unthrottled
        // branch even if this exit call fails.
        KSAppPreference.setAlreadyInGeoFence(false);
        long geofenceExitTime = currentTime + GEOFENCE_ENTRY_BUFFER_TIME;
        KSAppPreference.setGeofenceExitTime(geofenceExitTime);

        if (!TextUtils.isEmpty(buildingId)) {
            KSGeofenceUtil.invokeBuildingEntryExit(buildingId, location, 44);//CALL BUILDING ENTRY/EXIT
        }
    }
}

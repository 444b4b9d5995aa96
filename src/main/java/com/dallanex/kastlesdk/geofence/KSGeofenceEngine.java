/*
 * Registers circular geofences for building locations with the Google Play geofencing client,
 * removes them again, and keeps the result in app preferences. startMonitoring saves the building
 * data and ids, then createAddGeofence turns each location into a Geofence, checks that a location
 * provider is on, and submits one request tied to a broadcast PendingIntent for
 * KSGeofenceTransitionReceiver. stopMonitoring removes every geofence registered through that same
 * PendingIntent. The shared mIsGeofencingInProcess flag lets only one add or remove start at a
 * time. An add asked for during that time sets mIsAddPending, which the removal's completion
 * listener picks up to run the add.
 */
package com.dallanex.kastlesdk.geofence;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.annotation.NonNull;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class KSGeofenceEngine implements KSGeofenceListener {

    private static final String TAG = KSGeofenceEngine.class.getName();
    private GeofencingClient mGeofencingClient;
    private List<KSBuildingLocationNetworkData> mBuildingLocationList;
    private List<Integer> mBuildingIds;
    /**
     * Set when an add or remove starts and cleared by its success or failure callback or an early
     * exit; both createAddGeofence and removeGeofence read it before doing anything.
     */
    private boolean mIsGeofencingInProcess = false;
    /**
     * Set only by createAddGeofence when another operation is running; only the removal's
     * completion listener reads it, replaying the add with whatever lists startMonitoring last
     * stored.
     */
    private boolean mIsAddPending = false;
    /**
     * Monitor held around writes to mIsGeofencingInProcess, including the writes made from Task
     * callbacks.
     */
    private Object mLock = new Object();
    /**
     * Radius in meters, used when a building gives no radius or a zero radius.
     */
    private static int DEFAULT_GEOFENCE_RADIUS = 800;

    /**
     * This method initializes Geofence.
     */
    public KSGeofenceEngine() {
        // If the app context is not yet available, the client stays null and the add and remove
        // paths try again later.
        initializeGeofence();
    }

    @Override
    public void initializeGeofence() {
        // Created once; later calls do nothing.
        if (mGeofencingClient == null) {
            Context context = DallanexManager.getInstance().getAppContext();
            if (context != null) {
                mGeofencingClient = LocationServices.getGeofencingClient(context);
            }
        }
    }

    @Override
    public synchronized void startMonitoring(List<KSBuildingLocationNetworkData> buildingLocationList, List<Integer> buildingIds) {
        KSLogger.i(null, TAG, "Create geofence");
        // Both lists are kept in fields because the asynchronous success callback and a replayed
        // pending add read them after this call returns.
        mBuildingLocationList = buildingLocationList;
        mBuildingIds = buildingIds;
        createAddGeofence();
    }

    @Override
    public synchronized void stopMonitoring() {
        KSLogger.i(null, TAG, "Stop geofence");
        removeGeofence();
    }

    @Override
    public void onGeofenceAdded() {
        KSAppPreference.setGeofenceCreated(true);
        // The ids saved here come from mBuildingIds, not from the building locations sent in the
        // request. The LinkedHashSet keeps their order and drops repeats, so [12, 7, 12] is stored
        // as {"12", "7"}.
        Set<String> geofenceIds = new LinkedHashSet<>();
        for (Integer id : mBuildingIds) {
            geofenceIds.add(id + "");
        }
        KSAppPreference.setGeofenceId(geofenceIds);
    }

    @Override
    public void onGeofenceRemoved() {
        KSGeofenceUtil.resetGeofenceSpecificData();
    }

    @SuppressLint("MissingPermission")
    private void createAddGeofence() {

        // While another operation runs, the add is only remembered and the client is not touched.
        if (mIsGeofencingInProcess) {
            mIsAddPending = true;
            return;
        }

        synchronized (mLock) {
            mIsGeofencingInProcess = true;
        }

        List<Geofence> geofenceList = getGeofenceList(mBuildingLocationList);
        if (geofenceList == null) {
            return;
        }
        // With no building locations, no request is sent.
        if (geofenceList.size() <= 0) {
            return;
        }
        try {
            KSLogger.i(null, TAG, "Add Geofence to monitor");
            // The client can still be null if the context was missing when the engine was built.
            if (mGeofencingClient == null) {
                initializeGeofence();
            }
            boolean isLocationOn = isLocationOn();

            // With both GPS and network providers off, the flag is cleared and the client is never
            // called.
            if (!isLocationOn) {
                KSLogger.i(null, TAG, "location is off");
                synchronized (mLock) {
                    mIsGeofencingInProcess = false;
                }
                return;
            }

            // Asynchronous: the Task listeners below run later, after this method has returned.
            mGeofencingClient.addGeofences(getGeofencingRequest(geofenceList), getGeofencePendingIntent())
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            KSLogger.i(null, TAG, "Geofence successfully added");
                            onGeofenceAdded();
                            synchronized (mLock) {
                                mIsGeofencingInProcess = false;
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            KSLogger.e(null, TAG, "Error in adding Geofence" + ": " + e.getLocalizedMessage());
                            synchronized (mLock) {
                                mIsGeofencingInProcess = false;
                            }
                        }
                    });
        } catch (SecurityException securityException) {
            // addGeofences throws SecurityException when location permission is not granted;
            // clearing the flag lets a later call try again.
            synchronized (mLock) {
                mIsGeofencingInProcess = false;
            }
            KSLogger.e(null, TAG, "Security Exception in Geofence creation" + ": " + securityException.getMessage());
        }
    }

    /**
     * This method removes Geofence.
     */
    private void removeGeofence() {
        KSLogger.i(null, TAG, "Removing Geofence" + ": ");

        // Unlike an add, a removal asked for while another operation runs is dropped rather than
        // queued.
        if (mIsGeofencingInProcess) {
            return;
        }

        synchronized (mLock) {
            mIsGeofencingInProcess = true;
        }
        if (mGeofencingClient == null) {
            initializeGeofence();
        }
        // Removing by PendingIntent drops every geofence registered with an equal intent, whatever
        // its request id.
        mGeofencingClient.removeGeofences(getGeofencePendingIntent())
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        KSLogger.i(null, TAG, "Geofence successfully removed");
                        onGeofenceRemoved();
                        synchronized (mLock) {
                            mIsGeofencingInProcess = false;
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        KSLogger.e(null, TAG, "Error in removing Geofence" + ": " + e.getLocalizedMessage());
                        synchronized (mLock) {
                            mIsGeofencingInProcess = false;
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // geofences asked for while the removal ran are added now
                        if (mIsAddPending) {
                            mIsAddPending = false;
                            createAddGeofence();
                        }
                    }
                });
    }

    /**
     * This method builds a geofence for each building location.
     */
    public static List<Geofence> getGeofenceList(List<KSBuildingLocationNetworkData> buildingLocationList) {
        KSLogger.i(null, TAG, "Create geofence list");
        List<Geofence> geofenceList = new ArrayList<>();

        // Null or empty input yields an empty list, never null.
        if (buildingLocationList == null) {
            return geofenceList;
        } else if (buildingLocationList.size() <= 0) {
            return geofenceList;
        }

        for (KSBuildingLocationNetworkData buildingLocationData : buildingLocationList) {

            // For example, an androidRadius of null or 0 gives 800, while 150 gives 150.
            int radius = DEFAULT_GEOFENCE_RADIUS;

            if (buildingLocationData.getAndroidRadius() != null
                    && buildingLocationData.getAndroidRadius() != 0) {
                radius = buildingLocationData.getAndroidRadius();
            }

            // Building id is used as geofence id.
            geofenceList.add(new Geofence.Builder()
                    .setRequestId(buildingLocationData.getBuildingId() + "")
                    .setCircularRegion(
                            buildingLocationData.getLatitude(),
                            buildingLocationData.getLongitude(),
                            radius
                    )
                    .setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
                    .build());
        }

        return geofenceList;
    }

    /**
     * This method builds the geofencing request.
     */
    public static GeofencingRequest getGeofencingRequest(List<Geofence> geofenceList) {

        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

        // Trigger enter and exit transitions right away when the device is already
        // inside or outside a geofence at the time it is added.
        builder.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT);

        // Add the geofences to be monitored by geofencing service.
        builder.addGeofences(geofenceList);

        return builder.build();
    }

    /**
     * This method create geofence pending intent.
     */
    public static PendingIntent getGeofencePendingIntent() {
        // The same component with request code 0 produces an equal PendingIntent on every call.
        // This is what lets removeGeofences match the geofences that addGeofences registered, and
        // FLAG_UPDATE_CURRENT reuses that intent.
        Intent intent = new Intent(DallanexManager.getInstance().getAppContext(), KSGeofenceTransitionReceiver.class);
        // FLAG_MUTABLE is needed because the geofencing service fills the transition details into
        // the intent it broadcasts.
        return PendingIntent.getBroadcast(DallanexManager.getInstance().getAppContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);

    }

    private boolean isLocationOn() {
        // A provider whose check throws is treated as off. The result is true when either the GPS
        // or the network provider is enabled.
        boolean gps_enabled = false, network_enabled = false;

        LocationManager lm = (LocationManager) DallanexManager.getInstance().getAppContext().getSystemService(Context.LOCATION_SERVICE);
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ignored) {
        }

        try {
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ignored) {
        }

        return gps_enabled || network_enabled;
    }
}

package com.dallanex.kastlesdk.location;

import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;

/**
 * Class to request Location Details that can be used as the Device Geofence Values
 */
public class KSLocationManager {

    private FusedLocationProviderClient mFusedLocationClient;
    private KSLocationCallback mLocationCallback;
    private boolean mSubscribeForLocationUpdate;

    private final String TAG = KSLocationManager.class.getCanonicalName();

    /**
     * Every delivered location goes to this callback, so it must be set before getLastLocation is
     * called.
     */
    public KSLocationManager(KSLocationCallback locationCallback) {
        mLocationCallback = locationCallback;
    }

    /**
     * Initialize the Location Provider
     */
    public void initialize() {
        // Creates the client once; later calls keep the same client.
        if(mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(DallanexManager.getInstance().getAppContext());
        }
    }

    /**
     * Request Last Location from the Device
     * If Location is not available, Subscribe for Location Updates.
     * Location Updates are unsubscribed after First Successful Location is received
     */
    public void getLastLocation() {
        initialize();
        if(mFusedLocationClient != null) {
            try {
                mFusedLocationClient.getLastLocation()
                        .addOnSuccessListener(new OnSuccessListener<Location>() {
                            @Override
                            public void onSuccess(Location location) {
                                if (location != null) {
                                    mLocationCallback.onLocationUpdate(location);
                                } else {
                                    // With no cached fix, one-second high-accuracy updates start.
                                    // The flag tells stopLocationUpdates that there is a
                                    // subscription to remove.
                                    fetchCurrentLocation();
                                    mSubscribeForLocationUpdate = true;
                                }
                            }
                        });
            } catch (SecurityException e) {
                // Thrown when location permission is missing. The request is then dropped and the
                // callback is never called.
                KSLogger.exception(null, TAG, e);
            }
        }
    }

    private void fetchCurrentLocation() {
        LocationRequest locationRequest = LocationRequest.create();
        // set the interval for location updates (in milliseconds)
        locationRequest.setInterval(1000);
        // set the fastest interval for location updates (in milliseconds)
        locationRequest.setFastestInterval(500);
        // set the priority of the request
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        try {
            // Results arrive on the main thread because of the main looper.
            mFusedLocationClient.requestLocationUpdates(
                    locationRequest,
                    locationCallback,
                    Looper.getMainLooper());
        } catch (SecurityException e) {
            KSLogger.exception(null, TAG, e);
        }
    }

    /**
     * On the first update, the cached location is read again through getLastLocation and
     * delivered, then updates are removed.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult != null) {
                // Location Received
                getLastLocation();
                // Stop Location Updates
                stopLocationUpdates();
            }
        }
    };

    // Stop Updates Location
    public void stopLocationUpdates() {
        // Stop Location Updates only when you subscribe for Location Updates Earlier
        if(mSubscribeForLocationUpdate) {
            // The flag is cleared only after removal, so a repeat call without a new subscription
            // does nothing.
            if (mFusedLocationClient != null) {
                mFusedLocationClient.removeLocationUpdates(locationCallback);
                mSubscribeForLocationUpdate = false;
            }
        }
    }
}

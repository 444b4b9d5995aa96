package com.dallanex.kastlesdk.location;

import android.location.Location;

/**
 * Receives the current location.
 */
public interface KSLocationCallback {
    void onLocationUpdate(Location location);
}

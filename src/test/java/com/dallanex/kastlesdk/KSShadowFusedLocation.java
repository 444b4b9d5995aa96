/*
 * Robolectric shadow of LocationServices: getFusedLocationProviderClient returns a dynamic proxy
 * of the client interface. getLastLocation gives a completed Task holding the static location, and
 * removeLocationUpdates gives a completed Task with a null result. Any other client method throws
 * UnsupportedOperationException naming that method, so a test that reaches further into the client
 * fails at once.
 */
package com.dallanex.kastlesdk;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The phone's fused location provider for tests (Play services can't run here): it reports {@link #location} as the
 * last known location.
 */
@Implements(LocationServices.class)
public class KSShadowFusedLocation {

    /**
     * Static, so a value one test sets stays for later tests until it is changed; when it is null,
     * getLastLocation's Task completes with a null result.
     */
    public static Location location;

    @Implementation
    protected static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return (FusedLocationProviderClient) Proxy.newProxyInstance(FusedLocationProviderClient.class.getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (proxy, method, args) -> {
                    if ("getLastLocation".equals(method.getName())) {
                        return Tasks.forResult(location);
                    }
                    if ("removeLocationUpdates".equals(method.getName())) {
                        return Tasks.forResult(null);
                    }
                    throw new UnsupportedOperationException(method.getName());
                });
    }
}

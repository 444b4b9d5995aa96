/*
 * Logs in a resident of a property with beacons enabled, then calls checkBeaconService on the
 * helper as each condition changes and reads which services the application was asked to start.
 * With bluetooth and the proximity setting on, but GPS off and no fine-location permission,
 * nothing starts. Once GPS and the permission are given, the beacon service starts. Turning the
 * setting off sends that service a stop action, and the service ends.
 */
package com.garlero.riseliving.ui.common.beacon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.util.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.AppServer;

/* BeaconHelper starts the beacon service for a resident with beacons once bluetooth, GPS and location allow it, and stops it */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BeaconHelperTest {

    @Test
    public void beaconServiceStartsWhenAllowedAndStops() throws Exception {
        // a resident of a property with beacons logs in
        AppServer server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.property("p1").addProperty("is_beacon_enable", true);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        PlainLogin.INSTANCE.logIn(server, "alex@harbor.example", "secret1");
        Application app = ApplicationProvider.getApplicationContext();
        ShadowApplication shadowApp = shadowOf(app);
        // Clears services started during login, so the reads below see only what
        // checkBeaconService asks for.
        shadowApp.clearStartedServices();
        DataManager dataManager = App.dataManager;
        // the user's own choice in Settings (proximity notifications) is the rule's input
        dataManager.setBeaconBackGroundPermissionGranted(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconHelper helper = BeaconHelper.Companion.getInstance(app);

        helper.checkBeaconService(dataManager);
        // The GPS provider is still off and fine location is not granted, so no service starts.
        assertNull(shadowApp.getNextStartedService());

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.checkBeaconService(dataManager);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RiseBeaconService.class.getName(), started.getComponent().getClassName());

        // Builds and starts the service from the recorded intent, so it is running when the stop
        // action arrives.
        RiseBeaconService service = Robolectric.buildService(RiseBeaconService.class, started).create().startCommand(0, 1).get();
        dataManager.setBeaconBackGroundPermissionGranted(false);
        helper.checkBeaconService(dataManager);
        // With the setting off, the helper asks for the service again, this time with a stop
        // action instead of a plain start. Delivering that intent by hand makes the service stop
        // itself.
        Intent stop = shadowApp.getNextStartedService();
        assertEquals("stopForgroundAction", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertEquals(true, shadowOf(service).isStoppedBySelf());
        server.stop();
    }
}

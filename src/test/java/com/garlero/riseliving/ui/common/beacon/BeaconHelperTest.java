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

import com.garlero.riseliving.ui.util.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

/* BeaconHelper starts the beacon service for a resident with beacons once bluetooth, GPS and location allow it, and stops it */
@RunWith(RobolectricTestRunner.class)
public class BeaconHelperTest {

    @Test
    public void beaconServiceStartsWhenAllowedAndStops() {
        Application app = ApplicationProvider.getApplicationContext();
        ShadowApplication shadowApp = shadowOf(app);
        DataManager dataManager = new DataManager(app.getSharedPreferences("loginData", Context.MODE_PRIVATE));
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit()
                .putBoolean("isResident", true).putBoolean("isBeaconEnable", true).apply();
        dataManager.setBeaconBackGroundPermissionGranted(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconHelper helper = BeaconHelper.Companion.getInstance(app);

        helper.checkBeaconService(dataManager);
        assertNull(shadowApp.getNextStartedService());

        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        helper.checkBeaconService(dataManager);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RiseBeaconService.class.getName(), started.getComponent().getClassName());

        RiseBeaconService service = Robolectric.buildService(RiseBeaconService.class, started).create().startCommand(0, 1).get();
        dataManager.setBeaconBackGroundPermissionGranted(false);
        helper.checkBeaconService(dataManager);
        Intent stop = shadowApp.getNextStartedService();
        assertEquals("stopForgroundAction", stop.getAction());
        service.onStartCommand(stop, 0, 2);
        assertEquals(true, shadowOf(service).isStoppedBySelf());
    }
}

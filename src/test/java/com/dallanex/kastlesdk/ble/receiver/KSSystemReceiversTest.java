/*
 * Calls the boot and package-replaced receivers directly for a registered enterprise user whose
 * geofences are marked as created. It checks that both start KSBLEService and what each one resets
 * in the preferences.
 */
package com.dallanex.kastlesdk.ble.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KSSystemReceiversTest {

    private Application app;

    @Before
    public void setUp() {
        app = KSTestSupport.initSdk();
        KSTestSupport.registerUser();
        KSTestSupport.grantLocationAndRadio(app);
        KSAppPreference.setEnterpriseType(true);
        // Set so that boot's clearing of the flag can be seen.
        KSAppPreference.setGeofenceCreated(true);
    }

    @Test
    public void bootStartsTheServiceAndForgetsTheGeofences() {
        // The receiver is invoked directly with the system action; getNextStartedService reads
        // back the start request it made.
        new KSBootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertEquals(KSBLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(!KSAppPreference.isGeofenceCreated());
    }

    @Test
    public void packageReplacedStartsTheServiceAndAsksForAKeyAndReaderSync() {
        // A non-zero refresh time makes the reset to 0 below observable.
        KSAppPreference.saveReadersRefreshTime(System.currentTimeMillis());

        new KSPackageReplacedReceiver().onReceive(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));

        assertEquals(KSBLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(KSAppPreference.isPKOCKeySyncingPending());
        assertEquals(0L, KSAppPreference.getReadersRefreshTime());
    }
}

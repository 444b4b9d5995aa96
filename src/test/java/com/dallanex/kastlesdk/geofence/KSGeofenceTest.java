/*
 * Runs the geofence path from stored readers to entry and exit reports. The set-up job builds
 * building locations from the database, KSGeofenceEngine turns them into Geofence objects, and
 * hand-built Play services intents drive KSGeofenceTransitionReceiver. With the host pointed at a
 * closed port, each report fails and lands in the building entry/exit failure list, which the test
 * reads back. The transition builder is public and is reused by the back-end test.
 */
package com.dallanex.kastlesdk.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseTest;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.google.android.gms.location.Geofence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KSGeofenceTest {

    /** The geofencing event Play services sends to the receiver. */
    public static Intent transition(Geofence geofence, int transition, Location location) {
        // The geofence is written to a Parcel and marshalled to bytes, the form the geofence list
        // extra holds; the Parcel is recycled once its bytes have been copied out.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) geofence).writeToParcel(parcel, 0);
        ArrayList<byte[]> geofences = new ArrayList<>();
        geofences.add(parcel.marshall());
        parcel.recycle();
        // The intent is aimed at the receiver class and carries the transition type, the
        // one-element geofence list and the triggering location, under the extra keys Play
        // services uses.
        return new Intent(androidx.test.core.app.ApplicationProvider.getApplicationContext(), KSGeofenceTransitionReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", geofences)
                .putExtra("com.google.android.location.intent.extra.triggering_location", location);
    }

    @Test
    public void buildingGeofencesAreMadeFromTheReadersAndEntryAndExitAreReported() throws Exception {
        Application app = KSTestSupport.initSdk();
        // no back end answers: the SDK's calls go to a local port where nothing listens
        System.setProperty("kastlesdk.host", "http://127.0.0.1:1");
        KSTestSupport.registerUser();
        KSTestSupport.grantLocationAndRadio(app);
        KSAppPreference.setServiceUUID("5a4b3c2d-1111-2222-3333-444455556666");
        KSAppPreference.setVirtualCard("1234567");
        KSAppPreference.saveReadersRefreshTime(System.currentTimeMillis());
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            KSDatabaseUtil.insertDataIntoDatabase(db, KSReadersDatabaseTest.readersResponse(42, "00112233445566778899aabbccddeeff"));
            db.close();
        });
        KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("SETUP_BLE_MODEL"));

        // create: one geofence per building of the readers, 800 m when the server gives no radius
        List<Geofence> geofences = KSGeofenceEngine.getGeofenceList(KSBLEServiceDataModel.getInstance().getBuildingLocationList());
        assertEquals(1, geofences.size());
        assertEquals("7", geofences.get(0).getRequestId());
        assertEquals(800f, geofences.get(0).getRadius(), 0f);

        Location atTheDoor = new Location("gps");
        atTheDoor.setLatitude(40.7001);
        atTheDoor.setLongitude(-74.0);

        // enter: the BLE service starts and the entry (lockout code 52) is reported; with no server it waits for a retry
        new KSGeofenceTransitionReceiver().onReceive(app, transition(geofences.get(0), Geofence.GEOFENCE_TRANSITION_ENTER, atTheDoor));
        assertEquals(KSBLEService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Port 1 refuses connections, so the report cannot be sent; the test therefore waits for
        // the saved entry's JSON rather than for a server answer.
        waitForFailureList("\"lockoutCode\":52");
        assertTrue(KSAppPreference.isAleradyInGeofence());

        // exit: reported with lockout code 44, and the user is no longer inside
        new KSGeofenceTransitionReceiver().onReceive(app, transition(geofences.get(0), Geofence.GEOFENCE_TRANSITION_EXIT, atTheDoor));
        waitForFailureList("\"lockoutCode\":44");
        assertFalse(KSAppPreference.isAleradyInGeofence());
    }

    @org.junit.After
    public void forgetHost() {
        // Clearing the property after every test keeps the dead port away from later tests that
        // read the same system property.
        System.clearProperty("kastlesdk.host");
    }

    private static void waitForFailureList(String entry) throws InterruptedException {
        // Polls for up to 500 rounds of 20 ms, about ten seconds, idling the main looper each
        // round so that answers posted there are handled; the list may be null until something
        // fails.
        for (int i = 0; i < 500; i++) {
            KSTestSupport.idleMain();
            String list = KSAppPreference.getBuildingEntryExitAPIFailureListContent();
            if (list != null && list.contains(entry)) {
                return;
            }
            Thread.sleep(20);
        }
        // The message shows the list as it stands, so a missing or different lockout code is
        // visible.
        throw new AssertionError("not reported: " + entry + " in " + KSAppPreference.getBuildingEntryExitAPIFailureListContent());
    }
}

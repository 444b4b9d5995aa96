/*
 * Exercises the reader database under Robolectric: a sync payload is stored,
 * KSReadersDatabaseService loads it into the KSBLEServiceDataModel singleton, and the service then
 * clears it. A second test checks how an older database file is handled. Database work runs inside
 * KSTestSupport.onWorker, and service tasks run through KSTestSupport.runWork with an Intent whose
 * action names the task. Each worker block opens the database, uses it and closes it itself.
 */
package com.dallanex.kastlesdk.storage.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSBuildingLocationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSValidKeyNetworkData;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class KSReadersDatabaseTest {

    /** What the reader sync stores (KSFetchReadersDataAPI): one reader with its key, one building. */
    public static KSAuthorizedReadersNetworkResponse readersResponse(int readerId, String bleKey) {
        KSValidKeyNetworkData key = new KSValidKeyNetworkData();
        key.setBleKey(bleKey);
        // The valid date is stamped with the current local time, using a pattern with no zone
        // part.
        key.setValidDate(new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new java.util.Date()));
        KSReaderNetworkData reader = new KSReaderNetworkData();
        reader.setReaderId(readerId);
        // Building id 7 is shared with the single building location below, which links the reader
        // to that building.
        reader.setBuildingId(7);
        reader.setDescription("Main entrance");
        // The three RSSI thresholds rise in order: -90, then -80, then -70.
        reader.setPresenceRssi(-90);
        reader.setFastScanRssi(-80);
        reader.setActionRssi(-70);
        reader.setValidKeys(Collections.singletonList(key));
        reader.setRemoteUnlockSupport(0);
        reader.setReaderType(0);
        reader.setNCBLEIntentRequired(false);
        reader.setSensitivity(0);
        reader.setVObjectID(1);
        reader.setIsAssigned(true);
        KSBuildingLocationNetworkData building = new KSBuildingLocationNetworkData();
        building.setBuildingId(7);
        building.setBuildingNumber("7");
        building.setLatitude(40.7);
        building.setLongitude(-74.0);
        KSAuthorizedReadersNetworkData data = new KSAuthorizedReadersNetworkData();
        data.setAuthorizedReadersList(Collections.singletonList(reader));
        data.setBuildingLocations(Collections.singletonList(building));
        KSAuthorizedReadersNetworkResponse response = new KSAuthorizedReadersNetworkResponse();
        response.setData(data);
        return response;
    }

    @Test
    public void readersAreLoadedIntoTheBleModelAndClearedWithTheUserData() throws Exception {
        Application app = KSTestSupport.initSdk();
        // These preferences are set before SETUP_BLE_MODEL runs, because the assertions expect the
        // model to carry the card, the UUIDs and the calibration.
        KSAppPreference.setVirtualCard("1234567");
        // The comma-separated string is expected to split into a two-element array in the same
        // order.
        KSAppPreference.setServiceUUID("ee1c7c8d-53fe-423d-a711-02cc30e089b1,cc032550-559e-4556-9799-67010c15f562");
        // Calibration is stored as the string "-3" and is expected to read back from the model as
        // the int -3.
        KSAppPreference.setDeviceCallibration("-3");
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            KSDatabaseUtil.insertDataIntoDatabase(db, readersResponse(42, "00112233445566778899aabbccddeeff"));
            db.close();
        });

        // The assertions follow directly, so the test relies on runWork finishing the task before
        // it returns.
        KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("SETUP_BLE_MODEL"));

        KSBLEServiceDataModel model = KSBLEServiceDataModel.getInstance();
        assertEquals(1, model.getBLEReaderList().size());
        assertEquals(42, (int) model.getBLEReaderList().get(0).getReaderId());
        assertEquals("00112233445566778899aabbccddeeff", model.getBLEReaderList().get(0).getReaderValidBLEKey());
        assertArrayEquals(new String[]{"ee1c7c8d-53fe-423d-a711-02cc30e089b1", "cc032550-559e-4556-9799-67010c15f562"},
                model.getServiceUUID());
        assertEquals(-3, model.getDeviceCalibration());
        assertEquals("1234567", model.getCardDetails().getVirtualCard());

        // CLEAR_USER_DATA is expected to empty both the readers table and the keys table.
        KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("CLEAR_USER_DATA"));
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            assertTrue(db.daoAccess().getReadersData().isEmpty());
            assertTrue(db.daoAccess().getKeysData().isEmpty());
            db.close();
        });
    }

    @Test
    public void aDatabaseOfAnEarlierVersionIsRebuiltAndAReaderSyncIsAsked() throws Exception {
        Application app = KSTestSupport.initSdk();
        // A nonzero refresh time is set first, so a later value of 0 shows that the rebuild reset
        // it and asked for a reader sync.
        KSAppPreference.saveReadersRefreshTime(System.currentTimeMillis());
        // Builds, by hand, a version 1 SQLite file under the name the SDK uses, with a readers
        // table holding one row.
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath("dallanexSdk-db"), null);
        old.execSQL("CREATE TABLE readers (readerId INTEGER PRIMARY KEY, description TEXT)");
        old.execSQL("INSERT INTO readers VALUES (42, 'Main entrance')");
        old.setVersion(1);
        old.close();

        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            // Opening the database through KSDatabaseUtil is expected to drop the old row rather
            // than migrate it.
            assertTrue(db.daoAccess().getReadersData().isEmpty());
            db.close();
        });
        assertEquals(0L, KSAppPreference.getReadersRefreshTime());
    }
}

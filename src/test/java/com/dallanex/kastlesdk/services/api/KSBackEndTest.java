/*
 * Exercises the SDK's server calls end to end. setUp starts a server on a local URL, points the
 * kastlesdk.host property at it, and seeds one user with a building, floors, a zone and three
 * readers. It then takes the service interactor from the SDK's manager. Each test drives public or
 * internal interactor calls through KSTestSupport.call and checks both the SDK's side
 * (preferences, database or Bluetooth writes) and the server's record of the user. Most tests
 * first register without a PIN, and subscribe adds server modules, then refreshes the readers so
 * the SDK sees them.
 */
package com.dallanex.kastlesdk.services.api;

import static com.dallanex.kastlesdk.KSTestSupport.call;
import static com.dallanex.kastlesdk.KSTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.KSServiceManagerInteractor;
import com.dallanex.kastlesdk.KSShadowFusedLocation;
import com.dallanex.kastlesdk.KSTestKeyStore;
import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.ble.KSBLEEngineTest;
import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.model.KSBLEServiceDataModel;
import com.dallanex.kastlesdk.geofence.KSGeofenceEngine;
import com.dallanex.kastlesdk.geofence.KSGeofenceTest;
import com.dallanex.kastlesdk.geofence.KSGeofenceTransitionReceiver;
import com.dallanex.kastlesdk.services.api.common.KSServiceManagerInternalInteractor;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.services.api.model.response.KSGetAppPreferenceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSGetElevatorFloorPreferenceResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSReader;
import com.dallanex.kastlesdk.services.api.model.response.KSReadersResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSRegisterUserResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSZoneDataResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.database.KSReadersDatabaseService;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.storage.preference.KSOfflineUserPreferenceManager;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;
import com.google.android.gms.location.Geofence;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.ByteBuffer;

import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import stubs.server.KastleServer;

/** The SDK's server calls, through the interactor the app gets, against the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KSBackEndTest {

    private static final String EMAIL = "ana.lopez@example.com";
    private static final String GUID = "3f2b8c1e-5d4a-4e6f-9a7b-1c2d3e4f5a6b";

    private Application app;
    /**
     * One server per test, started in setUp and stopped in tearDown; the last test also stops it
     * early to get 9001.
     */
    private KastleServer server;
    /**
     * The server-side user: tests change its fields before calls and read them afterwards to see
     * what the SDK sent.
     */
    private KastleServer.User user;
    private KSServiceManagerInteractor sdk;

    @Before
    public void setUp() throws Exception {
        app = KSTestSupport.initSdk();
        // the installed app's version, which the SDK reports to its server
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0";
        KSTestKeyStore.install();
        server = KastleServer.start(0);
        // The host property is set before any SDK call, so every request in the test goes to this
        // server.
        System.setProperty("kastlesdk.host", server.url());
        user = server.addUser(EMAIL, GUID, "Ana", "Lopez");
        // 40.7, -74.0 is the point the location tests measure from; the geofence entry point, at
        // latitude 40.7001, lies about 11 m north of it.
        KastleServer.Building building = server.addBuilding(7, "B-7", 40.7, -74.0, 200);
        building.floors.put(701, "Lobby");
        building.floors.put(702, "2");
        building.zones.put(31, "Gym");
        building.zoneOccupancy.put(31, 4);
        // All three readers are stored by a refresh, fetchRemoteReader lists only 42, and remote
        // unlock refuses 43 with 9002, as the tests below assert.
        server.addReader(user, 42, 7, true, 2);
        server.addReader(user, 43, 7, true, 0);
        server.addReader(user, 90, 7, false, 0);
        // Fetched after initSdk, so the interactor belongs to the SDK that was set up for this
        // test.
        sdk = DallanexManager.getInstance().fetchServiceManagerInteractor();
    }

    @After
    public void tearDown() {
        // The host property and the key store are cleared, so the next test's setUp starts without
        // them.
        server.stop();
        System.clearProperty("kastlesdk.host");
        KSTestKeyStore.uninstall();
    }

    private static void assertOk(KSServiceResponse response) {
        // Turns an SDK error into a failure that shows its code and description, rather than a
        // bare assertNull.
        if (response.getError() != null) {
            throw new AssertionError(response.getError().getCode() + " " + response.getError().getDescription());
        }
    }

    /**
     * The common first step: a PIN-less registration of the seeded user, after which the SDK holds
     * a token and the user counts as registered.
     */
    private void register() {
        KSRegisterUserWithOutPin registration = new KSRegisterUserWithOutPin();
        registration.setEmailId(EMAIL);
        registration.setUserIdentityGUID(GUID);
        KSServiceResponse response = call(callback -> sdk.registerUserWithoutPin(registration, callback));
        assertNull(response.getError());
    }

    private void subscribe(int... modules) {
        for (int module : modules) {
            // Each module goes into the user's server-side subscriptions with the value false. The
            // reader refresh then stores the SDK's own flags, such as the remote-unlock flag
            // checked in the reader test.
            user.subscriptions.put(module, false);
        }
        assertOk(call(sdk::refreshReaderData));
    }

    @Test
    public void registersWithoutPinWithTheDeviceKey() {
        KSRegisterUserWithOutPin registration = new KSRegisterUserWithOutPin();
        registration.setEmailId(EMAIL);
        registration.setUserIdentityGUID(GUID);
        KSRegisterUserResponse response = (KSRegisterUserResponse) call(callback -> sdk.registerUserWithoutPin(registration, callback));

        assertNull(response.getError());
        assertEquals("Ana", KSAppPreference.getFirstName());
        assertTrue(KSAppPreference.isRegisterUser());
        assertEquals(String.valueOf(user.cardId), KSAppPreference.getVirtualCard());
        assertTrue(user.registered);
        // The key uploaded at registration is the device's PKOC public key in hex; 130 hex digits
        // make 65 bytes.
        assertEquals(Utils.getPKOCPublicKeyHexString(), user.pkoc);
        assertEquals(130, user.pkoc.length());
    }

    @Test
    public void registersWithATemporaryPinAndAWrongPinIsRefused() {
        // The user type, the commercial flag and the lock support set on the server come back as
        // preferences after the PIN registration below.
        user.userType = "Employee";
        user.enterpriseFlag = 0; // a commercial user, on Telmetia locks
        user.telmetia2Locks = true;
        KSValidateUser validateUser = new KSValidateUser();
        validateUser.setEmailId(EMAIL);
        assertOk(call(callback -> sdk.validateUser(validateUser, callback)));
        waitFor(() -> !KSAppPreference.getSecurityToken().isEmpty());
        assertOk(call(sdk::generateTempPin));
        assertNotNull(user.tempPin);

        KSRegisterUserWithPin wrongPin = new KSRegisterUserWithPin();
        // Picks a six-digit PIN that differs from the real one: 111111 when the server's PIN
        // happens to be 000000, and 000000 otherwise. The server refuses it with 9011.
        wrongPin.setTemporaryPin(user.tempPin.equals("000000") ? "111111" : "000000");
        assertEquals(9011, call(callback -> sdk.registerUserWithPin(wrongPin, callback)).getError().getCode());

        KSRegisterUserWithPin registration = new KSRegisterUserWithPin();
        registration.setTemporaryPin(user.tempPin);
        KSRegisterUserResponse response = (KSRegisterUserResponse) call(callback -> sdk.registerUserWithPin(registration, callback));
        assertNull(response.getError());
        assertEquals("Lopez", KSAppPreference.getLastName());
        assertTrue(user.registered);
        // A used temporary PIN is cleared on the server.
        assertNull(user.tempPin);
        assertEquals(user.externalNumber(), KSAppPreference.getExternalNumber());
        assertEquals("Employee", KSAppPreference.getUserType());
        assertFalse(KSAppPreference.isEnterpriseTypeResidential());
        assertTrue(KSAppPreference.isTelmetia2LocksSupported());
        assertEquals(user.telmetiaCms.get("SubscriptionKey"), KSAppPreference.getTelmetiaSubscriptionKey());

        // the session goes on with the token the SDK kept: the readers are fetched and the user stays registered
        assertOk(call(sdk::refreshReaderData));
        assertTrue(KSAppPreference.isRegisterUser());
    }

    @Test
    public void aValidatedUsersTokenIsKeptWhenTheAnswerComes() {
        // the answer comes once the token is saved, not while the user's old data is still being cleared
        KSValidateUser validateUser = new KSValidateUser();
        validateUser.setEmailId(EMAIL);
        assertOk(call(callback -> sdk.validateUser(validateUser, callback)));
        // Checked as soon as call returns, with no waitFor, unlike the PIN test; a token saved
        // later would fail here.
        assertFalse(KSAppPreference.getSecurityToken().isEmpty());
        assertTrue(KSAppPreference.isRegisterUser());
    }

    @Test
    public void theUserTokenIsValidUntilTheServerEndsItWhichWipesTheUser() {
        register();
        assertOk(call(sdk::validateAuthorizedUser));

        // Once the server expires the tokens, validation fails with 9009. The user's data is wiped
        // after that answer, so the test polls until registration is gone before it checks that
        // the token is empty.
        server.expireTokens(user);
        assertEquals(9009, call(sdk::validateAuthorizedUser).getError().getCode());
        waitFor(() -> !KSAppPreference.isRegisterUser());
        assertEquals("", KSAppPreference.getSecurityToken());
    }

    @Test
    public void unregisterWipesTheUser() {
        register();
        assertOk(call(sdk::unregisterUser));
        // Unregistering has cleared the flag by the time the answer arrives, and a later
        // validation gets 9003.
        assertFalse(KSAppPreference.isRegisterUser());
        assertEquals(9003, call(sdk::validateAuthorizedUser).getError().getCode());
    }

    @Test
    public void refreshedReadersFillTheDatabaseAndTheRemoteOnesAreListed() throws Exception {
        register();
        subscribe(KastleServer.REMOTE_UNLOCK_WITHOUT_GEOFENCE);

        List<Integer> stored = new ArrayList<>();
        // Rows are read on a worker through a fresh database handle, which is then closed. All
        // three seeded readers are there, including 90, which fetchRemoteReader does not list.
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            KSDatabaseUtil.getReadersData(db).forEach(reader -> stored.add(reader.getReaderId()));
            db.close();
        });
        assertEquals(3, stored.size());
        assertTrue(stored.contains(90));
        assertTrue(KSAppPreference.isRemoteUnlockEnabled());

        KSReadersResponse readers = (KSReadersResponse) call(sdk::fetchRemoteReader);
        assertNull(readers.getError());
        List<KSReader> list = readers.getData().getReadersDataList();
        assertEquals(1, list.size());
        // Of the three stored readers, only 42 is listed as remote.
        assertEquals(42, list.get(0).getReaderId().intValue());
    }

    @Test
    public void theBackgroundReaderSyncWaitsForTheServerOnItsWorkerThread() throws Exception {
        register();
        // The service is built, but its work runs on a plain thread. The work waits for the
        // server's answer, which is delivered through the main looper that waitFor idles on the
        // test thread. Running the work on the test thread would hold that looper while it waits.
        KSUpdateReadersDataService service = Robolectric.buildService(KSUpdateReadersDataService.class).create().get();
        Thread worker = new Thread(() -> service.onHandleWork(new android.content.Intent("FETCH_READERS_DATA")));
        worker.start();
        // waitFor gives up after 1500 rounds of 10 ms, about 15 seconds.
        waitFor(() -> !worker.isAlive());

        List<Integer> stored = new ArrayList<>();
        KSTestSupport.onWorker(() -> {
            KSAppDatabase db = KSDatabaseUtil.getDatabaseInstance(app);
            KSDatabaseUtil.getReadersData(db).forEach(reader -> stored.add(reader.getReaderId()));
            db.close();
        });
        assertEquals(3, stored.size());
    }

    @Test
    public void remoteUnlockOpensAnAuthorizedDoorOnlyWithTheSubscription() {
        register();
        KSRemoteUnlock unlock = new KSRemoteUnlock();
        unlock.setReaderId(42);
        unlock.setReaderDesignator("R42");
        // 9005 before the subscription and success after it; the server records each opened reader
        // in unlockedReaders.
        assertEquals(9005, call(callback -> sdk.remoteUnlock(unlock, callback)).getError().getCode());

        subscribe(KastleServer.REMOTE_UNLOCK_WITHOUT_GEOFENCE);
        assertOk(call(callback -> sdk.remoteUnlock(unlock, callback)));
        assertEquals(List.of(42), user.unlockedReaders);

        KSRemoteUnlock notRemote = new KSRemoteUnlock();
        notRemote.setReaderId(43);
        assertEquals(9002, call(callback -> sdk.remoteUnlock(notRemote, callback)).getError().getCode());
        assertEquals(List.of(42), user.unlockedReaders);
    }

    /**
     * The fused-location shadow supplies the phone's position. Reader 44 is added before
     * registering, so it arrives with the user's readers, and the subscription is the geofenced
     * remote unlock. Latitude 40.71 is about 1.1 km north of the building's 40.7 and gives 9006.
     * Latitude 40.7015 is about 167 m north and opens the door; the two points lie on either side
     * of the 200 passed to addBuilding.
     */
    @Test
    @Config(shadows = KSShadowFusedLocation.class)
    public void aDoorThatNeedsTheBuildingOpensOnlyWithinItsRadius() {
        server.addReader(user, 44, 7, true, 1);
        register();
        subscribe(KastleServer.REMOTE_UNLOCK_WITH_GEOFENCE);
        KSTestSupport.grantLocationAndRadio(app);
        KSRemoteUnlock unlock = new KSRemoteUnlock();
        unlock.setReaderId(44);

        KSShadowFusedLocation.location = at(40.71, -74.0);
        assertEquals(9006, call(callback -> sdk.remoteUnlock(unlock, callback)).getError().getCode());
        assertTrue(user.unlockedReaders.isEmpty());

        KSShadowFusedLocation.location = at(40.7015, -74.0);
        assertOk(call(callback -> sdk.remoteUnlock(unlock, callback)));
        assertEquals(List.of(44), user.unlockedReaders);
    }

    /**
     * Builds a location from provider "fused" with only latitude and longitude set; the geofence
     * test below uses it for its entry point too.
     */
    private static Location at(double latitude, double longitude) {
        Location location = new Location("fused");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void preferencesSavedOfflineAreSyncedByTheOfflineJob() {
        register();
        KSUserSettingModel setting = new KSUserSettingModel();
        setting.setSoundEnable(false);
        setting.setVibrateEnable(true);
        setting.setUnlockDoorDistance(2);
        assertOk(call(callback -> sdk.saveUserSetting(setting, callback)));
        // Sound off is stored on the server as Value 0 in the preference entry keyed 1, and
        // getAppPreferences reads it back.
        assertEquals(0, user.preferences.get(1).get("Value").getAsInt());
        KSGetAppPreferenceResponse saved = (KSGetAppPreferenceResponse) call(sdk::getAppPreferences);
        assertFalse(saved.getData().isSoundEnable());
        assertEquals(2, saved.getData().getUnlockDoorDistance());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored once the offline save has been checked.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        setting.setSoundEnable(true);
        // The offline save's answer is ignored; what matters is the state it leaves for the job: a
        // dirty flag, an unchanged server and pending job 1007.
        call(callback -> sdk.saveUserSetting(setting, callback));
        assertTrue(KSOfflineUserPreferenceManager.isPreferenceDirtyState());
        assertEquals(0, user.preferences.get(1).get("Value").getAsInt());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(scheduler.getPendingJob(1007));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The job is started by hand with null parameters, as the scheduler would start it once a
        // network is back. The test then waits for the dirty flag to clear and finds sound on,
        // Value 1, on the server.
        Robolectric.buildService(KSOfflinePreferenceService.class).create().get().onStartJob(null);
        waitFor(() -> !KSOfflineUserPreferenceManager.isPreferenceDirtyState());
        assertEquals(1, user.preferences.get(1).get("Value").getAsInt());
    }

    @Test
    public void zonesAreListedWithTheFavouriteTheUserMarked() {
        register();
        // Without the zone module the SDK answers 9005; after the subscription, marking zone 31 as
        // favourite shows up in the listing along with the occupancy of 4 seeded in setUp.
        assertEquals(9005, call(sdk::fetchZoneDetails).getError().getCode());
        subscribe(KastleServer.GLIMPSE);

        KSZoneSettingsModel favourite = new KSZoneSettingsModel();
        favourite.setZoneId(31);
        favourite.setFavorite(true);
        assertOk(call(callback -> sdk.makeZoneAsFavorite(favourite, callback)));

        KSZoneDataResponse zones = (KSZoneDataResponse) call(sdk::fetchZoneDetails);
        assertNull(zones.getError());
        assertEquals(1, zones.getData().getBuildingZoneInfoList().size());
        assertTrue(zones.getData().getBuildingZoneInfoList().get(0).isFavorite());
        assertEquals(4, zones.getData().getBuildingZoneInfoList().get(0).getOccupancyCount().intValue());
    }

    @Test
    public void theElevatorDefaultFloorIsSetAndListed() {
        register();
        subscribe(KastleServer.TOUCHLESS_ELEVATOR);
        KSGetElevatorFloorPreferenceResponse floors = (KSGetElevatorFloorPreferenceResponse) call(sdk::getElevatorFloorPreferences);
        assertNull(floors.getError());
        KSElevatorBuilding building = floors.getData().getElevatorBuildings().get(0);
        // The two floors seeded for building 7, 701 and 702, are listed; the element at index 1 is
        // saved as the default floor.
        assertEquals(2, building.getElevatorFloorList().size());

        KSElevatorFloor floor = building.getElevatorFloorList().get(1);
        assertOk(call(callback -> sdk.saveElevatorFloorPreferences(building, floor, callback)));
        assertEquals(Integer.valueOf(floor.getFloorId()), user.defaultFloors.get(7));

        KSElevatorFloor unknown = new KSElevatorFloor();
        unknown.setFloorId(999);
        assertEquals(9004, call(callback -> sdk.saveElevatorFloorPreferences(building, unknown, callback)).getError().getCode());
    }

    @Test
    public void healthAttestationNeedsItsSubscription() {
        register();
        KSAttestHealthModel consent = new KSAttestHealthModel();
        consent.setUserAgreeConsent(true);
        assertEquals(9005, call(callback -> sdk.attestHealthStatus(consent, callback)).getError().getCode());

        // The health subscription is set only on the server's user, with no reader refresh, and
        // the call then succeeds and records the consent.
        user.healthSubscribed = true;
        assertOk(call(callback -> sdk.attestHealthStatus(consent, callback)));
        assertTrue(user.questionnaireAnswer);
    }

    @Test
    public void aNewPushTokenIsSentAsTheDeviceId() {
        register();
        // processToken returns nothing the test can wait on, so the test polls the server until it
        // holds the new token as the device id.
        DallanexManager.getInstance().fetchPushNotificationInteractor().processToken("push-token-2");
        waitFor(() -> "push-token-2".equals(user.deviceId));
    }

    @Test
    public void heartbeatAppAwakeAndBuildingEntryAreRecorded() {
        register();
        assertOk(call(DallanexManager.getInstance().fetchInternalServiceManagerInteractor()::setAppAwake));
        assertEquals(1, user.awakeCount);

        KSServiceResponse heartbeat = call(DallanexManager.getInstance().fetchInternalServiceManagerInteractor()::bleHeartBeat);
        assertNull(heartbeat.getError());
        assertEquals(1, user.heartbeats.size());
        // The heartbeat time is sent as two digits, two digits and four digits separated by
        // slashes, then a T, then hours, minutes and seconds separated by colons.
        assertTrue(user.heartbeats.get(0).matches("\\d\\d/\\d\\d/\\d{4}T\\d\\d:\\d\\d:\\d\\d"));

        // The entry goes through the single-record call and the exit through the list call; the
        // server keeps them in order, so the exit is record 1.
        KSBuildingEntryExit entry = new KSBuildingEntryExit();
        entry.setMajor(7);
        entry.setMinor(1);
        entry.setEntryLockoutCode(52);
        assertNull(call(callback -> DallanexManager.getInstance().fetchInternalServiceManagerInteractor()
                .buildingEntryExit(entry, callback)).getError());
        assertEquals(52, user.entryExitRecords.get(0).get("EntryLockoutCode").getAsInt());

        KSBuildingEntryExit exit = new KSBuildingEntryExit();
        exit.setMajor(7);
        exit.setEntryLockoutCode(44);
        assertOk(call(callback -> DallanexManager.getInstance().fetchInternalServiceManagerInteractor()
                .buildingEntryExitList(List.of(exit), callback)));
        assertEquals(44, user.entryExitRecords.get(1).get("EntryLockoutCode").getAsInt());
    }

    @Test
    public void handsFreeOpensTheNearerReaderOnlyWithItsKey() throws Exception {
        // Reader 44 is added with the signal levels -85, -75 and -65, so the -50 reading below
        // lies above all three while -90 lies below them.
        KastleServer.Reader near = server.addReader(user, 44, 7, true, 0, 0, -85, -75, -65);
        user.handsfreeEnableInstList.add(user.cardholderInstId); // a resident with hands-free enabled
        register();
        assertOk(call(sdk::refreshReaderData));
        KSTestSupport.grantLocationAndRadio(app);
        ServiceController<KSBLEService> service = Robolectric.buildService(KSBLEService.class).create().startCommand(0, 1);
        try {
            // As in the BLE engine test, the set-up work loads the refreshed readers into the
            // running service before any scan result is fed in.
            KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("SETUP_BLE_MODEL"));
            BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            ShadowBluetoothLeScanner scanner = shadowOf(adapter.getBluetoothLeScanner());
            waitFor(() -> !scanner.getScanCallbacks().isEmpty());

            // the phone at -50 dBm from reader 44 and at -90 dBm from reader 42
            BluetoothDevice reader44 = adapter.getRemoteDevice("AA:BB:CC:DD:EE:44");
            BluetoothDevice reader42 = adapter.getRemoteDevice("AA:BB:CC:DD:EE:42");
            // Reader 42 is reported first in every callback, so the choice of 44 cannot come from
            // arrival order.
            for (ScanCallback callback : new ArrayList<>(scanner.getScanCallbacks())) {
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(reader42, ScanRecord.parseFromBytes(
                        KSBLEEngineTest.advertisement(KSAppPreference.getServiceUUID(), 42, 0, 0)), -90, System.nanoTime()));
                callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(reader44, ScanRecord.parseFromBytes(
                        KSBLEEngineTest.advertisement(KSAppPreference.getServiceUUID(), 44, 0, 0)), -50, System.nanoTime()));
            }
            waitFor(() -> !shadowOf(reader44).getBluetoothGatts().isEmpty());
            assertTrue(shadowOf(reader42).getBluetoothGatts().isEmpty());

            // the credential is written encrypted with the key the back end holds for reader 44
            BluetoothGatt gatt = shadowOf(reader44).getBluetoothGatts().get(0);
            BluetoothGattService credentials = new BluetoothGattService(
                    UUID.fromString("ee1c7c8d-53fe-423d-a711-02cc30e089b1"), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            credentials.addCharacteristic(new BluetoothGattCharacteristic(UUID.fromString("cc032550-559e-4556-9799-67010c15f562"),
                    BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
            shadowOf(gatt).addDiscoverableService(credentials);
            shadowOf(reader44).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
            waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key comes from the server's record of reader 44 as hex; HexFormat turns each
            // pair of digits into one byte.
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(HexFormat.of().parseHex(near.bleKey), "AES"));
            ByteBuffer credential = ByteBuffer.wrap(cipher.doFinal(shadowOf(gatt).getLatestWrittenBytes()));
            assertEquals(1, credential.get());
            assertEquals(44, credential.getInt());
        } finally {
            // The service is destroyed even when an assertion fails, so it does not outlive the
            // test.
            service.destroy();
        }
    }

    @Test
    public void aGeofenceEntryIsRecordedByTheBackEnd() throws Exception {
        register();
        // The refresh stores the readers, so the set-up job can build the building's geofence from
        // them.
        assertOk(call(sdk::refreshReaderData));
        KSTestSupport.grantLocationAndRadio(app);
        KSTestSupport.runWork(KSReadersDatabaseService.class, new Intent("SETUP_BLE_MODEL"));
        List<Geofence> geofences = KSGeofenceEngine.getGeofenceList(KSBLEServiceDataModel.getInstance().getBuildingLocationList());

        new KSGeofenceTransitionReceiver().onReceive(app, KSGeofenceTest.transition(geofences.get(0),
                Geofence.GEOFENCE_TRANSITION_ENTER, at(40.7001, -74.0)));
        // the SDK marks itself in the geofence once the back end has answered
        waitFor(() -> !user.entryExitRecords.isEmpty() && KSAppPreference.isAleradyInGeofence());
        // The server stores the entry with lockout code 52, the same code the geofence test finds
        // in its failure list when no server answers.
        assertEquals(52, user.entryExitRecords.get(0).get("EntryLockoutCode").getAsInt());
        assertTrue(KSAppPreference.isAleradyInGeofence());
    }

    @Test
    public void aReplacedKeyIsRefusedUntilTheCredentialJobUploadsIt() {
        register();
        subscribe(KastleServer.REMOTE_UNLOCK_WITHOUT_GEOFENCE);
        String registeredKey = user.pkoc;
        // A new key pair replaces the registered one on the device only. Until it is uploaded, the
        // server still holds the old key and remote unlock answers 9002.
        assertTrue(Utils.generatePKOCKeyPair());

        KSRemoteUnlock unlock = new KSRemoteUnlock();
        unlock.setReaderId(42);
        assertEquals(9002, call(callback -> sdk.remoteUnlock(unlock, callback)).getError().getCode());
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // The SDK schedules job 1008 after the refusal, and waitFor polls the scheduler until it
        // appears.
        waitFor(() -> scheduler.getPendingJob(1008) != null);

        // The job is run directly. The test waits for the pending flag to clear, checks that the
        // server now holds the new public key, and then remote unlock succeeds.
        Robolectric.buildService(KSUpdatePKOCCredentialsService.class).create().get().onStartJob(null);
        waitFor(() -> !KSAppPreference.isPKOCKeySyncingPending());
        assertEquals(Utils.getPKOCPublicKeyHexString(), user.pkoc);
        assertFalse(registeredKey.equals(user.pkoc));
        assertOk(call(callback -> sdk.remoteUnlock(unlock, callback)));
    }

    @Test
    public void theLockCallsReachTheServerWithTheUsersToken() {
        register();
        KSServiceManagerInternalInteractor internal = DallanexManager.getInstance().fetchInternalServiceManagerInteractor();
        // The five calls are sent with empty request objects. Each must succeed and leave one
        // record on the server, and the user must still be registered afterwards.
        assertOk(call(callback -> internal.offlineLockInfo(new KSOfflineLockNetworkRequest(), callback)));
        assertOk(call(callback -> internal.telmetiaKey(new KSTelmetiaKeyRequest(), callback)));
        assertOk(call(callback -> internal.telmetiaLockTour(new KSTelmetiaLockTourRequest(), callback)));
        assertOk(call(callback -> internal.pushAuditLockData(new KSAuditLockDataRequest(), callback)));
        assertOk(call(callback -> internal.reportOfflineAccess(new KSReportOfflineAccessRequest(), callback)));
        assertEquals(5, user.records.size());
        assertTrue(KSAppPreference.isRegisterUser());
    }

    @Test
    public void withoutNetworkOrServerTheCallsFailWithTheSdkCodes() {
        register();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // With no active network the SDK answers 9000; with the network back but the server
        // stopped, it answers 9001.
        assertEquals(9000, call(sdk::validateAuthorizedUser).getError().getCode());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        server.stop();
        assertEquals(9001, call(sdk::validateAuthorizedUser).getError().getCode());
    }
}

/*
 * Robolectric tests of DallanexManager's public entry points: a configured notification title,
 * delivery of reader failures, BLE initialisation with its user and permission checks,
 * force-stopping the BLE service across a reboot, and push token and message handling. Each test
 * begins with KSTestSupport.initSdk(), and its Application is read through Robolectric shadows to
 * see posted notifications, started and stopped services and scheduled jobs. The user, permission
 * and looper state each test needs is set through KSTestSupport helpers before the manager call
 * under test.
 */
package com.dallanex.kastlesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.dallanex.kastlesdk.ble.KSBLEService;
import com.dallanex.kastlesdk.ble.model.KSBLEReaderErrorModel;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.config.KSConfiguration;
import com.dallanex.kastlesdk.permission.KSPermission;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DallanexManagerTest {

    private Application app;

    @Before
    public void setUp() {
        // The Application is kept in a field because every test looks up notifications and
        // services on it through shadowOf.
        app = KSTestSupport.initSdk();
    }

    @Test
    public void initAndConfigurationBrandTheNotificationsAndDeliverFailures() {
        // The title set here must show up on a notification posted afterwards by KSBLEUtil, not by
        // the configuration call itself.
        DallanexManager.getInstance().setConfiguration(new KSConfiguration.Builder()
                .setNotificationContentTitle("Rise Living Doors").build());

        // Notification id 1002 is used again at the end of the push test, where the SDK posts its
        // Bluetooth prompt.
        KSBLEUtil.sendNotificationOnDrawer(app, "Please turn on Bluetooth", 1002);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1002);
        assertEquals("Rise Living Doors", shadowOf(notification).getContentTitle().toString());

        KSBLEReaderErrorModel error = new KSBLEReaderErrorModel();
        error.setErrorCode(5);
        // FAILURES is read only after KSTestSupport.idleMain(), and the error code 5 set above
        // must reach it unchanged as the only entry.
        DallanexManager.getInstance().notifyBLEFailure(error);
        KSTestSupport.idleMain();
        assertEquals(1, KSTestSupport.FAILURES.size());
        assertEquals(5, KSTestSupport.FAILURES.get(0).getErrorCode());
    }

    @Test
    public void initBLEReportsDeniedPermissionsThenStartsTheServiceOnceGranted() {
        // With a registered user, initBLE passes the user check and stops at permissions with
        // status 2; without one it fails earlier with status 1, as the unregistered test shows.
        KSTestSupport.registerUser();
        final List<Object> results = new ArrayList<>();
        // results[0] holds the status and results[1] the denied list; that list is only there when
        // the three-argument onInitFailure ran.
        KSInitBLECallback callback = new KSInitBLECallback() {
            @Override
            public void onInitSuccess() {
                results.add("success");
            }

            @Override
            public void onInitFailure(int status, String message) {
                results.add(status);
            }

            @Override
            public void onInitFailure(int status, String message, List<KSPermission> deniedPermissions) {
                results.add(status);
                results.add(deniedPermissions);
            }
        };

        DallanexManager.getInstance().initBLE(callback);
        assertEquals(2, results.get(0));
        boolean locationDenied = false;
        // The unchecked cast works only if results.get(1) came from the three-argument failure;
        // the loop ORs together whether any denied permission is ACCESS_FINE_LOCATION.
        for (KSPermission permission : (List<KSPermission>) results.get(1)) {
            locationDenied |= Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.getPermission());
        }
        assertTrue(locationDenied);
        // No KSBLEService is started while permissions are denied.
        assertNull(shadowOf(app).getNextStartedService());

        KSTestSupport.grantLocationAndRadio(app);
        final List<Boolean> granted = new ArrayList<>();
        // Once location and radio are granted, the permission result must report true and start
        // KSBLEService, with no second initBLE call needed.
        DallanexManager.getInstance().onRequestPermissionsResult((isGranted, denied) -> granted.add(isGranted));
        assertEquals(true, granted.get(0));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(KSBLEService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void initBLEOfAnUnregisteredUserFailsWithoutStartingTheService() {
        final List<Integer> statuses = new ArrayList<>();
        DallanexManager.getInstance().initBLE(new KSInitBLECallback() {
            @Override
            public void onInitSuccess() {
                statuses.add(0);
            }

            @Override
            public void onInitFailure(int status, String message) {
                statuses.add(status);
            }

            @Override
            public void onInitFailure(int status, String message, List<KSPermission> deniedPermissions) {
                statuses.add(status);
            }
        });
        // Status 1 is the failure an unregistered user gets, and no service starts.
        assertEquals(1, (int) statuses.get(0));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void forceStopStopsTheServiceAndKeepsSystemStartsOff() {
        KSTestSupport.registerUser();
        // User and permissions are set up so the service could run; the stop is then checked on
        // its own.
        KSTestSupport.grantLocationAndRadio(app);

        DallanexManager.getInstance().forceStopBLEService();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(KSBLEService.class.getName(), stopped.getComponent().getClassName());
        // The force-stop is kept in KSAppPreference, and the boot receiver below reads it, so a
        // reboot does not restart the service.
        assertTrue(KSAppPreference.isBLEServiceForceStoped());

        new com.dallanex.kastlesdk.ble.receiver.KSBootUpReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void pushTokenIsKeptAndAReaderRefreshMessageSchedulesTheReaderSync() {
        KSPushNotificationInteractor push = DallanexManager.getInstance().fetchPushNotificationInteractor();
        push.processToken("fcm-token-1");
        assertEquals("fcm-token-1", KSAppPreference.getFCMToken());

        // Sets the last reader refresh 24*60*60*1000 = 86,400,000 ms in the past before the
        // message arrives; after it, job 1000 is expected to be pending.
        KSAppPreference.saveReadersRefreshTime(System.currentTimeMillis() - 24L * 60 * 60 * 1000);
        // The message is a map-style string whose "default" entry holds JSON with badge, sound,
        // title and alert.
        push.processReceivedMessage("{default={\"badge\":2,\"sound\":null,\"title\":\"Doors\",\"alert\":\"Updated\"}}");

        JobScheduler jobScheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertNotNull(jobScheduler.getPendingJob(1000));
        NotificationManager notificationManager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Under Robolectric, Bluetooth is off, so handling the message also posts notification
        // 1002.
        assertNotNull("Bluetooth is off: the SDK asks to turn it on", shadowOf(notificationManager).getNotification(1002));
        assertFalse(KSBLEUtil.isBluetoothEnabled(app));
    }
}

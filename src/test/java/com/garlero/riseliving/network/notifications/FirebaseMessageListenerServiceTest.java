/*
 * Drives FirebaseMessageListenerService with data messages and a token update while a resident is
 * signed in on an AppServer. Each test checks what a push leads to: notifications, started
 * activities, dialogs, logout or a refreshed screen. With LazyApplication on, the application is
 * only created by the first getApplicationContext call, so setUp fills the StandInApp statics
 * before that call. setUp then clears the stored properties and users, so each test saves only the
 * records it needs. push calls onMessageReceived on the test thread, while pushOnFirebaseThread
 * goes through handleIntent on a separate thread, and both then drain the main looper.
 */
package com.garlero.riseliving.network.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.property.PropertyData;
import com.garlero.riseliving.models.common.user.UsersData;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment;
import com.garlero.riseliving.ui.resident.visitors.kiosk.videoCall.call.CallActivity;
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity;
import com.google.firebase.messaging.RemoteMessage;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AppServer;

/** Pushes as FCM hands them to the app's messaging service, with a resident signed in on the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FirebaseMessageListenerServiceTest {

    private AppServer server;
    private FirebaseMessageListenerService service;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // The server gets one property and one user who belongs to it. The session below signs
        // that user in for an hour.
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        StandInApp.newInstall(server);
        StandInApp.session = server.signIn("u1", 60 * 60 * 1000L);
        StandInApp.userType = "4";
        StandInApp.userName = "Alex Morgan";
        // This call creates the application from the statics set just above.
        ApplicationProvider.getApplicationContext();
        App.dataManager.setResident(true);
        // Stored property and user records are removed in one Realm transaction, so a test that
        // needs one, such as the do-not-disturb user, saves its own.
        App.dbHelper.mRealm.executeTransaction(realm -> {
            realm.where(PropertyData.class).findAll().deleteAllFromRealm();
            realm.where(UsersData.class).findAll().deleteAllFromRealm();
        });
        // Built once per test, and every push in that test goes to this same instance.
        service = Robolectric.buildService(FirebaseMessageListenerService.class).create().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void push(Map<String, String> data) {
        service.onMessageReceived(new RemoteMessage.Builder("rise@fcm.googleapis.com").setData(data).build());
        // Runs anything the service posted to the main looper before the test checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Hands the push to the service as FCM does: its receive intent, on Firebase's own worker thread. */
    private void pushOnFirebaseThread(Map<String, String> data) throws InterruptedException {
        // Each push gets a fresh message ID, and the data pairs become intent extras, as in a
        // received message.
        Intent received = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", UUID.randomUUID().toString());
        data.forEach(received::putExtra);
        Thread firebase = new Thread(() -> service.handleIntent(received), "Firebase-Messaging-Intent-Handle");
        firebase.start();
        // join waits for the handler thread to finish, so everything it posted is queued before
        // the looper is drained.
        firebase.join();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static Notification onlyNotification() {
        Context app = ApplicationProvider.getApplicationContext();
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification must be posted, so the caller cannot read a stale or different
        // one by mistake.
        assertEquals(1, all.size());
        return all.get(0);
    }

    private static int notifications() {
        Context app = ApplicationProvider.getApplicationContext();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    @Test
    public void aNewTokenGoesToTheAppServerAndTheKastleSdk() throws Exception {
        PropertyData property = new PropertyData();
        property.setId("p1");
        property.setDallanexProperty(true);
        // With the user's property saved and flagged, the new token is expected both among the
        // server's device tokens for u1 and in KSAppPreference.
        App.dbHelper.saveObjectToDB(property);

        service.onNewToken(ShadowFirebaseInstanceId.TOKEN);

        // The upload to the server finishes later, so the test polls for it, and the preference is
        // then checked directly.
        assertTrue(Phone.waitFor(() -> ShadowFirebaseInstanceId.TOKEN.equals(server.auth.deviceTokens.get("u1"))));
        assertEquals(ShadowFirebaseInstanceId.TOKEN, KSAppPreference.getFCMToken());
    }

    @Test
    public void aVisitorCallShowsTheCallScreenWhichJoinsTheRoomUntilTheKioskEndsIt() throws Exception {
        Activity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();

        // With the host in front, a Visitors push carrying a room token and room name starts
        // CallActivity and posts one notification. Its title becomes the caller name.
        push(Map.of("category", "Visitors", "twilio_access_token", "room-token", "twilloRoom", "lobby-kiosk-1",
                "title", "Lobby kiosk"));

        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, notifications());
        CallActivity call = (CallActivity) Phone.open(started);
        assertEquals("Lobby kiosk", ((TextView) call.findViewById(R.id.tvCallerName)).getText().toString());
        // Answering shows the connected state once the main looper is drained.
        call.findViewById(R.id.btnAnswer).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(call.getString(R.string.call_state_connected), ((TextView) call.findViewById(R.id.tvCallState)).getText().toString());

        // a second call while the call screen is in front opens no other one
        push(Map.of("category", "Visitors", "twilio_access_token", "other-token", "twilloRoom", "garage-kiosk-2"));
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());

        // The end message names the same room. It must finish the call screen and remove its
        // notification.
        pushOnFirebaseThread(Map.of("pushNotificationType", "kioskEndCall", "twilloRoom", "lobby-kiosk-1"));
        assertTrue(call.isFinishing());
        assertEquals(0, notifications());
    }

    @Test
    public void aCallAfterTheLastOneClosedWithTheAppInTheBackgroundRingsAgain() throws Exception {
        push(Map.of("category", "Visitors", "twilio_access_token", "room-token", "twilloRoom", "lobby-kiosk-1"));
        // With no host activity built, the call only arrives as a notification, whose full-screen
        // intent is used to build the call screen.
        ActivityController<CallActivity> first = Robolectric.buildActivity(CallActivity.class,
                shadowOf(onlyNotification().fullScreenIntent).getSavedIntent()).setup();
        // The first call goes to the background, is ended by the kiosk and is destroyed. A new
        // call must then post exactly one full-screen notification, for the new room.
        first.pause().stop();
        pushOnFirebaseThread(Map.of("pushNotificationType", "kioskEndCall", "twilloRoom", "lobby-kiosk-1"));
        first.destroy();

        pushOnFirebaseThread(Map.of("category", "Visitors", "twilio_access_token", "other-token", "twilloRoom", "garage-kiosk-2"));

        CallActivity next = (CallActivity) Phone.open(shadowOf(onlyNotification().fullScreenIntent).getSavedIntent());
        assertEquals("garage-kiosk-2", next.getRoomName());
    }

    @Test
    public void deviceDeletedByThePropertyManagerLogsTheUserOut() throws Exception {
        Activity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();

        // Logout must deactivate the session and start an activity that carries the same code in
        // its LOGOUT_CODE extra.
        push(Map.of("pushNotificationType", "device_deleted_by_pm"));

        assertFalse(App.dataManager.isActive());
        Intent launcher = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("device_deleted_by_pm", launcher.getStringExtra("LOGOUT_CODE"));
    }

    @Test
    public void aMessageWhileLoggedOutIsIgnored() {
        // While inactive, neither a call push nor a news push posts any notification.
        App.dataManager.setActive(false);

        push(Map.of("category", "Visitors", "twilio_access_token", "room-token", "twilloRoom", "lobby-kiosk-1"));
        push(Map.of("category", "News", "title", "Pool closed", "message", "The pool is closed today", "service_id", "n1"));

        assertEquals(0, notifications());
    }

    private static void doNotDisturb(String from, String to) {
        // Saves user u1 with do-not-disturb on and the given from and to times. Null for both is
        // the all-day case.
        UsersData user = new UsersData();
        user.setId("u1");
        user.setDoNotDisturb(true);
        user.setDoNotDisturbFrom(from);
        user.setDoNotDisturbTo(to);
        App.dbHelper.saveObjectToDB(user);
    }

    private static String inHours(int hours) {
        // The current time shifted by whole hours, as HH:mm in the default time zone. At 14:30,
        // for example, inHours(-1) is 13:30 and inHours(1) is 15:30.
        return new java.text.SimpleDateFormat("HH:mm").format(new java.util.Date(System.currentTimeMillis() + hours * 3_600_000L));
    }

    @Test
    public void doNotDisturbHoldsBackNotificationsAllDayOrInItsHours() {
        Map<String, String> news = Map.of("category", "News", "title", "Pool closed", "message", "The pool is closed today", "service_id", "n1");

        // The all-day setting and a window around now both hold their push back. A window starting
        // two hours ahead lets the third push through, which makes one notification.
        doNotDisturb(null, null);
        push(news);
        doNotDisturb(inHours(-1), inHours(1));
        push(news);
        assertEquals(0, notifications());

        doNotDisturb(inHours(2), inHours(3));
        push(news);
        assertEquals(1, notifications());
    }

    @Test
    public void aWorkOrderUpdateRefreshesItsOpenDetailScreen() throws Exception {
        String id = server.workOrders.add("p1", 1, "The kitchen tap leaks");
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("service_id", id);
        HandleBackStack.addFragmentAndBackStack("workorders", WorkOrderResidentDetailFragment.Companion.newInstance(args));
        // The detail screen has loaded once the original problem text appears.
        assertTrue(Phone.waitFor(() -> shows(host, "The kitchen tap leaks")));

        // The server copy changes before the push, so the new text can only come from a reload
        // that the push caused.
        server.workOrders.get(id).addProperty("problem", "The kitchen tap leaks; a plumber comes on Monday");
        push(Map.of("category", "Normal Work Order", "service_id", id, "title", "Work order", "message", "Your work order was updated"));

        assertTrue(Phone.waitFor(() -> shows(host, "The kitchen tap leaks; a plumber comes on Monday")));
    }

    @Test
    public void aWorkOrderPushWithTheAppOpenAsksToViewTheWorkOrder() throws Exception {
        String id = server.workOrders.add("p1", 1, "The kitchen tap leaks");
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();

        // With the host in front, the push shows a dialog instead. Its positive button starts an
        // activity that must show the work order's problem text.
        pushOnFirebaseThread(Map.of("category", "Normal Work Order", "service_id", id, "title", "Work order", "message", "Your work order was updated"));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Activity workOrder = Phone.open(shadowOf(host).getNextStartedActivity());
        assertTrue(Phone.waitFor(() -> shows(workOrder, "The kitchen tap leaks")));
    }

    @Test
    public void aTappedNotificationOpensTheDetailScreenItIsAbout() throws Exception {
        push(Map.of("category", "News", "title", "Pool closed", "message", "The pool is closed today", "service_id", "n1"));

        Context app = ApplicationProvider.getApplicationContext();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        // The intent saved in the content PendingIntent is opened as a tap would open it. The host
        // must then show NewsFeedDetailFragment for service_id n1.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        ResidentHostActivity host = (ResidentHostActivity) Phone.open(tapped);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(host.getCurrentVisibleFragment() instanceof NewsFeedDetailFragment);
        assertEquals("n1", host.getCurrentVisibleFragment().requireArguments().getString("service_id"));
    }

    @Test
    public void theMessagingEventGoesToTheAppsService() {
        Context app = ApplicationProvider.getApplicationContext();
        // Exactly one service in the app's package must answer the MESSAGING_EVENT action, and it
        // must be this one.
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);

        assertEquals(1, services.size());
        assertEquals(FirebaseMessageListenerService.class.getName(), services.get(0).serviceInfo.name);
    }

    @Test
    public void aTappedVisitorPushOpensTheVisitorsScreen() throws Exception {
        // A Visitors push without a room token or room name becomes a notification whose tap opens
        // VisitorsPagerActivity, and that screen must not finish at once.
        push(Map.of("category", "Visitors", "title", "Visitor", "message", "Jamie Fox is at the front desk"));

        Context app = ApplicationProvider.getApplicationContext();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(VisitorsPagerActivity.class.getName(), tapped.getComponent().getClassName());
        assertFalse(Phone.open(tapped).isFinishing());
    }

    private static boolean shows(Activity activity, String text) {
        // Searches the whole view tree, starting from the window's decor view.
        return findText(activity.getWindow().getDecorView(), text);
    }

    private static boolean findText(android.view.View view, String text) {
        // contentEquals compares characters, so styled text matches too. The search is depth-first
        // and stops at the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (findText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}

/*
 * Robolectric tests that drive the settings screen against the AppServer started in setUp. Each
 * test logs the seeded resident in, walks from the profile list to Settings, and taps views. It
 * then checks the user record stored by the server, the values kept in App.dataManager, and any
 * service or activity that was started. The Firebase instance-id shadow answers with a constant
 * push token, so login runs without Play services. setUp seeds one property, one user and two
 * features before every test, and tearDown resets the app locale and stops the server, so no test
 * sees another's state.
 */
package com.garlero.riseliving.ui.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.common.beacon.RiseBeaconService;
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.profile.notificationsSettings.NotificationsSettingsActivity;
import com.garlero.riseliving.utils.LocaleHelper;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowApplication;

import stubs.server.AppServer;

/* The settings screen saves the user's toggles on the server, starts the beacon service for proximity and changes the language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SettingsFragmentTest {

    /**
     * Keys the user seeded in setUp and every read of that user's stored profile in the
     * assertions.
     */
    private static final String USER_ID = "resident-1";

    /**
     * A new server is created and started for each test; aFailedSaveIsShown stops it in the middle
     * of the test.
     */
    private AppServer server;
    /**
     * Assigned only in openSettings, so it stays null until open() or openSettings() has run; the
     * notification test reads the activities it started.
     */
    private Activity host;

    /** A resident whose features include visitors ("bgfd") and chat. */
    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // Tests that need property flags (visitor calls, beacons) add them to this p1 record
        // through property("p1").addProperty before calling open().
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser(USER_ID, "ana@example.com", "secret-pass", "Ana", "Lopez", 4, "p1");
        // The first test expects clMessaging and clVisitors to be visible with these two features
        // present.
        server.auth.addFeature(USER_ID, "feature-1", "bgfd");
        server.auth.addFeature(USER_ID, "feature-2", "chat");
    }

    @After
    public void tearDown() {
        // LocaleHelper.INSTANCE is a singleton that outlives the test, so the es-MX choice made in
        // aLanguageChosenFromTheSettingsIsUsed is cleared here.
        com.garlero.riseliving.utils.LocaleHelper.INSTANCE.setRiseAppLocale(null);
        server.stop();
    }

    /** The resident logs in through Welcome and opens Settings from the host's profile. */
    private SettingsFragment open() throws Exception {
        // Logs in with the credentials seeded in setUp; apart from that login, open() behaves like
        // openSettings().
        PlainLogin.INSTANCE.logIn(server, "ana@example.com", "secret-pass");
        return openSettings();
    }

    /** The app opened again: Profile, then Settings. */
    private SettingsFragment openSettings() throws Exception {
        // Keeps the returned activity in host, which the notification test passes to shadowOf to
        // read the activity it started.
        host = PlainLogin.INSTANCE.openEntry(R.string.menu_profile);
        RecyclerView rows = ((UserProfileFragment) HandleBackStack.getCurrentFragment()).binding.rvUserProfileOptions;
        // A RecyclerView has no child rows until it has been measured and laid out, so it is given
        // a 1000 by 3000 pixel box large enough to bind the rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        // Each child is cast to TextView and matched against the common_settings text. If no row
        // matches, nothing is clicked and the cast on the return line fails, because the profile
        // fragment is still current.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals(host.getString(R.string.common_settings))) rows.getChildAt(i).performClick();
        }
        // Lets the fragment transaction started by the click finish before the current fragment is
        // read.
        ProfileScreens.idle();
        return (SettingsFragment) HandleBackStack.getCurrentFragment();
    }

    @Test
    public void theTogglesAreSavedAndStored() throws Exception {
        SettingsFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.clMessaging).getVisibility());
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.clVisitors).getVisibility());
        // Both switches are expected to start off, so one click each turns them on.
        fragment.getView().findViewById(R.id.switchPublicChat).performClick();
        fragment.getView().findViewById(R.id.switchDisplayOnVisitorKiosk).performClick();

        fragment.getView().findViewById(R.id.tvSaveSettings).performClick();

        // Waits until the save's answer has updated App.dataManager, so the server checks below
        // run after the request has completed.
        ProfileScreens.waitFor(() -> Boolean.TRUE.equals(App.dataManager.getAvailableForChat()));
        assertTrue(server.profile.user(USER_ID).get("available_for_chat").getAsBoolean());
        assertTrue(server.profile.user(USER_ID).get("allowed_in_kiosk").getAsBoolean());
        assertTrue(App.dataManager.isAllowedInKiosk());
        // The first name is unchanged, so saving the toggles leaves the other profile fields as
        // they were.
        assertEquals("Ana", server.profile.user(USER_ID).get("firstname").getAsString());
    }

    @Test
    public void theVisitorCallSwitchesOfThePropertyKeepTheResidentsChoice() throws Exception {
        server.auth.property("p1").addProperty("enable_call_for_visitor", true);
        server.auth.property("p1").addProperty("enable_call_for_visitor_video", true);
        SettingsFragment fragment = open();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.llVisitorCall).getVisibility());
        // Only the video switch is clicked, so the next assertions check that the plain call
        // switch stays off while the video switch is saved on.
        fragment.getView().findViewById(R.id.switchVisitorCallVideo).performClick();

        fragment.getView().findViewById(R.id.tvSaveSettings).performClick();

        ProfileScreens.waitFor(() -> Boolean.TRUE.equals(App.dataManager.isUserEnableCallForVisitorVideo()));
        assertTrue(server.profile.user(USER_ID).get("enable_call_for_visitor_video").getAsBoolean());
        assertFalse(server.profile.user(USER_ID).get("enable_call_for_visitor").getAsBoolean());
        // Opening Settings again without a new login shows that the saved choice is read back into
        // the switch.
        assertTrue(((CompoundButton) openSettings().getView().findViewById(R.id.switchVisitorCallVideo)).isChecked());
    }

    @Test
    public void aFailedSaveIsShown() throws Exception {
        SettingsFragment fragment = open();
        // The screen has already loaded, so only the save request meets the stopped server; the
        // alert is expected to name the loopback address it tried to reach.
        server.stop();

        fragment.getView().findViewById(R.id.tvSaveSettings).performClick();

        assertTrue(ProfileScreens.waitForAlert(null).contains("127.0.0.1"));
    }

    @Test
    public void proximityNotificationsStartTheBeaconService() throws Exception {
        server.auth.property("p1").addProperty("is_beacon_enable", true);
        SettingsFragment fragment = open();
        Context app = App.context;
        // The tap is expected to start the service only when Bluetooth is on, GPS is enabled and
        // fine location is granted, so all three are set first.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowApplication shadowApp = shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext());
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Clears services started during login, so getNextStartedService returns the one started
        // by the tap, or null, which then fails with a NullPointerException.
        shadowApp.clearStartedServices();

        fragment.getView().findViewById(R.id.clProximityNotification).performClick();
        ProfileScreens.idle();

        assertTrue(App.dataManager.isBeaconBackGroundPermissionGranted());
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RiseBeaconService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLanguageChosenFromTheSettingsIsUsed() throws Exception {
        SettingsFragment fragment = open();
        fragment.getView().findViewById(R.id.clChangeLanguage).performClick();
        ProfileScreens.idle();
        ChangeLanguageFragment languages = (ChangeLanguageFragment) HandleBackStack.getCurrentFragment();
        RadioGroup group = languages.getView().findViewById(R.id.rgLanguages);

        ((RadioButton) group.getChildAt(1)).performClick();
        ProfileScreens.idle();

        assertEquals(new Locale("es", "MX"), LocaleHelper.INSTANCE.getAppLocale());
        assertEquals("es-MX", App.dataManager.getUserLocale());
        assertEquals("es-MX", App.dataManager.getRequestHeaderLocale());
    }

    @Test
    public void notificationSettingsShowWhetherTheAppMayNotify() throws Exception {
        SettingsFragment fragment = open();
        // Notifications are turned off after Settings has opened and before the tap, so the new
        // activity reads the off state when it is created.
        shadowOf((NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        fragment.getView().findViewById(R.id.clManageNotificationSetting).performClick();

        Intent next = shadowOf(host).getNextStartedActivity();
        // Robolectric records the intent but does not launch its activity, so the activity is
        // built from that intent and set up by hand.
        NotificationsSettingsActivity notifications = Robolectric.buildActivity(NotificationsSettingsActivity.class, next).setup().get();
        assertEquals(notifications.getString(R.string.user_notifications_off),
                ((TextView) notifications.findViewById(R.id.tvNotificationsState)).getText().toString());
    }
}

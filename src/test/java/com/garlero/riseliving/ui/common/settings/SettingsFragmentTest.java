package com.garlero.riseliving.ui.common.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.common.beacon.RiseBeaconService;
import com.garlero.riseliving.ui.common.change_language.ChangeLanguageFragment;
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
import org.robolectric.shadows.ShadowApplication;

/* The settings screen saves the user's toggles on the server, starts the beacon service for proximity and changes the language. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class SettingsFragmentTest {

    private ProfileScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theTogglesAreSavedAndStored() throws Exception {
        SettingsFragment fragment = screens.open(SettingsFragment.Companion.newInstance(new Bundle()));
        fragment.getView().findViewById(R.id.switchPublicChat).performClick();
        fragment.getView().findViewById(R.id.switchDisplayOnVisitorKiosk).performClick();

        fragment.getView().findViewById(R.id.tvSaveSettings).performClick();

        screens.waitFor(() -> Boolean.TRUE.equals(App.dataManager.getAvailableForChat()));
        assertTrue(screens.server.profile.user(ProfileScreens.USER_ID).get("available_for_chat").getAsBoolean());
        assertTrue(screens.server.profile.user(ProfileScreens.USER_ID).get("allowed_in_kiosk").getAsBoolean());
        assertTrue(App.dataManager.isAllowedInKiosk());
        assertEquals("Ana", screens.server.profile.user(ProfileScreens.USER_ID).get("firstname").getAsString());
    }

    @Test
    public void aFailedSaveIsShown() throws Exception {
        SettingsFragment fragment = screens.open(SettingsFragment.Companion.newInstance(new Bundle()));
        screens.server.stop();

        fragment.getView().findViewById(R.id.tvSaveSettings).performClick();

        assertTrue(ProfileScreens.waitForAlert(null).contains("127.0.0.1"));
    }

    @Test
    public void proximityNotificationsStartTheBeaconService() {
        Context app = App.context;
        app.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit().putBoolean("isBeaconEnable", true).apply();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowApplication shadowApp = shadowOf((android.app.Application) androidx.test.core.app.ApplicationProvider.getApplicationContext());
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SettingsFragment fragment = screens.open(SettingsFragment.Companion.newInstance(new Bundle()));

        fragment.getView().findViewById(R.id.clProximityNotification).performClick();
        ProfileScreens.idle();

        assertTrue(App.dataManager.isBeaconBackGroundPermissionGranted());
        Intent started = shadowApp.getNextStartedService();
        assertEquals(RiseBeaconService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aLanguageChosenFromTheSettingsIsUsed() {
        SettingsFragment fragment = screens.open(SettingsFragment.Companion.newInstance(new Bundle()));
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
    public void notificationSettingsShowWhetherTheAppMayNotify() {
        SettingsFragment fragment = screens.open(SettingsFragment.Companion.newInstance(new Bundle()));
        shadowOf((NotificationManager) App.context.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        fragment.getView().findViewById(R.id.clManageNotificationSetting).performClick();

        Intent next = shadowOf(screens.host).getNextStartedActivity();
        NotificationsSettingsActivity notifications = Robolectric.buildActivity(NotificationsSettingsActivity.class, next).setup().get();
        assertEquals(notifications.getString(R.string.user_notifications_off),
                ((TextView) notifications.findViewById(R.id.tvNotificationsState)).getText().toString());
    }
}

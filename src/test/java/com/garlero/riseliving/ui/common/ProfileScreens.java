package com.garlero.riseliving.ui.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.garlero.riseliving.App;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import stubs.server.AppServer;

/**
 * The stand-in back end with a signed-in resident, and the profile's screens opened in the resident's host. The app
 * reads its base URL when it starts, so the tests run in {@link TestApp}, which starts the server first.
 */
public class ProfileScreens {

    /** The app, started after the back end it is pointed at. */
    public static class TestApp extends App {
        /**
         * Set in onCreate. The no-argument constructor reads it, so it needs the app to have been
         * created first.
         */
        static AppServer server;

        @Override
        public void onCreate() {
            try {
                // Every app created gets a new server; stop() stops it.
                server = new AppServer().start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            // Written before super.onCreate(), because the app reads its base URL when it starts.
            // StandInApp writes the same "loginData" file.
            getSharedPreferences("loginData", MODE_PRIVATE).edit().putString("baseUrl", server.baseUrl()).apply();
            super.onCreate();
        }
    }

    public static final String USER_ID = "resident-1";
    public static final String PROPERTY_ID = "property-1";

    public final AppServer server;
    public final AppServer.Session session;
    public ResidentHostActivity host;

    public ProfileScreens() throws Exception {
        server = TestApp.server;
        server.profile.addUser(USER_ID, "Ana", "Lopez", "ana@example.com", "5551234567", "secret-pass");
        // A one-hour session: 3,600,000 ms.
        session = server.signIn(USER_ID, 60 * 60 * 1000L);
        // The resident is written straight into the settings, and the token straight into the
        // network module, with no login through the screens.
        App.dataManager.setActive(true);
        App.dataManager.setResident(true);
        App.dataManager.setUserId(USER_ID);
        App.dataManager.setFirstName("Ana");
        App.dataManager.setLastName("Lopez");
        App.dataManager.setUserEmail("ana@example.com");
        App.dataManager.setUserPhone("5551234567");
        NetworkModule.updateAuthToken(session.token);
    }

    /**
     * A new stand-in back end with the resident seeded (with {@link #PROPERTY_ID}, whose settings tests set); {@link #logIn}
     * signs them in through Welcome. Tests run in StandInApp.
     */
    public ProfileScreens(AppServer server) {
        this.server = server;
        // No session here: logIn signs the resident in through Welcome.
        session = null;
        server.auth.addProperty(PROPERTY_ID, "Riverside", false, null);
        server.auth.addUser(USER_ID, "ana@example.com", "secret-pass", "Ana", "Lopez", 4, PROPERTY_ID);
        server.auth.userByEmail("ana@example.com").addProperty("phone_no", "5551234567");
    }

    /** Logs the resident in through Welcome and opens the host's Profile entry, once it loaded the profile. */
    public void logIn() throws Exception {
        PlainLogin.INSTANCE.logIn(server, "ana@example.com", "secret-pass");
        host = (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(com.garlero.riseliving.R.string.menu_profile);
        // The stored phone number is set once the profile's answer has been handled.
        waitFor(() -> App.dataManager.getUserPhone() != null);
    }

    /** Opens [fragment] as the root of a menu of a new resident host. */
    public <F extends Fragment> F open(F fragment) {
        // Each call builds a new host and replaces the previous one in host.
        host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        HandleBackStack.switchMenu("profile", fragment);
        idle();
        return fragment;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until [done] holds (calls answer on other threads). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Ten seconds, checked every 10 ms while the main looper runs.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            idle();
            Thread.sleep(10);
        }
        // One more idle, so work posted when the condition came true also runs. The assert fails
        // with "waited too long" if it never held.
        idle();
        assertTrue("waited too long", done.getAsBoolean());
    }

    /** Waits for the message of an alert shown after [previous] (progress dialogs aside). */
    public static String waitForAlert(android.app.AlertDialog previous) throws InterruptedException {
        waitFor(() -> {
            android.app.AlertDialog latest = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
            // ProgressDialog is an AlertDialog, so it is excluded. The comparison is by identity,
            // and passing null accepts any alert.
            return latest != null && latest != previous && !(latest instanceof android.app.ProgressDialog);
        });
        android.widget.TextView message = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
                .findViewById(android.R.id.message);
        return message.getText().toString();
    }

    public void stop() {
        // Cleared together with the server stop, after every test that uses these screens.
        com.garlero.riseliving.utils.LocaleHelper.INSTANCE.setRiseAppLocale(null);
        server.stop();
    }
}

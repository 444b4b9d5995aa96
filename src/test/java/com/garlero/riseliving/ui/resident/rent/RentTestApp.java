package com.garlero.riseliving.ui.resident.rent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.network.apiHelper.ApiHelper;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/**
 * The app, on a new install, pointed at the stand-in back end (one for the JVM, with a property that offers
 * payments); each test logs a new resident of the property in through Welcome (PlainLogin, tests with
 * ShadowFirebaseInstanceId).
 */
public class RentTestApp extends StandInApp {

    /**
     * Static, so it outlives the application object Robolectric makes for each test. Every test in
     * the JVM uses this one server.
     */
    static AppServer server;

    @Override
    public void onCreate() {
        // Started and given the property once. Later tests reuse both.
        if (server == null) {
            try {
                server = new AppServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.auth.addProperty("property-1", "Harbor View", false, null);
        }
        // Runs before super.onCreate, so the app starts as a new install pointed at this server.
        newInstall(server);
        super.onCreate();
    }

    /** Logs a new resident with the "pay" feature in and returns the user id. */
    static String signInResident() {
        // A random id keeps residents apart on the shared server.
        String userId = "resident-" + UUID.randomUUID();
        server.auth.addUser(userId, userId + "@example.com", "secret-pass", "Ada", "Tenant", 4, "property-1");
        server.auth.addFeature(userId, "service-pay", "pay");
        // A static flag that outlives a test. It is cleared before the login.
        ApiHelper.isRequestExecuting = false;
        PlainLogin.INSTANCE.logIn(server, userId + "@example.com", "secret-pass");
        return userId;
    }

    /** Opens the payments entry of the resident host's bottom menu, as the resident taps it. */
    static ResidentHostActivity openPayments() {
        return (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(R.string.payments_title);
    }

    /** Opens the payments entry and, once the property's payment sources are stored, the screen its button opens. */
    static <T extends Activity> T openFromPayments(int button, Class<T> screen) {
        ResidentHostActivity host = openPayments();
        // The button is pressed only after the card source is stored.
        waitUntil("the payment sources are stored", () -> App.dataManager.getCardPaymentSource() != null);
        host.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /** Runs the main looper until the condition holds (the calls answer on other threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        // Gives up after 10 seconds. The final assert then fails with the message.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Runs callbacks the answers posted to the main thread. The 10 ms sleep lets the other
            // threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set. The loop goes on until the deadline.
                Thread.currentThread().interrupt();
            }
        }
        // Checked again, so a condition that turns true at the deadline still passes.
        assertTrue(what, condition.getAsBoolean());
    }
}

package com.garlero.riseliving.ui.resident.visitors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.start.PlainLogin;

import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/**
 * The stand-in back end with a user of unit 101 (resident or desk staff) whose property allows visitor passes of 30
 * days with several visits; {@link #logIn()} signs them in through Welcome. Tests run with StandInApp.
 */
public class VisitorsTestSetup {

    public final AppServer server;
    private final String email;
    private boolean loggedIn;

    /**
     * Every instance starts its own server, and the caller has to stop it.
     */
    public VisitorsTestSetup(String userId, boolean resident) throws Exception {
        server = new AppServer().start();
        // The e-mail is the user id plus a fixed domain, and logIn signs in with it.
        email = userId + "@harbor.example";
        server.auth.addProperty("property-1", "Harbor View", false, null);
        server.auth.setVisitorSettings("property-1", 30, true);
        // Type 4 is a resident and type 3 is desk staff. The visitor record below gets the same
        // first and last name.
        server.auth.addUser(userId, email, "secret1", resident ? "Ann" : "Desk", resident ? "Lee" : "Staff",
                resident ? 4 : 3, "property-1");
        server.visitors.addResident(userId, resident ? "Ann" : "Desk", resident ? "Lee" : "Staff", "unit-1", "101");
    }

    /** The user as the back end holds them (and sends them at login). */
    public com.google.gson.JsonObject user() {
        return server.auth.userByEmail(email);
    }

    /** The user logs in through Welcome (once); the screens the login opened are left behind. */
    public Application logIn() throws InterruptedException {
        // This guard makes a second call a no-op, so the test keeps the session it already has.
        if (!loggedIn) {
            PlainLogin.INSTANCE.logIn(server, email, "secret1");
            loggedIn = true;
            // The screens Welcome started are dropped, so getNextStartedActivity in a test only
            // sees what the test itself opens.
            shadowOf((Application) ApplicationProvider.getApplicationContext()).clearNextStartedActivities();
        }
        return ApplicationProvider.getApplicationContext();
    }

    /** Runs the main thread until the condition holds (the calls answer from the server's thread). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls for at most 10 seconds. The condition is checked before the first idle, so one
        // that already holds skips the loop.
        long deadline = System.currentTimeMillis() + 10_000;
        boolean done = condition.getAsBoolean();
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            // idle() only runs tasks that are already posted. The sleep gives the server's thread
            // time to answer and post more.
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        // A last idle runs whatever the final answer posted, even after a timeout, and then the
        // assertion fails if the condition never held.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done);
    }
}

package com.garlero.riseliving.ui.resident.community;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.garlero.riseliving.App;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.network.TokenUpdateHelper;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import stubs.server.AppServer;

/** The app back-end stand-in with a resident signed in, the app's resident calls pointed at it. */
public final class SignedInServer {

    public static final String USER_ID = "resident-1";

    private SignedInServer() {
    }

    public static final String EMAIL = "mia@harbor.example";
    public static final String PASSWORD = "secret1";

    /** The back end with a property and its resident (USER_ID, EMAIL, PASSWORD), who logs in through Welcome
        (PlainLogin) with the features, unit and property settings a test seeds first. */
    public static AppServer withResident() throws Exception {
        // Only seeds the back end; unlike start() it neither points the app at the server nor
        // signs in, so a test logs in itself after seeding its features, units and settings.
        AppServer server = new AppServer().start();
        server.auth.addProperty("property-1", "Harbor View", false, null);
        // The resident's own record; "property-1" is the id tests use when they add units to this
        // property.
        server.auth.addUser(USER_ID, EMAIL, PASSWORD, "Mia", "Ross", 4, "property-1");
        return server;
    }

    public static AppServer start() throws Exception {
        AppServer server = new AppServer().start();
        // Set before the Retrofit below is built from dataManager, so the resident calls go to
        // this server.
        App.dataManager.setBaseUrl(server.baseUrl());
        NetworkModule module = new NetworkModule();
        OkHttpClient client = module.provideOkHttpClient(App.dataManager);
        // On a phone Retrofit answers on the main thread; on the JVM it must be told to
        Handler main = new Handler(Looper.getMainLooper());
        App.serverResidentAPI = module.provideServerResidentAPI(
                module.provideRetrofit(client, App.dataManager).newBuilder().callbackExecutor(main::post).build());
        // Session valid for one hour: 60 * 60 * 1000 = 3,600,000 ms.
        AppServer.Session session = server.signIn(USER_ID, 60 * 60 * 1000L);
        App.dataManager.setActive(true);
        App.dataManager.setUserId(USER_ID);
        NetworkModule.updateAuthToken(session.token);
        TokenHelper.encryptData(session.token, true);
        TokenUpdateHelper.updateRefreshToken(session.refreshToken);
        App.dataManager.setAuthBearerTokenExpirationTime(session.expiresAt);
        return server;
    }

    /** Runs the main looper until the condition holds (the server's answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds at most, the main looper drained and a 10 ms pause per round.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checked once more so a timeout fails the test instead of returning quietly.
        assertTrue(condition.getAsBoolean());
    }
}

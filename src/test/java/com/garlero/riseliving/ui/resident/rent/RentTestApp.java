package com.garlero.riseliving.ui.resident.rent;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.network.TokenUpdateHelper;
import com.garlero.riseliving.network.apiHelper.ApiHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubs.server.AppServer;

/**
 * The app as it starts against the stand-in back end: the stored base URL points at it before App builds its
 * Retrofit client; each test signs in a new resident of a property that offers payments ("pay").
 */
public class RentTestApp extends App {

    static AppServer server;

    @Override
    public void onCreate() {
        if (server == null) {
            try {
                server = new AppServer().start();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        new DataManager(getSharedPreferences("loginData", Context.MODE_PRIVATE)).setBaseUrl(server.baseUrl());
        super.onCreate();
    }

    /** Signs a new resident in and returns the user id. */
    static String signInResident() {
        String userId = "resident-" + UUID.randomUUID();
        server.auth.addUser(userId, userId + "@example.com", "secret-pass", "Ada", "Tenant", 4, "property-1");
        AppServer.Session session = server.signIn(userId, 60 * 60 * 1000L);
        DataManager dataManager = App.dataManager;
        dataManager.setActive(true);
        dataManager.setUserId(userId);
        dataManager.setPropertyId("property-1");
        dataManager.setUserType("resident");
        NetworkModule.updateAuthToken(session.token);
        TokenHelper.Companion.encryptData(session.token, true);
        TokenUpdateHelper.updateRefreshToken(session.refreshToken);
        dataManager.setAuthBearerTokenExpirationTime(session.expiresAt);
        ApiHelper.isRequestExecuting = false;
        ServiceCategoryData pay = new ServiceCategoryData();
        pay.setId("service-pay");
        pay.setSlug("pay");
        App.dbHelper.saveObjectToDB(pay);
        return userId;
    }

    /** Opens the payments entry of the resident host's bottom menu, as the resident taps it. */
    static ResidentHostActivity openPayments() {
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        android.view.ViewGroup menu = host.findViewById(R.id.bottomMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            android.widget.TextView entry = (android.widget.TextView) menu.getChildAt(i);
            if (entry.getText().toString().equals(host.getString(R.string.payments_title))) {
                entry.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** Runs the main looper until the condition holds (the calls answer on other threads). */
    static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue(what, condition.getAsBoolean());
    }
}

package com.garlero.riseliving.ui.resident.visitors;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.di.component.AppResidentComponent;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest;
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.network.apiHelper.ApiHelper;

import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import stubs.server.AppServer;

/**
 * The app signed in as a user of unit 101 against the stand-in back end; its calls answer on the main thread, as on
 * a phone.
 */
public class VisitorsTestSetup {

    public final AppServer server;

    public VisitorsTestSetup(String userId, boolean resident) throws Exception {
        server = new AppServer().start();
        Context context = ApplicationProvider.getApplicationContext();
        App.dataManager.setBaseUrl(server.baseUrl());
        App.dataManager.setActive(true);
        App.dataManager.setResident(resident);
        App.dataManager.setUserId(userId);
        App.dataManager.setUserType(resident ? "4" : "2");
        App.dataManager.setUserName(resident ? "Ann Lee" : "Desk Staff");
        App.dataManager.setPropertyId("property-1");
        App.dataManager.setUnitsId("unit-1");
        App.dataManager.setUnitNumber("101");
        App.dataManager.setAuthBearerTokenExpirationTime(System.currentTimeMillis() + 3_600_000L);
        context.getSharedPreferences("loginData", Context.MODE_PRIVATE).edit()
                .putBoolean("isPermissionToEnterVisitor", true).commit();
        server.auth.addProperty("property-1", "Harbor View", false, null);
        server.auth.setVisitorSettings("property-1", 30, true);
        server.auth.addUser(userId, userId + "@harbor.example", "secret1", resident ? "Ann" : "Desk", resident ? "Lee" : "Staff",
                resident ? 4 : 2, "property-1");
        server.visitors.addResident(userId, resident ? "Ann" : "Desk", resident ? "Lee" : "Staff", "unit-1", "101");
        AppServer.Session session = server.signIn(userId, 3_600_000L);
        NetworkModule.updateAuthToken(session.token);
        App.dataManager.setAuthToken(session.token);

        NetworkModule network = new NetworkModule();
        OkHttpClient client = network.provideOkHttpClient(App.dataManager);
        Retrofit retrofit = network.provideRetrofit(client, App.dataManager).newBuilder()
                .callbackExecutor(ContextCompat.getMainExecutor(context)).build();
        ServerAPI serverAPI = network.provideServerAPI(retrofit);
        ServerResidentAPI residentAPI = network.provideServerResidentAPI(retrofit);
        App.appComponent = () -> serverAPI;
        App.serverResidentAPI = residentAPI;
        App.appResidentComponent = new AppResidentComponent() {
            @Override public ServerResidentAPI getServerResidentAPI() { return residentAPI; }
            @Override public ServiceDetailsRequest getServiceDetailsRequest() { return new ServiceDetailsRequest(); }
            @Override public AddGuestScheduleRequest getAddGuestScheduleRequest() { return new AddGuestScheduleRequest(); }
        };
        ApiHelper.isRequestExecuting = false;
        // the property's settings, as the login loads them
        App.baseServerDataHelper.loadBaseInfoFromServerAndSaveToDB(context, App.dataManager, App.dbHelper);
        waitFor("property settings", () -> App.dbHelper.getValidateSettingPropertyData() != null);
    }

    /** Runs the main thread until the condition holds (the calls answer from the server's thread). */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        boolean done = condition.getAsBoolean();
        while (!done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            done = condition.getAsBoolean();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, done);
    }
}

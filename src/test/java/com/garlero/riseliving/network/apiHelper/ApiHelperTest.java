/*
 * Tests ApiHelper's token handling on real HTTP calls to an AppServer. A token already known to be
 * expired is refreshed before the call, and a call refused for an expired token is refreshed and
 * sent again. A logout code from the server ends the session, and processNetworkCall returns a
 * body or throws ApiException. setUp points the App statics (context, dataManager, appComponent)
 * at a ServerAPI built for this server, so ApiHelper and what it calls use that server. It also
 * resets the static ApiHelper.isRequestExecuting, which would otherwise carry over from an earlier
 * test.
 */
package com.garlero.riseliving.network.apiHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.ResourceProvider;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.error.ErrorModel;
import com.garlero.riseliving.models.resident.common.HomeCheckResponse;
import com.garlero.riseliving.network.apiHelper.exception.ApiException;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.network.TokenUpdateHelper;
import com.garlero.riseliving.ui.util.NetworkCallKt;
import com.garlero.riseliving.ui.util.data.DataManager;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Call;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ApiHelperTest {

    /**
     * Sent with every home check. With the versions set in setUp, the server reports an update as
     * available but not forced.
     */
    private static final int VERSION_CODE = 600873;

    private AppServer server;
    private DataManager dataManager;
    private ServerAPI serverAPI;

    /** What a call made through ApiHelper ended with. */
    private static class Outcome implements OnCallbackListener<HomeCheckResponse> {
        /**
         * Filled from whichever callback fires. done is set on both paths, and homeCheck polls it.
         */
        HomeCheckResponse response;
        ErrorModel error;
        boolean done;

        @Override
        public void onResponse(HomeCheckResponse response) {
            this.response = response;
            done = true;
        }

        @Override
        public void onFailure(Call<HomeCheckResponse> call, ErrorModel errorModel, boolean isRetryOption) {
            // The retry flag is ignored, and only the error model is kept for the assertions.
            this.error = errorModel;
            done = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        server.setAppVersions(600000, 600900, "A new version is available", "market://details?id=com.garlero.esrt");
        Context context = ApplicationProvider.getApplicationContext();
        // Code that reads these statics finds this test's objects. appComponent becomes a lambda
        // that returns the serverAPI built below.
        App.context = context;
        ResourceProvider.INSTANCE.setContext(context);
        dataManager = new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE));
        dataManager.setBaseUrl(server.baseUrl());
        App.dataManager = dataManager;
        NetworkModule networkModule = new NetworkModule();
        OkHttpClient client = networkModule.provideOkHttpClient(dataManager);
        serverAPI = networkModule.provideServerAPI(networkModule.provideRetrofit(client, dataManager));
        App.appComponent = () -> serverAPI;
        // The flag is static and outlives each test, and the first test checks that it is false
        // again after a refresh.
        ApiHelper.isRequestExecuting = false;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Stores a server session everywhere the app reads it: the active flag, the network module's
     * token, the encrypted auth token, the refresh token and an expiry time. The expiry is passed
     * separately so that a test can make the app believe a token is valid after the server has
     * already expired it.
     */
    private void signIn(AppServer.Session session, long expiresAtSeenByApp) {
        dataManager.setActive(true);
        NetworkModule.updateAuthToken(session.token);
        TokenHelper.encryptData(session.token, true);
        TokenUpdateHelper.updateRefreshToken(session.refreshToken);
        dataManager.setAuthBearerTokenExpirationTime(expiresAtSeenByApp);
    }

    private Outcome homeCheck() throws InterruptedException {
        Outcome outcome = new Outcome();
        // enqueueWithRetry answers through the callback. The main looper is therefore drained
        // every 10 ms until done is set or 10 seconds pass, and the assertion then fails instead
        // of the test hanging.
        ApiHelper.INSTANCE.enqueueWithRetry(serverAPI.getHomeCheck(VERSION_CODE), outcome);
        long deadline = System.currentTimeMillis() + 10_000;
        while (!outcome.done && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("the call ended", outcome.done);
        return outcome;
    }

    @Test
    public void anExpiredTokenIsRefreshedBeforeTheCallIsSent() throws Exception {
        // A session signed in with 0 is already expired, and the app is given that same expiry, so
        // the token must be refreshed before the request goes out.
        AppServer.Session session = server.signIn("resident-1", 0);
        signIn(session, session.expiresAt);

        Outcome outcome = homeCheck();

        assertNotNull(outcome.response);
        assertTrue(outcome.response.getAppUpdateAvailable());
        assertFalse(outcome.response.isForceUpgrade());
        // After the refresh the stored refresh token has changed, the plain and encrypted auth
        // tokens match, the new expiry lies in the future, and the in-progress flag is cleared.
        assertNotEquals(session.refreshToken, dataManager.getRefreshToken());
        assertEquals(dataManager.getAuthToken(), TokenHelper.decryptData(true));
        assertTrue(dataManager.getAuthBearerTokenExpirationTime() > System.currentTimeMillis());
        assertFalse(ApiHelper.isRequestExecuting);
    }

    @Test
    public void aCallRefusedForAnExpiredTokenIsSentAgainAfterTheRefresh() throws Exception {
        AppServer.Session session = server.signIn("resident-1", 0);
        // The app is told the token lives another hour (60 * 60 * 1000 = 3,600,000 ms) while the
        // server has already expired it. The first send is refused, and a refresh plus a
        // successful resend are expected.
        signIn(session, System.currentTimeMillis() + 60 * 60 * 1000L);

        Outcome outcome = homeCheck();

        assertNotNull(outcome.response);
        assertNotEquals(session.refreshToken, dataManager.getRefreshToken());
    }

    @Test
    public void aLogoutActionEndsTheSession() throws Exception {
        AppServer.Session session = server.signIn("resident-1", 60 * 60 * 1000L);
        signIn(session, session.expiresAt);
        // Once the user is removed, the call fails with device_deleted_by_pm. The session is then
        // torn down: it is inactive, with no refresh token and no encrypted auth token.
        server.removeUser("resident-1");

        Outcome outcome = homeCheck();

        assertEquals("device_deleted_by_pm", outcome.error.getCode());
        assertEquals(Boolean.FALSE, dataManager.isActive());
        assertNull(dataManager.getRefreshToken());
        assertNull(TokenHelper.decryptData(true));

        // a refresh token the server refuses ends the session too, and the waiting call fails
        AppServer.Session other = server.signIn("resident-2", 0);
        // An expired token combined with a refresh token the server does not know makes the
        // refresh fail. The waiting call then gets token_update_request_failed and the session
        // ends again.
        signIn(other, other.expiresAt);
        TokenUpdateHelper.updateRefreshToken("unknown");
        Outcome refused = homeCheck();
        assertEquals("token_update_request_failed", refused.error.getCode());
        assertEquals(Boolean.FALSE, dataManager.isActive());
    }

    @Test
    public void aCallMadeInPlaceReturnsItsBodyOrThrowsTheServersError() throws Exception {
        AppServer.Session session = server.signIn("resident-1", 60 * 60 * 1000L);
        signIn(session, session.expiresAt);
        Context context = ApplicationProvider.getApplicationContext();

        // processNetworkCall returns the body directly, with no callback, so no looper draining is
        // needed.
        HomeCheckResponse response = NetworkCallKt.processNetworkCall(context, serverAPI.getHomeCheck(VERSION_CODE));
        assertTrue(response.getAppUpdateAvailable());

        server.removeUser("resident-1");
        try {
            NetworkCallKt.processNetworkCall(context, serverAPI.getHomeCheck(VERSION_CODE));
            fail("the server refused the call");
        } catch (Exception e) {
            // The cast makes any exception other than ApiException fail the test. The session must
            // also end, as it does on the callback path.
            assertEquals("device_deleted_by_pm", ((ApiException) e).getErrorModel().getCode());
        }
        assertEquals(Boolean.FALSE, dataManager.isActive());
    }
}

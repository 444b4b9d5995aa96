/*
 * Checks that the OkHttp client and ServerAPI built from NetworkModule's provider methods send
 * requests to the base URL stored in DataManager, with whatever token was last passed to
 * updateAuthToken. The server is stopped in finally even if an assertion fails.
 */
package com.garlero.riseliving.di.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.models.resident.common.HomeCheckResponse;
import com.garlero.riseliving.network.ServerAPI;
import com.garlero.riseliving.ui.util.data.DataManager;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkModuleTest {

    @Test
    public void callsGoToTheStoredBaseUrlWithTheCurrentBearerToken() throws Exception {
        AppServer server = new AppServer().start();
        try {
            // With these version settings and the version code 600873 sent below, the answer must
            // report an update as available but not forced.
            server.setAppVersions(600000, 600900, "A new version is available", "market://details?id=com.garlero.esrt");
            Context context = ApplicationProvider.getApplicationContext();
            DataManager dataManager = new DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE));
            // The base URL is stored before provideRetrofit, which receives the dataManager, is
            // called.
            dataManager.setBaseUrl(server.baseUrl());
            NetworkModule module = new NetworkModule();
            OkHttpClient client = module.provideOkHttpClient(dataManager);
            ServerAPI serverAPI = module.provideServerAPI(module.provideRetrofit(client, dataManager));
            // provideOkHttpClient also keeps the client it builds as the shared instance that
            // getOkHttpClientInstance returns.
            assertSame(client, NetworkModule.getOkHttpClientInstance());

            // The same ServerAPI gets 401 with no token and succeeds once a token is set. So the
            // token is read for each request, not fixed when the client was built.
            NetworkModule.updateAuthToken(null);
            Response<HomeCheckResponse> signedOut = serverAPI.getHomeCheck(600873).execute();
            assertEquals(401, signedOut.code());

            NetworkModule.updateAuthToken(server.signIn("resident-1", 60_000L).token);
            HomeCheckResponse answer = serverAPI.getHomeCheck(600873).execute().body();
            assertTrue(answer.getAppUpdateAvailable());
            assertFalse(answer.isForceUpgrade());
        } finally {
            server.stop();
        }
    }
}

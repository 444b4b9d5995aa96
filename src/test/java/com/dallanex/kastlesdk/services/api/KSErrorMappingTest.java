/*
 * Checks, under Robolectric, how the API layer turns server error codes, a missing token, a
 * network failure and an invalid-token answer into KSError values. Each test sends results to the
 * shared responses list through a callback, so index 0 is the first response delivered and index 1
 * the second. setUp initializes the SDK before every test.
 */
package com.dallanex.kastlesdk.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCommonNetworkResponse;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KSErrorMappingTest {

    /**
     * JUnit 4 builds a new test instance per test method, so this list starts empty in every test.
     */
    private final List<KSServiceResponse> responses = new ArrayList<>();

    @Before
    public void setUp() {
        KSTestSupport.initSdk();
    }

    @Test
    public void serverErrorCodesMapToTheSdkCodes() {
        // Each pair is {server code, expected SDK code}. Every pair starts from a fresh error
        // prepared with 9002, so one mapping cannot leak into the next.
        int[][] pairs = {{60131, 9010}, {60129, 9012}, {60108, 9011}, {60142, 9005}};
        for (int[] pair : pairs) {
            KSError error = Utils.prepareError(9002);
            Utils.setAPIErrorCode(error, pair[0]);
            assertEquals(pair[1], error.getCode());
        }
        // A server code outside the table is expected to leave both the prepared code 9002 and its
        // description unchanged.
        KSError unknown = Utils.prepareError(9002);
        Utils.setAPIErrorCode(unknown, 12345);
        assertEquals(9002, unknown.getCode());
        assertEquals("Response invalid.", unknown.getDescription());
    }

    @Test
    public void aCallWithoutTokenIsRefusedAndANetworkFailureIsError9001() {
        // With no security token stored, the constructor alone is expected to report 9003 through
        // the callback, so no request method is called here.
        new KSBLEHeartbeatApi(responses::add);
        assertEquals(9003, responses.get(0).getError().getCode());

        KSAppPreference.setSecurityToken("security-token");
        KSBLEHeartbeatApi heartbeat = new KSBLEHeartbeatApi(responses::add);
        // The Volley failure path is driven directly. Any VolleyError is expected to become 9001
        // with the generic retry message, whatever its own text.
        heartbeat.onErrorResponse(new VolleyError("timeout"));
        assertEquals(9001, responses.get(1).getError().getCode());
        assertEquals("An error occurred, please try again.", responses.get(1).getError().getDescription());
    }

    @Test
    public void anInvalidTokenAnswerWipesTheUser() throws Exception {
        KSTestSupport.registerUser();
        KSBLEHeartbeatApi heartbeat = new KSBLEHeartbeatApi(responses::add);
        // The JSON mimics a failed answer whose TokenStatus is INVALID. Its Message is expected to
        // become the error description.
        heartbeat.onResponse(new Gson().fromJson("{\"Success\":false,\"TokenStatus\":\"INVALID\",\"Message\":\"Token expired\"}",
                KSCommonNetworkResponse.class));
        // The user wipe may finish after onResponse returns. The loop polls up to 100 times at 20
        // ms, about 2 s, and stops as soon as the user is no longer registered.
        for (int i = 0; i < 100 && KSAppPreference.isRegisterUser(); i++) {
            Thread.sleep(20);
        }
        assertFalse(KSAppPreference.isRegisterUser());
        assertEquals("", KSAppPreference.getSecurityToken());
        assertEquals(9002, responses.get(0).getError().getCode());
        assertEquals("Token expired", responses.get(0).getError().getDescription());
        // On this path the delivered response is expected to carry an error and no data.
        assertNull(((com.dallanex.kastlesdk.services.api.model.response.KSCommonResponse) responses.get(0)).getData());
    }
}

/*
 * Checks that rights and payloads pulled through KSOfflineLockPresenter with the cache bypassed
 * are kept by AlStorageService and served to a newly built presenter that does not bypass it. It
 * also checks that the values written to the secure storage preferences do not hold them as plain
 * text. A second test pins the exact NullPointerException message for a null storage key. The
 * helpers turn the presenter's callbacks into return values, which works only because the
 * callbacks run before the pull method returns.
 */
package com.telmetia.accesssdk.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;

import com.dallanex.kastlesdk.KSTestSupport;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;
import com.dallanex.kastlesdk.telmetia.KSOfflineLockPresenter;
import com.dallanex.kastlesdk.telmetia.KSPayloadCallback;
import com.dallanex.kastlesdk.telmetia.KSRightCallback;
import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlRight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlStorageServiceTest {

    @Test
    public void theRightsAndPayloadsAreReadBackAfterARestartAndAreStoredEncrypted() {
        // initSdk returns the application whose preferences are inspected at the end; the
        // subscription key, integration ID and tokens are saved before the presenter is built.
        Application app = KSTestSupport.initSdk();
        KSAppPreference.saveTelmetiaSubscriptionKey("0f3c2a8e-6f2d-4a55-9d1b-6c8f3f7b2a10");
        KSAppPreference.saveTelmetiaIntegrationID("7d1e9b44-2c3a-4d8e-b1f0-5a6c7d8e9f01");
        KSAppPreference.saveTelmetiaIdToken("id-token");
        KSAppPreference.saveTelmetiaAccessToken("access-token");
        KSOfflineLockPresenter presenter = new KSOfflineLockPresenter();
        // The lambda asserts enrolment inside the callback, so a false result fails the test from
        // there.
        presenter.initialize(enrolled -> assertTrue(enrolled));
        // The first pulls pass ignoreCache true and the pulls after the restart pass false, so
        // matching ids there show that the stored copies were read back.
        AlRight right = pullRights(presenter, true);
        assertEquals(AlPayloadType.BLE_Platinum, pullPayload(presenter, right, true).getType());

        // the SDK starts again (a new process): a new configuration, managers and storage
        KSOfflineLockPresenter restarted = new KSOfflineLockPresenter();
        assertEquals(right.getId(), pullRights(restarted, false).getId());
        assertEquals(AlPayloadType.BLE_Platinum, pullPayload(restarted, right, false).getType());
        AlStorageService storage = new AlStorageService();
        // Reads storage directly: rights are kept as an array under "rights", and payloads under
        // "payloads_" plus the right id plus the payload type in brackets.
        assertEquals(right.getId(), storage.retrieve("rights", AlRight[].class)[0].getId());
        assertTrue(storage.contains("payloads_" + right.getId() + "[BLE_Platinum]"));

        List<String> stored = new ArrayList<>();
        // Each stored value is cast to String, so a non-string entry would fail here with
        // ClassCastException.
        app.getSharedPreferences("telmetia_secure_storage", Context.MODE_PRIVATE).getAll().values().forEach(v -> stored.add((String) v));
        // Exactly three entries are expected, and no value may contain the payload type name or
        // the right id, which would show up if the values were stored unencrypted.
        assertEquals(3, stored.size());
        for (String value : stored) {
            assertFalse(value, value.contains("BLE_Platinum") || value.contains(right.getId().toString()));
        }
    }

    @Test
    public void aNullKeyIsAStorageError() {
        KSTestSupport.initSdk();
        KSAppPreference.saveTelmetiaSubscriptionKey("0f3c2a8e-6f2d-4a55-9d1b-6c8f3f7b2a10");
        // The presenter is built before the service, as in the first test, and the instance itself
        // is discarded.
        new KSOfflineLockPresenter();
        try {
            new AlStorageService().store(null, new AlRight[0]);
            fail();
        } catch (NullPointerException e) {
            // The message must match exactly, SDK_STORAGE_ERROR prefix included.
            assertEquals("SDK_STORAGE_ERROR: Key must not be null", e.getMessage());
        }
    }

    /**
     * Returns only the first right; if onSuccess has not run when pullRights returns, get(0)
     * throws IndexOutOfBoundsException instead of waiting.
     */
    private static AlRight pullRights(KSOfflineLockPresenter presenter, boolean ignoreCache) {
        List<AlRight> rights = new ArrayList<>();
        presenter.pullRights(ignoreCache, new KSRightCallback() {
            @Override
            public void onSuccess(AlRight[] pulled) {
                rights.add(pulled[0]);
            }

            @Override
            public void onError(Throwable throwable) {
                // Turns an error callback into a test failure that carries the cause.
                throw new AssertionError(throwable);
            }
        });
        return rights.get(0);
    }

    /**
     * Same pattern as pullRights, for the payloads of one right, again keeping only the first.
     */
    private static AlPayload pullPayload(KSOfflineLockPresenter presenter, AlRight right, boolean ignoreCache) {
        List<AlPayload> payloads = new ArrayList<>();
        presenter.pullPayload(right, ignoreCache, new KSPayloadCallback() {
            @Override
            public void onSuccess(AlPayload[] pulled) {
                payloads.add(pulled[0]);
            }

            @Override
            public void onError(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        });
        return payloads.get(0);
    }
}

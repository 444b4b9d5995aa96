/*
 * Robolectric tests of what App does at start with data an earlier run stored: restoring tokens,
 * moving a plain auth token into the encrypted store, posting stored beacons on the event bus, and
 * the forced-update dialog on the resident host screen. Each test first writes through
 * App.dataManager, TokenHelper or App.dbHelper. Only then does it call restart or build the
 * activity, because the checks concern what onCreate does with data already in place.
 */
package com.garlero.riseliving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.models.resident.doorAccess.ActiveBeacon;
import com.garlero.riseliving.network.TokenHelper;
import com.garlero.riseliving.ui.common.rxBus.Event;
import com.garlero.riseliving.ui.common.rxBus.EventBus;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The process starts again over what the last run stored. */
    private static App restart() {
        // Robolectric has already created the application once, and calling onCreate again on that
        // same instance makes it re-read what the test stored.
        App app = ApplicationProvider.getApplicationContext();
        app.onCreate();
        return app;
    }

    @Test
    public void aStoredSessionGetsItsTokensBackAtStart() {
        App.dataManager.setActive(true);
        // The false slot holds the refresh token, as TokenHelperTest shows: decryptData(false)
        // returns what encryptData stored with false. The restart is expected to put it back into
        // dataManager.
        TokenHelper.Companion.encryptData("refresh-1", false);

        restart();

        assertEquals("refresh-1", App.dataManager.getRefreshToken());
    }

    @Test
    public void aLegacyTokenIsMovedIntoTheEncryptedStoreAtStart() {
        App.dataManager.setActive(true);
        // The token is stored in plain form through dataManager. After the restart it must be
        // readable from the encrypted auth slot, which is true.
        App.dataManager.setAuthToken("legacy-token");

        restart();

        assertEquals("legacy-token", TokenHelper.Companion.decryptData(true));
    }

    @Test
    public void theStoredBeaconsArePostedAtStart() {
        ActiveBeacon beacon = new ActiveBeacon();
        beacon.setUuid("f7826da6-4fa2-4e98-8024-bc5b71e0893e");
        beacon.setMajor(1);
        beacon.setMinor(2);
        App.dbHelper.saveObjectToDB(beacon);
        List<Event> events = new ArrayList<>();
        // Subscribed before restart so that the event posted during onCreate is captured. It is
        // disposed right after, so later posts do not reach the list.
        Disposable subscription = EventBus.Companion.getEvents().subscribe(events::add);

        restart();
        subscription.dispose();

        // Exactly one event is expected, so any other post during start-up would fail the size
        // check.
        assertEquals(1, events.size());
        assertEquals(Event.EVENT_ACTIVE_BEACONS, events.get(0).getEvent());
        // assertEquals compares with equals, so the posted beacon must be equal to the saved one,
        // though not necessarily the same object.
        assertEquals(beacon, events.get(0).getActiveBeacon().get(0));
    }

    @Test
    public void aRequiredUpdateStopsEveryScreenWithTheUpdateDialog() {
        App.dataManager.setActive(true);
        // With forceUpgrade set and a message and URL stored, building the host activity must show
        // a dialog the user cannot cancel.
        App.dataManager.setForceUpgrade(true);
        App.dataManager.setAppUpdateMessage("This version is no longer supported");
        App.dataManager.setPlayStoreUrl("market://details?id=com.garlero.esrt");

        Robolectric.buildActivity(ResidentHostActivity.class).setup();
        // Draining the main looper covers a dialog that is posted rather than shown inside setup.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void noDialogWithoutAnUpdateFromTheServer() {
        // With no update values stored no dialog is created at all, and getLatestAlertDialog then
        // returns null.
        Robolectric.buildActivity(ResidentHostActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

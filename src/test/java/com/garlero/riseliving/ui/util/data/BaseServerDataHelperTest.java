/*
 * Checks the upgrade prompts that BaseServerDataHelper raises from a settings status, one forced
 * and one optional. Each test starts a plain Activity, calls checkLoginAndValidateSettingsStatus,
 * takes the dialog Robolectric last recorded and presses its buttons. It then checks the dialog's
 * state and the activity's next started intent, and for the optional case also what is left in the
 * DataManager preferences.
 */
package com.garlero.riseliving.ui.util.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseServerDataHelperTest {

    private static final String STORE_URL = "market://details?id=com.garlero.esrt";

    /**
     * Pumps the main looper first in case the dialog is shown through a posted task, then returns
     * the last AlertDialog Robolectric saw.
     */
    private static AlertDialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * The looper is pumped after the click so that work the button's handler posts runs before any
     * assertion.
     */
    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Wraps the activity's private loginData preferences; the optional-update test seeds values
     * and reads them back through it.
     */
    private static DataManager dataManagerOf(Activity activity) {
        return new DataManager(activity.getSharedPreferences("loginData", Context.MODE_PRIVATE));
    }

    @Test
    public void aForcedUpgradeKeepsThePromptUpAndOnlyOffersTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(activity, "app_update_require",
                "This version is no longer supported", STORE_URL, true);
        AlertDialog dialog = shownDialog();
        assertTrue(dialog.isShowing());
        // A forced prompt can't be cancelled and its negative button is hidden, so the store
        // button is the only action left.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(STORE_URL, store.getDataString());
        // The prompt stays up after the store is opened, so the user can't get past it.
        assertTrue(dialog.isShowing());

        // resuming the same screen does not stack a second prompt; a new screen gets its own
        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(activity, "app_update_require", "again", STORE_URL, true);
        // Calling again on the same activity returns the prompt already shown rather than a new
        // one.
        assertSame(dialog, shownDialog());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(next, "app_update_require", "again", STORE_URL, true);
        // A different activity gets a dialog of its own.
        assertTrue(shownDialog() != dialog);
    }

    @Test
    public void anAvailableUpdateCanBePutOffAndIsThenForgotten() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DataManager dataManager = dataManagerOf(activity);
        // Seeds the preferences as the optional-update path would hold them, then passes the
        // stored values to the helper.
        dataManager.setForceUpgrade(false);
        dataManager.setPlayStoreUrl(STORE_URL);
        dataManager.setAppUpdateMessage("A new version is available");

        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(activity, "app_update_available",
                dataManager.getAppUpdateMessage(), dataManager.getPlayStoreUrl(), dataManager.isForceUpgrade());
        AlertDialog dialog = shownDialog();
        assertTrue(shadowOf(dialog).isCancelable());

        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Putting the update off clears the stored force flag and store address, so both read back
        // as null.
        assertNull(dataManager.isForceUpgrade());
        assertNull(dataManager.getPlayStoreUrl());
    }
}

/*
 * Tests for the user profile screen. It is opened directly from a fragment made with an empty
 * Bundle, inside ProfileScreens.TestApp, after the user's name has been put in App.dataManager.
 * Rows are chosen by adapter position: 0 opens the user's orders, 2 opens Settings and 5 signs
 * out. Results are read from the fragment's binding, from the next activity the host started, or
 * from the server records held by ProfileScreens.
 */
package com.garlero.riseliving.ui.common.userProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter;
import com.garlero.riseliving.ui.resident.concierge.orderHistoryList.list.OrderHistoryListActivity;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.common.settings.SettingsFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* The profile shows the user with a package pin code from the server; its rows open the user's orders and the settings, and sign out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class UserProfileFragmentTest {

    private ProfileScreens screens;
    /**
     * clickRow reads this fragment's binding, so it must still be the fragment on screen.
     */
    private UserProfileFragment fragment;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
        // Set before the fragment is created, so the name is already there when the fragment first
        // shows the resident.
        App.dataManager.setUserName("Ana Lopez");
        fragment = screens.open(UserProfileFragment.Companion.newInstance(new Bundle()));
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private void clickRow(int position) {
        RecyclerView rows = fragment.binding.rvUserProfileOptions;
        // Gives the list a 1000 by 3000 pixel box so the row at the position has a view holder;
        // without layout the lookup returns null.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        ProfileScreens.idle();
    }

    @Test
    public void theUserAndANewPackagePinCodeAreShown() throws Exception {
        assertEquals("Ana Lopez", fragment.binding.tvResidentName.getText().toString());
        // Waits for a pin to reach App.dataManager before checking the server and the text shown.
        screens.waitFor(() -> App.dataManager.getPackagePinCodeValue() != null);
        // the server issued the user a pin; the one kept and shown is the last that reached the app (the profile load
        // and the new pin's answer race: either may come last)
        assertTrue(screens.server.profile.user(ProfileScreens.USER_ID).get("package_pin_code").getAsString().matches("\\d{6}"));
        String pin = App.dataManager.getPackagePinCodeValue();
        assertTrue(pin.matches("\\d{6}"));
        // The six digits are shown as three pairs separated by spaces, so "123456" appears as "12
        // 34 56".
        assertEquals(pin.substring(0, 2) + " " + pin.substring(2, 4) + " " + pin.substring(4), fragment.binding.tvUniquePinCode.getText().toString());
    }

    @Test
    public void settingsOpenFromItsRow() {
        clickRow(2);
        assertTrue(HandleBackStack.getCurrentFragment() instanceof SettingsFragment);
    }

    @Test
    public void myOrdersListsTheUsersConciergeOrders() throws Exception {
        // The second order belongs to another resident, so the list is expected to show only the
        // first one.
        screens.server.community.addOrder(ProfileScreens.USER_ID, "Clean Co", "Apartment cleaning", 80, "Completed");
        screens.server.community.addOrder("resident-2", "Dog Walkers", "Walk", 20, "Booked");
        clickRow(0);
        Intent next = shadowOf(screens.host).getNextStartedActivity();
        // The started intent is only recorded, so the orders activity is built from it by hand.
        OrderHistoryListActivity orders = Robolectric.buildActivity(OrderHistoryListActivity.class, next).setup().get();
        RecyclerView list = orders.findViewById(R.id.rvList);
        screens.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // Row 0 joins provider and service in its first line, and price and status in its second;
        // 80 is shown as $80.00.
        kotlin.Pair<String, String> row = ((CommunityRowAdapter) list.getAdapter()).getRows().get(0);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Clean Co · Apartment cleaning", row.getFirst());
        assertEquals("$80.00 · Completed", row.getSecond());
    }

    @Test
    public void signingOutAfterBackFromSettingsOpensWelcome() throws Exception {
        // Lets the pin request answer before the test leaves the profile for Settings.
        screens.waitFor(() -> App.dataManager.getPackagePinCodeValue() != null);
        clickRow(2);
        screens.host.onBackPressed();
        ProfileScreens.idle();
        // Back from Settings must bring back the same fragment instance, so clickRow's binding
        // belongs to the shown profile.
        assertSame(fragment, HandleBackStack.getCurrentFragment());
        clickRow(5);
        screens.waitFor(() -> shadowOf(screens.host).peekNextStartedActivity() != null);
        Intent next = shadowOf(screens.host).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Walks a resident through the bulk guest list. Guests are entered one by one in a
 * GuestEditFragment dialog, one row is edited after its swipe layout is opened, and Next sends the
 * list to ConfirmBulkGuestsActivity, which splits it into valid and invalid guests. Confirming
 * opens GuestDetailsScheduleActivity. Its save is checked on the AppServer stub held by
 * VisitorsTestSetup: each new guest gets one pass, and the existing guest's pass is changed rather
 * than duplicated.
 */
package com.garlero.riseliving.ui.resident.visitors;

import static com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.AddGuestListActivity;
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList.GuestEditFragment;
import com.garlero.riseliving.ui.resident.visitors.bulkGuests.confirmBulk.ConfirmBulkGuestsActivity;
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity;
import com.garlero.riseliving.utils.SwipeRevealLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.start.PlainLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddGuestListActivityTest {

    /**
     * Holds the server and the logged-in resident-1; it is rebuilt and logged in again before each
     * test.
     */
    private VisitorsTestSetup app;

    @Before
    public void setUp() throws Exception {
        app = new VisitorsTestSetup("resident-1", true);
        app.logIn();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    private static void fillGuestDialog(AddGuestListActivity activity, String firstName, String lastName, String email) {
        // Idles the main looper so the dialog fragment added by the tap is committed and can be
        // found by its tag; the second idle runs the work that confirming queues.
        shadowOf(Looper.getMainLooper()).idle();
        GuestEditFragment dialog = (GuestEditFragment) activity.getSupportFragmentManager().findFragmentByTag(GuestEditFragment.TAG);
        View view = dialog.requireView();
        ((EditText) view.findViewById(R.id.etFirstName)).setText(firstName);
        ((EditText) view.findViewById(R.id.etLastName)).setText(lastName);
        ((EditText) view.findViewById(R.id.etEmail)).setText(email);
        view.findViewById(R.id.tvConfirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aBulkListOfThreeGuestsWithOneEditedGetsOneScheduleAndAnInvitedGuestsPassIsChanged() throws Exception {
        // Bob already exists for resident-1 with one pass holding a single visit of
        // scheduling_type 3; entering him again in the list is expected to change that pass, not
        // add another.
        String bob = app.server.visitors.addGuest("Bob", "Stone", "bob@example.com", null, "resident-1");
        JsonObject always = new JsonObject();
        always.addProperty("scheduling_type", 3);
        JsonArray visits = new JsonArray();
        visits.add(always);
        String bobsPass = app.server.visitors.addPass(bob, "resident-1", visits);

        AddGuestListActivity list = (AddGuestListActivity) PlainLogin.INSTANCE.openEntry(R.string.visitor_guest_list);
        // Carol is entered with an empty email, unlike Bob and Dan.
        for (String[] guest : new String[][]{{"Bob", "Stone", "bob@example.com"}, {"Carol", "Ruiz", ""}, {"Dan", "Moss", "dan@example.com"}}) {
            list.findViewById(R.id.tvAddGuest).performClick();
            fillGuestDialog(list, guest[0], guest[1], guest[2]);
        }
        RecyclerView rows = list.findViewById(R.id.rvGuests);
        // A RecyclerView creates no child views until it is measured and laid out, so getChildAt
        // below would return null without these two calls; 1080 wide and up to 4000 high leaves
        // room for all three rows.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        ((SwipeRevealLayout) rows.getChildAt(1).findViewById(R.id.swipeLayout)).open(false);
        // Row 1 is Carol's; its swipe layout was opened just above, and then its edit action is
        // clicked.
        rows.getChildAt(1).findViewById(R.id.tvEditFirstName).performClick();
        fillGuestDialog(list, "Caroline", "Ruiz", "");
        // Only the first name changes, and the edited guest stays at index 1 of the list.
        assertEquals("Caroline", list.getGuests().get(1).getFirstname());

        list.findViewById(R.id.tvNext).performClick();
        // A one-element array lets the lambda store the intent it found, since a lambda may only
        // capture effectively final locals.
        Intent[] confirm = new Intent[1];
        waitFor("the list is sorted", () -> (confirm[0] = shadowOf(list).getNextStartedActivity()) != null);
        ConfirmBulkGuestsActivity sorted = Robolectric.buildActivity(ConfirmBulkGuestsActivity.class, confirm[0]).setup().get();
        // Of the three guests, two are expected among the valid ones and one among the invalid.
        assertEquals(2, ((RecyclerView) sorted.findViewById(R.id.rvValidGuests)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) sorted.findViewById(R.id.rvInvalidGuests)).getAdapter().getItemCount());
        sorted.findViewById(R.id.tvConfirm).performClick();
        Intent schedule = shadowOf(sorted).getNextStartedActivity();
        assertEquals(GuestDetailsScheduleActivity.class.getName(), schedule.getComponent().getClassName());

        GuestDetailsScheduleActivity activity = Robolectric.buildActivity(GuestDetailsScheduleActivity.class, schedule).setup().get();
        activity.findViewById(R.id.btnSaveChanges).performClick();

        // Caroline and Dan, created by the save, are looked up by first name; until they exist,
        // guestNamed returns "none".
        waitFor("the new guests have a pass", () -> app.server.visitors.passesOfGuest(guestNamed("Caroline")).size() == 1
                && app.server.visitors.passesOfGuest(guestNamed("Dan")).size() == 1);
        // Bob's single visit is expected to switch to scheduling_type 1, and he still has just the
        // one pass.
        waitFor("Bob's pass is changed", () -> app.server.visitors.pass(bobsPass).getAsJsonArray("visits").get(0)
                .getAsJsonObject().get("scheduling_type").getAsInt() == 1);
        assertEquals(1, app.server.visitors.passesOfGuest(bob).size());
    }

    private String guestNamed(String firstName) {
        // Linear scan over every guest on the server; the first whose first name matches wins.
        for (String id : app.server.visitors.guestIds()) {
            if (firstName.equals(app.server.visitors.guest(id).get("firstname").getAsString())) return id;
        }
        return "none";
    }
}

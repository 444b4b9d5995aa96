/*
 * Checks that the resident's guests menu entry opens the visitors list with only the guests this
 * resident added, each row showing the guest's name, who added them and a date. setUp logs the
 * resident in. A guest belonging to another resident is seeded, so a count of one shows the list
 * is limited to this resident's guests.
 */
package com.garlero.riseliving.ui.resident.visitors;

import static com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup.waitFor;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VisitorsPagerActivityTest {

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

    @Test
    public void theResidentsMenuOpensTheirGuestList() throws Exception {
        // The logged-in resident's guest, given one pass whose only visit has scheduling_type 3.
        String guestId = app.server.visitors.addGuest("Bob", "Stone", "bob@example.com", "+16502530000", "resident-1");
        JsonObject visit = new JsonObject();
        visit.addProperty("scheduling_type", 3);
        JsonArray visits = new JsonArray();
        visits.add(visit);
        app.server.visitors.addPass(guestId, "resident-1", visits);
        // Belongs to another resident, so it must not be listed.
        app.server.visitors.addGuest("Carl", null, null, null, "resident-2");
        // openEntry is given the menu label's string resource and returns the screen that entry
        // opened.
        VisitorsPagerActivity activity = (VisitorsPagerActivity) PlainLogin.INSTANCE.openEntry(R.string.visitor_guests);

        RecyclerView list = activity.findViewById(R.id.rvGuests);
        // The list's adapter is set only after the server's reply is handled, so it is polled.
        waitFor("the guests are listed", () -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        // Measure and layout attach the first row so its text views can be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        assertEquals("Bob Stone", ((TextView) list.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        // The added-by line shows the resident's name set up in VisitorsTestSetup.
        assertEquals("Ann Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tvAddedBy)).getText().toString());
        // The expected date is today in the MMM d, yyyy pattern, computed while the test runs.
        assertEquals(com.garlero.riseliving.utils.TimeUtil.INSTANCE.getCurrentDateWithFormat("MMM d, yyyy"),
                ((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
    }
}

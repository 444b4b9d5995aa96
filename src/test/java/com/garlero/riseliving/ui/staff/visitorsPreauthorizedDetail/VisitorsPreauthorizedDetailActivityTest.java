/*
 * Runs the staff visitor-pass detail screen under Robolectric against the in-process visitor
 * server built by VisitorsTestSetup. setUp registers a resident, a guest and a one-day pass for
 * that guest, and only then logs in. Each test opens the activity with either a service_id or a
 * barcode extra, acts on its views and polls the server's recorded state with waitFor. tearDown
 * stops the server after every test, so each test starts from its own fresh setup.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail;

import static com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class VisitorsPreauthorizedDetailActivityTest {

    /**
     * Holds the server and the login helper; setUp rebuilds it and tearDown stops it.
     */
    private VisitorsTestSetup app;
    /**
     * The id addPass returns; it is passed as the service_id extra and used to read the pass and
     * the host messages back.
     */
    private String scheduleId;

    @Before
    public void setUp() throws Exception {
        app = new VisitorsTestSetup("staff-1", false);
        // The guest and the pass below both point at this resident through "resident-1".
        app.server.visitors.addResident("resident-1", "Ann", "Lee", "unit-1", "101");
        String guestId = app.server.visitors.addGuest("Bob", "Stone", "bob@example.com", null, "resident-1");
        // a pass for tomorrow only: today the guest needs the host's approval
        JsonObject visit = new JsonObject();
        visit.addProperty("scheduling_type", 4);
        // The date is computed from the day the test runs, so the pass never covers today,
        // whatever that day is; it is written as MM/dd/yyyy.
        visit.addProperty("specific_date", LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        visit.addProperty("start_time", "09:00 AM");
        visit.addProperty("end_time", "05:00 PM");
        JsonArray visits = new JsonArray();
        visits.add(visit);
        scheduleId = app.server.visitors.addPass(guestId, "resident-1", visits);
        // Logging in comes last, so the resident, guest and pass already exist on the server.
        app.logIn();
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    /**
     * Builds the activity through create, start and resume, then waits because the pass loads
     * asynchronously; a visible main_layout is taken to mean the pass is shown.
     */
    private VisitorsPreauthorizedDetailActivity open(Intent intent) throws Exception {
        VisitorsPreauthorizedDetailActivity activity =
                Robolectric.buildActivity(VisitorsPreauthorizedDetailActivity.class, intent).setup().get();
        waitFor("the pass is shown", () -> activity.findViewById(R.id.main_layout).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aVisitorOutsideTheirPassIsApprovedAtTheDesk() throws Exception {
        VisitorsPreauthorizedDetailActivity activity = open(new Intent().putExtra("service_id", scheduleId));

        assertEquals("Bob Stone", ((TextView) activity.findViewById(R.id.tvUserName)).getText().toString());
        // The leading space is part of the exact text the screen sets.
        assertEquals(" Needs approval", ((TextView) activity.findViewById(R.id.tvStatus)).getText().toString());
        activity.findViewById(R.id.btnGetApproval).performClick();

        // The server records each approval request as "approval " followed by the pass id, so the
        // test ends when that entry appears.
        waitFor("the host is asked", () -> app.server.visitors.hostMessages.contains("approval " + scheduleId));
    }

    @Test
    public void aPassFoundByItsQrCodeIsDeleted() throws Exception {
        // Reads the qr_code the server gave this pass, so the barcode lookup finds the same pass.
        String qrCode = app.server.visitors.pass(scheduleId).get("qr_code").getAsString();
        VisitorsPreauthorizedDetailActivity activity = open(new Intent().putExtra("barcode", qrCode));

        activity.findViewById(R.id.btnEdit).performClick();
        // Idles the main looper so the edit_guest fragment is committed before it is found by its
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("edit_guest").requireView().findViewById(R.id.tvDelete).performClick();
        // Idles again so the delete confirmation dialog exists before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // pass() returns null once the server no longer holds the pass.
        waitFor("the pass is deleted", () -> app.server.visitors.pass(scheduleId) == null);
    }

    @Test
    public void aMonthlyVisitShowsItsDayOfTheMonth() throws Exception {
        String guestId = app.server.visitors.addGuest("Cora", "Reed", "cora@example.com", null, "resident-1");
        String start = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // The range runs from today to 30 days on, so the expected row text is start, " - ", end,
        // a newline, and then the day_of_month value.
        String end = LocalDate.now().plusDays(30).format(DateTimeFormatter.ofPattern("MM/dd/yyyy"));
        // on the 15th of each month, as the resident's schedule screen sends it
        JsonObject visit = new JsonObject();
        visit.addProperty("scheduling_type", 2);
        visit.addProperty("option", 3);
        visit.addProperty("day_of_month", "15");
        visit.addProperty("start_date", start);
        visit.addProperty("end_date", end);
        visit.addProperty("start_time", "09:00 AM");
        visit.addProperty("end_time", "05:00 PM");
        JsonArray visits = new JsonArray();
        visits.add(visit);
        VisitorsPreauthorizedDetailActivity activity =
                open(new Intent().putExtra("service_id", app.server.visitors.addPass(guestId, "resident-1", visits)));

        RecyclerView rows = activity.findViewById(R.id.rvVisitorPassDetail);
        // Measures and lays out the list by hand at 1080 wide and up to 4000 tall, so that its
        // first row view exists for getChildAt(0).
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 4000);
        assertEquals(start + " - " + end + "\n15", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDate)).getText().toString());
    }

    @Test
    public void anUnknownQrCodeIsSaidSo() throws Exception {
        // Built directly rather than through open, because main_layout never becomes visible here
        // and open would wait on it.
        VisitorsPreauthorizedDetailActivity activity =
                Robolectric.buildActivity(VisitorsPreauthorizedDetailActivity.class, new Intent().putExtra("barcode", "no-such-code")).setup().get();

        waitFor("the message is shown", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("No visitor pass"));
        // The layout stays hidden when no pass is found.
        assertTrue(activity.findViewById(R.id.main_layout).getVisibility() != View.VISIBLE);
    }
}

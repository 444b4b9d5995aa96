/*
 * Exercises the visit-schedule screen for a guest already stored on the back end: it builds
 * weekly, single and edited passes through the pickers, and checks what the server stores, what
 * the screen refuses and where it navigates. setUp seeds one guest of the resident. open() logs in
 * on its first call, builds the screen from an intent whose service_id is a guest id (or, with
 * is_edit_guest, a schedule id), and drains the main looper. The visit list is measured and laid
 * out by hand so its rows get attached, and the time and date pickers are driven through their
 * latest dialogs. Server replies arrive off the main thread, so waitFor polls until a condition
 * holds.
 */
package com.garlero.riseliving.ui.resident.visitors;

import static com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity;
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.TimeSelectActivity;
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDatePickerDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTimePickerDialog;

import com.google.android.material.snackbar.Snackbar;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuestDetailsScheduleActivityTest {

    /**
     * Month, day and four-digit year with zero padding, the form in which the stored start_date
     * and end_date are compared.
     */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");

    private VisitorsTestSetup app;
    private String guestId;

    @Before
    public void setUp() throws Exception {
        app = new VisitorsTestSetup("resident-1", true);
        // The returned id is what the schedule screen receives as service_id in most tests.
        guestId = app.server.visitors.addGuest("Bob", "Stone", "bob@example.com", "+12025550143", "resident-1");
    }

    @After
    public void tearDown() {
        app.server.stop();
    }

    private GuestDetailsScheduleActivity open(Intent intent) throws InterruptedException {
        // Login happens only once per setup, so a test that opens the screen twice stays in the
        // same session.
        app.logIn();
        ActivityController<GuestDetailsScheduleActivity> controller =
                Robolectric.buildActivity(GuestDetailsScheduleActivity.class, intent).setup();
        // Runs work posted to the main thread while the activity was created and resumed, before
        // the screen is handed back for assertions.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Forces a measure and a layout pass at 1080 wide and up to 4000 tall so the RecyclerView
     * binds and attaches its rows. index counts attached children, which matches the adapter
     * position only while every row fits in that height.
     */
    private static View visitRow(Activity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.rvVisitDetails);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(index);
    }

    /**
     * Taps the row's time field, sets the newest TimePickerDialog to the given hour on the hour,
     * and presses OK. For example, hour 17 ends up stored as 05:00 PM. Idling lets the listener's
     * update reach the row before the caller reads it.
     */
    private static void pickTime(Activity activity, View row, int id, int hour) {
        row.findViewById(id).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowTimePickerDialog.getLatestDialog();
        dialog.updateTime(hour, 0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens the pass-type chooser from the first row and checks it is TimeSelectActivity started
     * for a result. It then feeds back time_type 3, the weekly choice, which the first test sees
     * stored as scheduling_type 2.
     */
    private void chooseWeeklyMondayAndWednesday(GuestDetailsScheduleActivity activity) {
        visitRow(activity, 0).findViewById(R.id.tvPassType).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent choice = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TimeSelectActivity.class.getName(), choice.getComponent().getClassName());
        shadowOf(activity).receiveResult(choice, Activity.RESULT_OK, new Intent().putExtra("time_type", 3));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWeeklyPassMondayAndWednesdayNineToFiveForTwoWeeksIsCreatedAndSentToTheGuest() throws Exception {
        GuestDetailsScheduleActivity activity = open(new Intent().putExtra("service_id", guestId));
        // the resident's record says they may not give guests permission to enter
        assertEquals(View.GONE, activity.findViewById(R.id.llVisitorPermission).getVisibility());

        chooseWeeklyMondayAndWednesday(activity);
        View row = visitRow(activity, 0);
        // Checkbox children 0 and 2 come out as Monday and Wednesday in the stored days array, so
        // the row's days start on Monday.
        ViewGroup days = row.findViewById(R.id.llWeekDays);
        ((CheckBox) days.getChildAt(0)).setChecked(true);
        ((CheckBox) days.getChildAt(2)).setChecked(true);
        pickTime(activity, row, R.id.tvStartTime, 9);
        pickTime(activity, row, R.id.tvEndTime, 17);
        row.findViewById(R.id.tvEndDate).performClick();
        // Two weeks from today, inside the 30-day pass length VisitorsTestSetup gives the
        // property.
        LocalDate end = LocalDate.now().plusWeeks(2);
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDatePickerDialog.getLatestDialog();
        // DatePickerDialog takes a zero-based month, hence the minus one; March (3) is passed as
        // 2.
        datePicker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnSaveChanges).performClick();

        // The save reaches the server from the network thread. Once the guest has exactly one
        // pass, the stored visit can be read back.
        waitFor("the pass is stored", () -> app.server.visitors.passesOfGuest(guestId).size() == 1);
        // its answer reaches the screen, which then schedules the visitors list (2 s) before the clock is moved on
        waitFor("the answer is handled", () -> NetworkModule.getOkHttpClientInstance().dispatcher().runningCallsCount() == 0);
        // Only the first visit of the single stored pass is checked. start_date is expected to be
        // today because the test never set it.
        JsonObject visit = app.server.visitors.passesOfGuest(guestId).get(0).getAsJsonArray("visits").get(0).getAsJsonObject();
        // These are the codes stored for a weekly pass with chosen days; option is checked
        // alongside scheduling_type.
        assertEquals(2, visit.get("scheduling_type").getAsInt());
        assertEquals(2, visit.get("option").getAsInt());
        assertEquals("[\"Monday\",\"Wednesday\"]", visit.get("days").toString());
        assertEquals("09:00 AM", visit.get("start_time").getAsString());
        assertEquals("05:00 PM", visit.get("end_time").getAsString());
        assertEquals(LocalDate.now().format(DATE), visit.get("start_date").getAsString());
        assertEquals(end.format(DATE), visit.get("end_date").getAsString());
        // the guest has an e-mail and a phone: the invitation was sent, one message, then back to the visitors
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A plain AlertDialog carrying the generic created-successfully text must not be among
            // the shown dialogs. ProgressDialog is excluded because it is an AlertDialog subclass.
            assertFalse(dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog)
                    && "Visitor created successfully".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())));
        }
        // A plain idle does not run a post still in the future, so the main looper's clock is
        // moved three seconds to cover the delayed navigation.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VisitorsPagerActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aSavedPassIsReadBackForEditingAndItsChangeIsSaved() throws Exception {
        // A first pass with a 10 AM to noon visit is saved so there is a schedule to edit.
        GuestDetailsScheduleActivity first = open(new Intent().putExtra("service_id", guestId));
        View row = visitRow(first, 0);
        pickTime(first, row, R.id.tvStartTime, 10);
        pickTime(first, row, R.id.tvEndTime, 12);
        first.findViewById(R.id.btnSaveChanges).performClick();
        waitFor("the pass is stored", () -> app.server.visitors.passesOfGuest(guestId).size() == 1);
        // The edit screen is keyed by the pass's schedule_id, not by the guest id.
        String scheduleId = app.server.visitors.passesOfGuest(guestId).get(0).get("schedule_id").getAsString();

        GuestDetailsScheduleActivity edit = open(new Intent().putExtra("service_id", scheduleId).putExtra("is_edit_guest", true));
        // The edit screen loads the pass from the server, so the row is polled until its start
        // time shows the saved 10:00 AM.
        waitFor("the pass is read", () -> "10:00 AM".equals(((TextView) visitRow(edit, 0).findViewById(R.id.tvStartTime)).getText().toString()));
        pickTime(edit, visitRow(edit, 0), R.id.tvEndTime, 15);
        edit.findViewById(R.id.btnSaveChanges).performClick();

        // Hour 15 must be stored as 03:00 PM on the same schedule. The count check after it shows
        // the edit updated that pass rather than adding a second one.
        waitFor("the change is saved", () -> "03:00 PM".equals(app.server.visitors.pass(scheduleId)
                .getAsJsonArray("visits").get(0).getAsJsonObject().get("end_time").getAsString()));
        assertEquals(1, app.server.visitors.passesOfGuest(guestId).size());
    }

    @Test
    public void aWeeklyPassWithoutDaysIsNotSent() throws Exception {
        GuestDetailsScheduleActivity activity = open(new Intent().putExtra("service_id", guestId));
        chooseWeeklyMondayAndWednesday(activity);

        activity.findViewById(R.id.btnSaveChanges).performClick();
        // One simulated second lets any queued work run. Validation must keep the save from
        // reaching the server and leave the button enabled for another try.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(app.server.visitors.passesOfGuest(guestId).isEmpty());
        assertTrue(activity.findViewById(R.id.btnSaveChanges).isEnabled());
    }

    @Test
    public void aPassTheServerRefusesLeavesTheScreenToTryAgain() throws Exception {
        // A guest id the server does not hold, so the save is refused by the server.
        GuestDetailsScheduleActivity activity = open(new Intent().putExtra("service_id", "unknown-guest"));

        activity.findViewById(R.id.btnSaveChanges).performClick();

        // The button is enabled again only after the refusal is handled, so it is polled. No next
        // screen may have started.
        waitFor("the save can be tried again", () -> activity.findViewById(R.id.btnSaveChanges).isEnabled());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void anEndTimeNotAfterTheStartTimeIsNotTaken() throws Exception {
        GuestDetailsScheduleActivity activity = open(new Intent().putExtra("service_id", guestId));
        View row = visitRow(activity, 0);
        pickTime(activity, row, R.id.tvStartTime, 9);
        // The end time shown after the start was set to 9 AM, before the bad pick.
        String endTime = ((TextView) visitRow(activity, 0).findViewById(R.id.tvEndTime)).getText().toString();

        // 8 AM is before the 9 AM start, so the pick must be dropped and the field must keep its
        // earlier text.
        pickTime(activity, visitRow(activity, 0), R.id.tvEndTime, 8);

        assertEquals(endTime, ((TextView) visitRow(activity, 0).findViewById(R.id.tvEndTime)).getText().toString());
    }

    @Test
    public void aTenantAdminChoosesTheHostAmongTheUnitsResidentsBeforeThePassIsSent() throws Exception {
        // A second resident in the same unit, so together with the logged-in user there are two
        // host candidates.
        app.server.visitors.addResident("resident-2", "Tom", "Lee", "unit-1", "101");
        // Set on the server's user record before open() logs in, so the login reply carries the
        // flag.
        app.user().addProperty("is_tenant_admin", true);
        GuestDetailsScheduleActivity activity = open(new Intent().putExtra("service_id", guestId));
        AutoCompleteTextView host = activity.findViewById(R.id.actHost);
        // The host list fills from a server call, so the adapter is polled until both residents
        // are offered.
        waitFor("the unit's residents are offered", () -> host.getAdapter() != null && host.getAdapter().getCount() == 2);

        // Saving with no host chosen must send nothing and keep the button usable.
        activity.findViewById(R.id.btnSaveChanges).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        assertTrue(app.server.visitors.passesOfGuest(guestId).isEmpty());
        assertTrue(activity.findViewById(R.id.btnSaveChanges).isEnabled());
    }
}

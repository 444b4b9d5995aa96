/*
 * Drives the assignments list end to end against the server the test application holds for the
 * whole run. Each test seeds assignments or staff on it, logs in, opens the list from the menu and
 * polls the main looper until the screen reflects the server's answers. A resident sees only their
 * own rows, pages load as the list scrolls, the search form filters by status, and a missing
 * assignment ends with a snackbar message. Staff add an assignment in a picked category.
 */
package com.garlero.riseliving.ui.common.assignments.view;

import static com.garlero.riseliving.start.PlainLogin.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.assignments.assignmentsDetails.AssignmentsDetailsFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.StaffTestServer;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class, shadows = ShadowFirebaseInstanceId.class)
public class AssignmentsListFragmentTest {

    private AppServer server;
    private FragmentActivity activity;
    /** Each test is a resident of its own: the server keeps its data for the whole run. */
    private final String resident = "resident-" + java.util.UUID.randomUUID();
    /**
     * user, userType and features are what openAssignments logs in with. The staff test overwrites
     * all three before opening; the other tests keep the resident with type 4.
     */
    private String user = resident;
    private int userType = 4;
    private List<String> features = List.of();

    @Before
    public void setUp() throws Exception {
        // The server is the application's static one, so the two categories are added again before
        // every test, on top of whatever earlier tests left there.
        server = WorkOrderTestApp.SERVER;
        server.workOrders.addAssignmentCategory("cat-1", "Package");
        server.workOrders.addAssignmentCategory("cat-2", "Key pickup");
    }


    /** Logs in through Welcome, opens the list from the menu and waits for the server's first answer (the expected number of rows). */
    private void openAssignments(int rows) throws InterruptedException {
        StaffTestServer.logIn(server, user, userType, "property-1", Map.of(), features);
        activity = (FragmentActivity) PlainLogin.INSTANCE.openEntry(R.string.assignments_title);
        // rows is a lower bound: with 0 the wait ends as soon as the adapter exists, which the
        // empty and staff tests rely on.
        waitFor(() -> list() != null && list().getAdapter() != null && list().getAdapter().getItemCount() >= rows);
    }

    private RecyclerView list() {
        return shown(R.id.rvList);
    }

    /**
     * Polls for up to ten seconds. Each turn runs the main looper's pending work, then sleeps 20
     * ms so background requests to the server can finish. It never fails on timeout; the
     * assertions after it do. The closing idle runs work posted by the step that made the
     * condition true.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // callers scroll and wait before reading rows further down.
        View row = list().findViewHolderForAdapterPosition(position).itemView;
        // The name text has something in front of the assignment's name, so tests match its end
        // with a leading space.
        return ((TextView) row.findViewById(R.id.tvAssignmentName)).getText().toString();
    }

    @Test
    public void aResidentSeesTheirAssignmentsAndOpensOne() throws Exception {
        server.workOrders.addAssignment("staff-1", resident, "cat-1", "Parcel at the desk", "unit-1", true);
        // This assignment belongs to another resident, so a single row proves the list holds only
        // the logged-in resident's assignments.
        server.workOrders.addAssignment("staff-1", "resident-2", "cat-1", "Someone else's parcel", "unit-2", true);
        openAssignments(1);

        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(row(0).endsWith(" Parcel at the desk"));

        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        // Opening an assignment shows a progress bar; once it turns GONE, the details have loaded.
        waitFor(() -> shown(R.id.pbAssignment) != null
                && shown(R.id.pbAssignment).getVisibility() == View.GONE);

        assertTrue(HandleBackStack.getCurrentFragment() instanceof AssignmentsDetailsFragment);
        assertEquals("Parcel at the desk", ((TextView) shown(R.id.tvAssignmentName)).getText().toString());
        assertEquals("Package", ((TextView) shown(R.id.tvAssignmentCategory)).getText().toString());
    }

    @Test
    public void theListLoadsPageAfterPageUntilAShortPage() throws Exception {
        for (int i = 1; i <= 12; i++) {
            server.workOrders.addAssignment("staff-1", resident, "cat-1", "Parcel " + i, "unit-1", true);
        }
        // Twelve assignments with a first page of ten. Scrolling to position 9, the last row of
        // that page, asks for the next page. That page brings the remaining two, a short page,
        // after which loading stops.
        openAssignments(10);
        list().scrollToPosition(9);
        waitFor(() -> list().getAdapter().getItemCount() == 12);

        assertEquals(12, list().getAdapter().getItemCount());
        list().scrollToPosition(11);
        waitFor(() -> list().findViewHolderForAdapterPosition(11) != null);
        // Parcel 1 was added first and sits at the last position, so the list runs newest first.
        assertTrue(row(11).endsWith(" Parcel 1"));
    }

    @Test
    public void theSearchFormFiltersByStatus() throws Exception {
        server.workOrders.addAssignment("staff-1", resident, "cat-1", "Parcel", "unit-1", true);
        server.workOrders.addAssignment("staff-1", resident, "cat-2", "Spare key", "unit-1", false);
        openAssignments(2);
        assertEquals(2, list().getAdapter().getItemCount());

        Fragment current = HandleBackStack.getCurrentFragment();
        ((AssignmentsListFragment) current).displaySearchForm();
        // Idling commits the transaction that adds the form as a child of the list fragment under
        // its tag, so the lookup below finds it.
        shadowOf(Looper.getMainLooper()).idle();
        SearchCriteriaAssignmentFragment form = (SearchCriteriaAssignmentFragment)
                current.getChildFragmentManager().findFragmentByTag("search_criteria_search");
        ((CheckBox) form.requireView().findViewById(R.id.cbClosed)).setChecked(true);
        form.requireView().findViewById(R.id.btnSearch).performClick();
        waitFor(() -> list().getAdapter().getItemCount() == 1);

        assertEquals(1, list().getAdapter().getItemCount());
        assertTrue(row(0).endsWith(" Spare key"));
    }

    @Test
    public void anAssignmentTheServerDoesNotShowEndsWithItsMessage() throws Exception {
        openAssignments(0);
        Bundle args = new Bundle();
        args.putString("service_id", "as9999");
        // Opens the details directly on the active menu's back stack, for an id no assignment was
        // added under.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, AssignmentsDetailsFragment.Companion.newInstance(args));
        waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals("This assignment does not exist.",
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void staffAddAnAssignmentInTheCategoryPickedAndItIsListedWithItsAuthor() throws Exception {
        String staff = "staff-" + java.util.UUID.randomUUID();
        server.workOrders.addStaff(staff);
        // A new staff member, logged in instead of the resident, with user type 3 and the
        // assignments feature.
        user = staff;
        userType = 3;
        features = List.of("assignments");
        openAssignments(0);
        // the categories come with the list's first answers: opened before them, back and again
        waitFor(() -> {
            // The lambda acts as well as checks. If the picker is open but does not yet hold both
            // categories, it goes back. If the list's add button is showing, it opens the picker
            // again. This repeats until both categories are listed.
            ListView categories = shown(R.id.lvCategories);
            if (categories != null && categories.getCount() == 2) {
                return true;
            }
            if (categories != null) {
                activity.onBackPressed();
            } else if (shown(R.id.btnAddNewEntry) != null) {
                shown(R.id.btnAddNewEntry).performClick();
            }
            return false;
        });

        ListView categories = shown(R.id.lvCategories);
        // Position 1 is the second category added, Key pickup.
        categories.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Key pickup", ((TextView) shown(R.id.tvAssignmentCategory)).getText().toString());
        ((EditText) shown(R.id.etAssignmentName)).setText("Spare key for the plumber");
        shown(R.id.btnSave).performClick();
        // After saving, waits until the list is back in front with the new assignment at the top.
        waitFor(() -> HandleBackStack.getCurrentFragment() instanceof AssignmentsListFragment && list() != null
                && list().getAdapter().getItemCount() > 0 && list().findViewHolderForAdapterPosition(0) != null
                && row(0).endsWith(" Spare key for the plumber"));

        assertTrue(row(0).endsWith(" Spare key for the plumber"));
        list().findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shown(R.id.pbAssignment) != null
                && shown(R.id.pbAssignment).getVisibility() == View.GONE);
        assertEquals("Key pickup", ((TextView) shown(R.id.tvAssignmentCategory)).getText().toString());
        assertEquals("Added by Sam Stone", ((TextView) shown(R.id.tvAssignmentAddedBy)).getText().toString());
    }
}

/*
 * Drives the work-order list screens end to end against a StaffTestServer: a resident or a staff
 * member logs in, the host's work-orders entry opens WorkOrderFragment, and the tests check its
 * tabbed lists, paging, detail screens, the add flow, search, failures and operations queued
 * offline. Each test must call signInResident or signInStaff first, because the activity field
 * they set is what openWorkOrders and the back presses use. Rows are read through list, rows and
 * row, which reach into the adapter's page fragments and force a layout so view holders exist.
 * Server answers arrive later, so waitFor runs the main looper until a condition holds or ten
 * seconds pass.
 */
package com.garlero.riseliving.ui.common.workOrderList;

import static com.garlero.riseliving.start.PlainLogin.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.base.BaseFragment;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment;
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderListFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.workorders.WorkOrderResidentDetailFragment;
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment;
import com.garlero.riseliving.ui.staff.StaffTestServer;
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitFragment;
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderList.SearchCriteriaWorkordersFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WorkOrderListScreensTest {

    /**
     * The property every seeded work order and login uses; server records are checked against it.
     */
    private final String property = StaffTestServer.PROPERTY_ID;
    /**
     * The staff server owns the AppServer used below; both are built for each test instance, and
     * tearDown stops them.
     */
    private final StaffTestServer staffServer = new StaffTestServer(true);
    private final AppServer server = staffServer.getServer();
    /**
     * Set by signInResident or signInStaff; null until one of them has run.
     */
    private FragmentActivity activity;

    @After
    public void tearDown() {
        staffServer.stop();
    }

    /** A resident of the property whose work orders are normal and emergency ones, logged in through Welcome. */
    private void signInResident(Map<String, Object> settings) {
        // The settings map goes into the login as given, so a test can switch property options
        // such as the disclaimer.
        StaffTestServer.logIn(server, "resident-1", 4, property, settings, List.of("nwo", "ewo"));
        // The host activity is whatever PlainLogin opens after the login.
        activity = (FragmentActivity) PlainLogin.INSTANCE.openHost();
    }

    private void signInResident() {
        // Emergency work orders are on by default, so the list screen has a second tab for tests
        // to read.
        signInResident(Map.of("enable_emergency_work_orders", true));
    }

    /** A staff member (work-order manager) of the property, logged in through Welcome. */
    private void signInStaff() {
        // The staff login takes the "wom" code and no extra settings.
        activity = (FragmentActivity) staffServer.logIn(List.of("wom"), Map.of());
    }

    /** Opens the host's "Work orders" menu entry. */
    private WorkOrderFragment openWorkOrders() {
        // Taps the host's menu entry by its string resource.
        PlainLogin.tapEntry(activity, R.string.workorder_menu);
        // Whatever fragment is on top of HandleBackStack afterwards is cast to the list screen;
        // the cast fails if the tap opened something else.
        return (WorkOrderFragment) HandleBackStack.getCurrentFragment();
    }

    private static RecyclerView list(WorkOrderFragment screen, int tab) {
        // The tab index picks the page fragment from the screen's adapter; requireView throws if
        // that page has no view yet.
        return screen.getAdapter().getFragment(tab).requireView().findViewById(R.id.rvList);
    }

    private static View laidOut(RecyclerView list, int position) {
        // Measuring and laying out at a fixed 1000 by 4000 pixels binds view holders for the rows
        // that fit.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
        // A position with no bound holder makes findViewHolderForAdapterPosition return null, and
        // reading itemView then throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(WorkOrderFragment screen, int tab) {
        RecyclerView.Adapter<?> adapter = list(screen, tab).getAdapter();
        // -1 marks a list with no adapter yet, so a wait on a row count never takes a missing
        // adapter for an empty list.
        return adapter == null ? -1 : adapter.getItemCount();
    }

    private static View row(WorkOrderFragment screen, int tab, int position) {
        return laidOut(list(screen, tab), position);
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second cap: the loop ends when the condition holds or time runs out, and callers
        // assert afterwards, so a timeout shows as a failed assertion.
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            // Each pass runs the main looper's pending tasks, then sleeps 20 ms so background work
            // can move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        // One last run of the looper handles tasks posted after the final check, before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Stores one pending offline operation in Realm for a work order; each carries the same
     * payment of 120 due and 70 paid, a cash note and the "add" closure type, with the given type
     * and timeMs.
     */
    private static WorkorderOfflineOperation queue(String workOrderId, int operationType, long timeMs) {
        WorkorderOfflineOperation operation = new WorkorderOfflineOperation();
        operation.setServiceId(workOrderId);
        operation.setOperationType(operationType);
        operation.setAmountDue(120f);
        operation.setAmountPaid(70f);
        operation.setNotes("Paid in cash");
        operation.setClosureType("add");
        operation.setTimeMs(timeMs);
        // Realm writes must run inside a transaction; copyToRealm stores a managed copy, and the
        // returned object stays the unmanaged original.
        App.dbHelper.mRealm.executeTransaction(realm -> realm.copyToRealm(operation));
        return operation;
    }

    @Test
    public void operationsQueuedOfflineAreSentBeforeTheListLoadsAndARefusedOneIsDroppedWithTheServersMessage() {
        signInStaff();
        // All three work orders exist on the server before the list opens, so only the queued
        // operations can change them.
        String startedMeanwhile = server.workOrders.add(property, WorkOrderRoutes.IN_PROGRESS, "Broken window");
        String tap = server.workOrders.add(property, WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        String closed = server.workOrders.add(property, WorkOrderRoutes.CLOSED, "Squeaky door");
        queue(startedMeanwhile, 1, 1L); // a start: someone else started it meanwhile, so the server refuses it
        queue(tap, 2, 2L);              // a closure with its payment
        queue(closed, 3, 3L);           // a reopening
        WorkOrderFragment screen = openWorkOrders();
        // Page 0's snackbar is where the refusal message appears.
        BaseFragment page = (BaseFragment) screen.getAdapter().getFragment(0);
        // Waits for three signs at once: the snackbar, the reopened work order back in progress,
        // and the Realm queue empty, the refused start included, so it is dropped rather than
        // kept.
        waitFor(() -> page.getSnackbar() != null && WorkOrderRoutes.IN_PROGRESS == server.workOrders.get(closed).get("work_order_status").getAsInt()
                && App.dbHelper.getObjectListByClass(new WorkorderOfflineOperation()).isEmpty());

        TextView message = page.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("This work order cannot be started.", message.getText().toString());
        // The closure with its payment reached the server: status closed, 70 paid and the note
        // stored as closure_note.
        assertEquals(WorkOrderRoutes.CLOSED, server.workOrders.get(tap).get("work_order_status").getAsInt());
        assertEquals(70.0, server.workOrders.get(tap).get("amount_paid").getAsDouble(), 0.001);
        assertEquals("Paid in cash", server.workOrders.get(tap).get("closure_note").getAsString());
        // The reopening leaves a reopened_date on the work order.
        assertTrue(server.workOrders.get(closed).has("reopened_date"));
        assertTrue(App.dbHelper.getObjectListByClass(new WorkorderOfflineOperation()).isEmpty());
    }

    @Test
    public void aStaffMemberAddsAWorkOrderForTheUnitPicked() {
        signInStaff();
        // One category with one problem, so the form's problem spinner has an entry.
        server.workOrders.addCategory("cat-1", "Plumbing", "problem-1", "Leaking tap");
        server.staffTasks.addUnit(property, "101", "Ann Lee");
        // Only the second unit's id is kept; the click at position 1 picks it, and the created
        // work order must name it.
        String unit = server.staffTasks.addUnit(property, "102", "Bo Chen");
        openWorkOrders();
        shown(R.id.btnAddNewEntry).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView units = shown(R.id.rvUnits);
        // The unit list loads from the server after the click, so the test waits until both units
        // are there.
        waitFor(() -> units.getAdapter().getItemCount() == 2);

        laidOut(units, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof AddEditNormalWorkOrderFragment);
        activity.onBackPressed(); // back on the units: "Next" opens the form for the unit picked
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof SelectUnitFragment);
        // On the unit screen the toolbar's close view carries the common_next text and acts as the
        // Next button.
        assertEquals(activity.getString(R.string.common_next), ((TextView) activity.findViewById(R.id.tvToolbarClose)).getText().toString());
        activity.findViewById(R.id.tvToolbarClose).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form is ready once its problem spinner is filled from the category seeded above.
        waitFor(() -> shown(R.id.spProblem) != null && ((Spinner) shown(R.id.spProblem)).getCount() > 0);
        ((EditText) shown(R.id.etDescription)).setText("The tap drips all night");
        // The send icon is shown once a description is set; clicking it posts the work order.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivToolbarSend).getVisibility());
        activity.findViewById(R.id.ivToolbarSend).performClick();
        waitFor(() -> HandleBackStack.getCurrentFragment() instanceof WorkOrderStaffDetailFragment);

        // The detail fragment's service_id argument is the new work order's id on the server.
        JsonObject created = server.workOrders.get(HandleBackStack.getCurrentFragment().requireArguments().getString("service_id"));
        assertEquals(unit, created.get("units_id").getAsString());
        assertEquals(property, created.get("property_id").getAsString());
        assertEquals("The tap drips all night", created.get("description").getAsString());
        activity.onBackPressed(); // the detail's back leads to the units, for the next work order
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof SelectUnitFragment);
    }

    @Test
    public void aResidentSeesTheNormalAndEmergencyWorkOrdersAndOpensOne() {
        signInResident();
        String first = server.workOrders.add(property, WorkOrderRoutes.PENDING, "Leaking tap");
        JsonObject created = server.workOrders.get(first);
        // With message_key and message_dynamic_chars the row's description is built from the key
        // and the name, not taken from the description field.
        created.addProperty("message_key", "workorder_normal_created_message");
        JsonArray chars = new JsonArray();
        chars.add("Ann Lee");
        created.add("message_dynamic_chars", chars);
        server.workOrders.add(property, WorkOrderRoutes.CLOSED, "Broken window");
        String emergency = server.workOrders.add(property, WorkOrderRoutes.IN_PROGRESS, "Gas smell");
        // Setting the emergency category moves this work order to tab 1; the other two stay on tab
        // 0.
        server.workOrders.get(emergency).addProperty("services_category_id", WorkOrderRoutes.EMERGENCY);
        WorkOrderFragment screen = openWorkOrders();
        // Tab 0 should hold the two normal work orders and tab 1 the emergency one.
        waitFor(() -> rows(screen, 0) == 2 && rows(screen, 1) == 1);

        assertEquals(2, rows(screen, 0));
        assertEquals(1, rows(screen, 1));
        // The work order added last is row 0, so the newest comes first.
        assertEquals("Broken window", ((TextView) row(screen, 0, 0).findViewById(R.id.tvProblem)).getText().toString());
        assertEquals("Closed", ((TextView) row(screen, 0, 0).findViewById(R.id.tvStatus)).getText().toString());
        assertEquals("New work order created by Ann Lee",
                ((TextView) row(screen, 0, 1).findViewById(R.id.tvDescription)).getText().toString());
        assertEquals("Gas smell", ((TextView) row(screen, 1, 0).findViewById(R.id.tvProblem)).getText().toString());

        // Row 1 is the first one added, whose id the detail receives as service_id.
        row(screen, 0, 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof WorkOrderResidentDetailFragment);
        assertEquals(first, HandleBackStack.getCurrentFragment().requireArguments().getString("service_id"));
    }

    @Test
    public void theAddButtonShowsTheDisclaimerThenTheNewWorkOrderForm() {
        // show_disclaimer with a wo_disclaimer text makes the add button show a dialog before the
        // form.
        signInResident(Map.of("enable_emergency_work_orders", true, "show_disclaimer", true, "wo_disclaimer", "Call 911 in an emergency."));
        openWorkOrders();
        View add = shown(R.id.btnAddNewEntry);
        assertEquals(View.VISIBLE, add.getVisibility());

        add.performClick();
        // The disclaimer is the latest dialog shown; its tvDescription carries the wo_disclaimer
        // text.
        AlertDialog disclaimer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Call 911 in an emergency.", ((TextView) disclaimer.findViewById(R.id.tvDescription)).getText().toString());
        // Confirming the dialog opens the new work-order form.
        disclaimer.findViewById(R.id.btnUndarstand).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(HandleBackStack.getCurrentFragment() instanceof AddEditNormalWorkOrderFragment);
        // The form receives a WORKORDER_TYPE argument of 1.
        assertEquals(1, HandleBackStack.getCurrentFragment().requireArguments().getInt(WorkOrderFragment.WORKORDER_TYPE));
    }

    @Test
    public void aPropertyWithoutWorkOrdersShowsTheServersMessage() {
        signInResident();
        WorkOrderFragment screen = openWorkOrders();
        // The empty-state view of tab 0, which turns visible once the list call returns no work
        // orders.
        TextView empty = screen.getAdapter().getFragment(0).requireView().findViewById(R.id.tvNoResults);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals("No work orders found.", empty.getText().toString());
        // 0 rather than -1: the adapter exists but holds nothing.
        assertEquals(0, rows(screen, 0));
    }

    @Test
    public void aStaffMemberPagesThroughTheListAndOpensAWorkOrder() {
        signInStaff();
        // Eleven work orders against pages of ten: the first load shows 10, and scrolling to the
        // last row fetches the 11th.
        for (int i = 0; i < 11; i++) {
            server.workOrders.add(StaffTestServer.PROPERTY_ID, WorkOrderRoutes.PENDING, "Leaking tap " + i);
        }
        WorkOrderFragment screen = openWorkOrders();
        waitFor(() -> rows(screen, 0) == 10);
        assertEquals(10, rows(screen, 0));
        // Newest first, so the last one added heads the list.
        assertEquals("Leaking tap 10", ((TextView) row(screen, 0, 0).findViewById(R.id.tvProblem)).getText().toString());

        // Scrolling to position 9, the last loaded row, asks for the next page.
        list(screen, 0).scrollToPosition(9);
        waitFor(() -> rows(screen, 0) == 11);
        assertEquals(11, rows(screen, 0));
        // The second page appends the oldest one, "Leaking tap 0", at position 10.
        assertEquals("Leaking tap 0", ((TextView) row(screen, 0, 10).findViewById(R.id.tvProblem)).getText().toString());

        row(screen, 0, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof WorkOrderStaffDetailFragment);
    }

    @Test
    public void aResidentGoesBackFromAWorkOrderAndOpensAnother() {
        signInResident();
        String tap = server.workOrders.add(property, WorkOrderRoutes.PENDING, "Leaking tap");
        server.workOrders.add(property, WorkOrderRoutes.PENDING, "Broken window");
        WorkOrderFragment screen = openWorkOrders();
        waitFor(() -> rows(screen, 0) == 2);
        row(screen, 0, 0).performClick();
        waitFor(() -> HandleBackStack.getCurrentFragment().getView() != null);

        activity.onBackPressed();
        // Going back puts the same WorkOrderFragment instance on top again, and its list refills
        // to two rows.
        waitFor(() -> screen.getView() != null && rows(screen, 0) == 2);
        assertSame(screen, HandleBackStack.getCurrentFragment());
        // Row 1 is the first one added, the tap, whose id the detail must receive.
        row(screen, 0, 1).performClick();
        waitFor(() -> HandleBackStack.getCurrentFragment().getView() != null);
        assertTrue(HandleBackStack.getCurrentFragment() instanceof WorkOrderResidentDetailFragment);
        assertEquals(tap, HandleBackStack.getCurrentFragment().requireArguments().getString("service_id"));
    }

    @Test
    public void theStaffToolbarSearchOpensTheSearchFormOfTheListShown() {
        signInStaff();
        WorkOrderFragment screen = openWorkOrders();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivToolbarSearch).getVisibility());
        activity.findViewById(R.id.ivToolbarSearch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The search form is added as a child of tab 0's page under the tag
        // "search_criteria_search".
        assertTrue(screen.getAdapter().getFragment(0).getChildFragmentManager().findFragmentByTag("search_criteria_search")
                instanceof SearchCriteriaWorkordersFragment);
    }

    @Test
    public void aFailedListCallShowsItsMessage() {
        signInStaff();
        // Stopping the server before the screen opens makes the list call fail.
        staffServer.stop();
        WorkOrderFragment screen = openWorkOrders();
        WorkOrderListFragment page = (WorkOrderListFragment) screen.getAdapter().getFragment(0);
        waitFor(() -> page.getSnackbar() != null);

        TextView message = page.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text);
        // The failure shows the generic common_error_message in page 0's snackbar, and the list
        // keeps an adapter with 0 rows.
        assertEquals(activity.getString(R.string.common_error_message), message.getText().toString());
        assertEquals(0, rows(screen, 0));
    }
}

/*
 * Drives the staff work-order detail fragment inside StaffHostActivity under Robolectric, against
 * an in-process AppServer. setUp seeds one in-progress work order with a resident to notify and an
 * assigned staff member, and each test may change that record before opening it. open logs in with
 * no features or settings only when no test has logged in yet, so tests that need features or
 * settings call logIn first. Tests then click through the UI, poll with idle until a condition
 * holds, and compare the screen with the server's JSON. The helpers listOpenedBy,
 * addThroughToolbar, edit and saveAndWaitFor chain these steps for the activity tab, the add forms
 * and the edit forms.
 */
package com.garlero.riseliving.ui.staff.workorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.base.BaseFragment;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest;
import com.garlero.riseliving.models.common.workorders.AddLaborRequest;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.workorders.addWorkorder.view.AddEditNormalWorkOrderFragment;
import com.garlero.riseliving.ui.staff.StaffTestServer;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.workorderAddEmergency.view.AddEditEmergencyWorkOrderFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.tasks.TasksFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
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
public class WorkOrderStaffDetailFragmentTest {

    /**
     * Field initializers run again for each test method, because JUnit creates a new test instance
     * per method, so every test gets its own server.
     */
    private final StaffTestServer staff = new StaffTestServer(true);
    /**
     * Gives the workOrders and staffTasks route stores that tests seed and check.
     */
    private final AppServer server = staff.getServer();
    /**
     * Stays null until logIn runs; open checks it to decide whether to log in.
     */
    private StaffHostActivity activity;
    private String workOrderId;

    @Before
    public void setUp() {
        // Created in the IN_PROGRESS status, with "Leaking tap" as the text the Details tab shows
        // as the problem.
        workOrderId = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        JsonObject wo = server.workOrders.get(workOrderId);
        // cat_slug "nwo" makes the edit open the normal work-order form; the emergency test
        // changes it to "ewo".
        wo.addProperty("cat_slug", "nwo");
        wo.addProperty("resident_facing", true);
        JsonObject resident = new JsonObject();
        resident.addProperty("user_display_name", "Ann Lee");
        // This number is the one the call test expects, in "Call 5551234" and in the tel: URI.
        resident.addProperty("phone_number", "5551234");
        JsonArray notify = new JsonArray();
        notify.add(resident);
        wo.add("notify_users", notify);
        JsonObject assignee = new JsonObject();
        assignee.addProperty("_id", "staff-1");
        assignee.addProperty("user_display_name", "Sam Stone");
        wo.add("assigned_user", assignee);
    }

    @After
    public void tearDown() {
        staff.stop();
    }

    /** The staff member logs in through Welcome, with their features and the property's settings. */
    private void logIn(List<String> features, Map<String, Object> settings) {
        // staff.logIn returns the started host activity, which is kept for view lookups.
        activity = (StaffHostActivity) staff.logIn(features, settings);
    }

    /** The work order opened as the list opens it, once its details are shown. */
    private WorkOrderStaffDetailFragment open(String id) throws InterruptedException {
        if (activity == null) {
            logIn(List.of(), Map.of());
        }
        Bundle args = new Bundle();
        args.putString("service_id", id);
        args.putString("property_id", "property-1");
        WorkOrderStaffDetailFragment detail = WorkOrderStaffDetailFragment.Companion.newInstance(args);
        // Adds the detail to the active menu's back stack, the same way the list adds it.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, detail);
        // Stops waiting either when the details load or when an error snackbar appears, so a
        // missing work order does not hang the test.
        idle(() -> detail.getWorkOrderItemData() != null || activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return detail;
    }

    /**
     * Alternates idling the main looper with 20 ms sleeps until the condition holds or 10 seconds
     * pass. On timeout it returns without failing, which leaves the caller's assertions to report
     * the problem. The condition is checked only after at least one idle.
     */
    private void idle(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        // One more idle runs any work that was posted by the step that met the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void tab(int position) {
        ((ViewPager) activity.findViewById(R.id.vpWorkOrder)).setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickOk() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAcceptedWorkOrderIsStartedByTheStaffMember() throws Exception {
        server.workOrders.get(workOrderId).addProperty("work_order_status", WorkOrderRoutes.PENDING);
        WorkOrderStaffDetailFragment detail = open(workOrderId);

        activity.findViewById(R.id.btnAccept).performClick();
        clickOk();
        // Integer.valueOf(...).equals avoids unboxing a null status while the reload is still in
        // flight.
        idle(() -> Integer.valueOf(WorkOrderRoutes.IN_PROGRESS).equals(detail.getWorkOrderItemData().getWorkOrderStatus()));

        assertEquals(WorkOrderRoutes.IN_PROGRESS, server.workOrders.get(workOrderId).get("work_order_status").getAsInt());
        // Once accepted, the work order offers Complete.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnComplete).getVisibility());
    }

    /** A work order waiting for approval, at a property where staff approve work orders. */
    private void awaitingApproval() {
        // The status and approval_status are set before logIn, and logIn turns on the approval
        // setting, so open does not log in again with empty settings.
        server.workOrders.get(workOrderId).addProperty("work_order_status", WorkOrderRoutes.APPROVAL_PENDING);
        server.workOrders.get(workOrderId).addProperty("approval_status", 1);
        logIn(List.of(), Map.of("approve_workorder_enable", true));
    }

    @Test
    public void anApprovedWorkOrderWaitsToBeAccepted() throws Exception {
        awaitingApproval();
        WorkOrderStaffDetailFragment detail = open(workOrderId);

        activity.findViewById(R.id.btnApprove).performClick();
        clickOk();
        // Waits until the reloaded approval status is 2, compared the same null-safe way as above.
        idle(() -> Integer.valueOf(2).equals(detail.getWorkOrderItemData().getApprovalStatus()));

        // Approving moves the server's status to PENDING, hides Approve and shows Accept.
        assertEquals(WorkOrderRoutes.PENDING, server.workOrders.get(workOrderId).get("work_order_status").getAsInt());
        assertEquals(View.GONE, activity.findViewById(R.id.btnApprove).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnAccept).getVisibility());
    }

    @Test
    public void aDeclineWithoutItsReasonIsRefused() throws Exception {
        awaitingApproval();
        open(workOrderId);

        activity.findViewById(R.id.btnDecline).performClick();
        // Confirms with no reason typed in.
        clickOk();
        idle(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals("Please give the reason of the decline.", text(com.google.android.material.R.id.snackbar_text));
        // The refused decline leaves the server's status unchanged.
        assertEquals(WorkOrderRoutes.APPROVAL_PENDING, server.workOrders.get(workOrderId).get("work_order_status").getAsInt());
    }

    @Test
    public void theResidentIsCalledFromTheirSheet() throws Exception {
        open(workOrderId);

        activity.findViewById(R.id.tvResident).performClick();
        // Waits for the resident's bottom sheet dialog to open.
        idle(() -> ShadowDialog.getLatestDialog() != null);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.clTopLayout);
        assertEquals("Call 5551234", ((TextView) sheet.findViewById(R.id.tvPhoneNumber)).getText().toString());
        sheet.findViewById(R.id.clCall).performClick();

        // The call row starts a dial intent for the resident's number.
        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void aWorkOrderTheServerDoesNotHoldShowsItsError() throws Exception {
        // The server holds no work order with this id, and open returns once the error snackbar
        // shows.
        open("wo-none");

        assertEquals("This work order does not exist.", text(com.google.android.material.R.id.snackbar_text));
    }

    @Test
    public void theDetailTabShowsTheWorkOrdersFields() throws Exception {
        server.workOrders.get(workOrderId).addProperty("description", "Water under the sink");
        open(workOrderId);

        ViewPager pager = activity.findViewById(R.id.vpWorkOrder);
        // The pager holds exactly two tabs, Details and Activity.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Details", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Activity", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("Leaking tap", text(R.id.tvProblem));
        assertEquals("Water under the sink", text(R.id.tvDescription));
    }

    @Test
    public void aResidentFacingWorkOrderWithNoOneToNotifyShowsNoNameAndItsPropertyAndLocation() throws Exception {
        JsonObject wo = server.workOrders.get(workOrderId);
        // With an empty notify_users list the name view stays visible but empty.
        wo.add("notify_users", new JsonArray());
        JsonObject property = new JsonObject();
        property.addProperty("name", "Maple Court");
        wo.add("property", property);
        wo.addProperty("location", "Boiler room");
        open(workOrderId);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvResidentName).getVisibility());
        assertEquals("", text(R.id.tvResidentName));
        // The property name and the location are joined with "/".
        assertEquals("Maple Court/Boiler room", text(R.id.tvPropertyUnitLocation));
    }

    /** The list of the screen the activity tab's row opened, once it holds its rows. */
    private RecyclerView listOpenedBy(View row, Class<? extends Fragment> screen, int listId) throws InterruptedException {
        // Clicks the row, then waits until the current fragment is the expected screen, has a
        // view, and its list has an adapter with at least one row.
        row.performClick();
        idle(() -> screen.isInstance(HandleBackStack.getCurrentFragment()) && HandleBackStack.getCurrentFragment().getView() != null
                && ((RecyclerView) HandleBackStack.getCurrentFragment().getView().findViewById(listId)).getAdapter() != null
                && ((RecyclerView) HandleBackStack.getCurrentFragment().getView().findViewById(listId)).getAdapter().getItemCount() > 0);
        return HandleBackStack.getCurrentFragment().getView().findViewById(listId);
    }

    @Test
    public void theActivityTabOpensTheWorkOrdersLaborsMaterialsAndTasks() throws Exception {
        // Registers the rate "Plumber" with id lr-1 and the material "Faucet cartridge" with id
        // m-1 on the server.
        server.workOrders.addLaborRate("lr-1", "Plumber", 60, 8, true, 10, false);
        server.workOrders.addMaterial("mc-1", "Plumbing parts", "m-1", "Faucet cartridge", 12.5, 10, true, 0, false);
        // Logs in before the API calls below; open then skips its own login because activity is
        // already set.
        logIn(List.of(), Map.of());
        AddLaborRequest labor = new AddLaborRequest();
        labor.setLaborRateId("lr-1");
        labor.setHours(2f);
        labor.setBillable(true);
        // The labor and material are added before the detail opens, so the activity tab already
        // counts one of each.
        App.appComponent.getServerAPI().addLabor(workOrderId, labor).execute();
        AddEditMaterialRequest material = new AddEditMaterialRequest();
        material.setMaterialId("m-1");
        material.setQuantity(1f);
        material.setBillable(true);
        App.appComponent.getServerAPI().addMaterial(workOrderId, material).execute();
        server.staffTasks.addTask("property-1", workOrderId, "Replace the washer", 1, "staff-1", "staff-1");
        // This task belongs to another work order, so the task list is expected to hold only the
        // first.
        server.staffTasks.addTask("property-1", "wo-other", "Paint the hall", 2, "staff-1", "staff-1");
        open(workOrderId);
        tab(1);
        View laborRow = activity.findViewById(R.id.clLabor);
        View materialRow = activity.findViewById(R.id.clMaterial);
        View taskRow = activity.findViewById(R.id.clTask);

        assertEquals(1, listOpenedBy(laborRow, LaborsFragment.class, R.id.rvData).getAdapter().getItemCount());
        assertEquals(1, listOpenedBy(materialRow, MaterialsFragment.class, R.id.rvData).getAdapter().getItemCount());
        RecyclerView tasks = listOpenedBy(taskRow, TasksFragment.class, R.id.rvList);
        // the list's end asks for the next page, whose loader row stays until that (empty) page is in
        TasksFragment taskList = (TasksFragment) HandleBackStack.getCurrentFragment();
        // Once no next-page load is in progress, the item count no longer includes the loader row.
        idle(() -> !taskList.isLoadMoreInProgress());
        assertEquals(1, tasks.getAdapter().getItemCount());
        assertEquals("Replace the washer", ((TasksFragment) HandleBackStack.getCurrentFragment()).getTasks().get(0).getTitle());
    }

    /** Fills the add form the activity tab's icon opens, then taps the toolbar's Done; back on the detail once it loaded again. */
    private void addThroughToolbar(int addIcon, int firstField, Runnable fill, WorkOrderStaffDetailFragment detail) throws InterruptedException {
        // Waits until the add form replaces the detail, has a view, and its first field's adapter
        // is set, meaning its options have loaded.
        tab(1);
        activity.findViewById(addIcon).performClick();
        idle(() -> HandleBackStack.getCurrentFragment() != detail && HandleBackStack.getCurrentFragment().getView() != null
                && ((AutoCompleteTextView) activity.findViewById(firstField)).getAdapter() != null);
        BaseFragment form = (BaseFragment) HandleBackStack.getCurrentFragment();
        fill.run();
        // Filling the fields can start a load, which must end before the billable switch is set
        // and the form is saved.
        idle(() -> !form.isLoadingProgressShowing());
        ((SwitchCompat) activity.findViewById(R.id.switchBillable)).setChecked(true);
        assertEquals(activity.getString(R.string.common_done), text(R.id.tvToolbarClose));
        activity.findViewById(R.id.tvToolbarClose).performClick();
        // Returns only once the detail is back, has finished loading, and shows the same amount
        // due as the server record; the null check prevents unboxing a missing amount.
        idle(() -> HandleBackStack.getCurrentFragment() == detail && !detail.isLoadingProgressShowing() && detail.getWorkOrderItemData()
                .getAmountDue() != null && detail.getWorkOrderItemData().getAmountDue() == server.workOrders.get(workOrderId).get("amount_due").getAsDouble());
    }

    /** Adds 2 h 30 of the Plumber rate through the toolbar's Done. */
    private void addPlumberLabor(WorkOrderStaffDetailFragment detail) throws InterruptedException {
        // 2 hours and 30 minutes are stored as 2.5 hours, which the test below checks.
        addThroughToolbar(R.id.ivAddLabor, R.id.etLaborRate, () -> {
            ((EditText) activity.findViewById(R.id.etLaborRate)).setText("Plumber");
            ((EditText) activity.findViewById(R.id.actHour)).setText("2");
            ((EditText) activity.findViewById(R.id.actMinute)).setText("30");
        }, detail);
    }

    @Test
    public void aLaborAndAMaterialSavedWithTheToolbarsDoneShowInTheDetailWithTheAmountDue() throws Exception {
        server.workOrders.addLaborRate("lr-1", "Plumber", 60, 8, true, 10, false);
        server.workOrders.addMaterial("mc-1", "Plumbing parts", "m-1", "Faucet cartridge", 12.5, 10, true, 0, false);
        WorkOrderStaffDetailFragment detail = open(workOrderId);

        addPlumberLabor(detail);
        addThroughToolbar(R.id.ivAddMaterial, R.id.etMaterialCategory, () -> {
            ((EditText) activity.findViewById(R.id.etMaterialCategory)).setText("Plumbing parts");
            ((EditText) activity.findViewById(R.id.etMaterial)).setText("Faucet cartridge");
            ((EditText) activity.findViewById(R.id.etQuantity)).setText("2");
        }, detail);

        JsonObject workOrder = server.workOrders.get(workOrderId);
        assertEquals(2.5, workOrder.getAsJsonArray("labors").get(0).getAsJsonObject().get("hours").getAsDouble(), 0.001);
        assertEquals(2.0, workOrder.getAsJsonArray("materials").get(0).getAsJsonObject().get("quantity").getAsDouble(), 0.001);
        // 150 is what this labor alone is charged in the test below, with sales tax and markup
        // off, so the material and charges here push the total above it.
        assertTrue(workOrder.get("amount_due").getAsDouble() > 150);
        // The amount due on the detail matches the one the server computed.
        assertEquals(workOrder.get("amount_due").getAsDouble(), detail.getWorkOrderItemData().getAmountDue(), 0.001);
        tab(1);
        assertEquals(1, listOpenedBy(activity.findViewById(R.id.clLabor), LaborsFragment.class, R.id.rvData).getAdapter().getItemCount());
    }

    @Test
    public void aLaborSavedWithSalesTaxAndMarkupOffIsChargedItsCostOnly() throws Exception {
        // Differs from the rate above only in its last argument.
        server.workOrders.addLaborRate("lr-1", "Plumber", 60, 8, true, 10, true);
        WorkOrderStaffDetailFragment detail = open(workOrderId);

        addPlumberLabor(detail);

        assertEquals(150.0, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
    }

    /** The Details tab's Edit of the work order (a work-order manager's), once the form shows the work order. */
    private BaseFragment edit(String id) throws InterruptedException {
        // Logs in with the "wom" feature; this has to come before open, which logs in only when
        // nobody has.
        logIn(List.of("wom"), Map.of());
        open(id);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEditWorkOrder).getVisibility());
        activity.findViewById(R.id.tvEditWorkOrder).performClick();
        // A non-empty description means the form has loaded the work order.
        idle(() -> activity.findViewById(R.id.etDescription) != null
                && ((EditText) activity.findViewById(R.id.etDescription)).getText().length() > 0);
        return (BaseFragment) HandleBackStack.getCurrentFragment();
    }

    /** Saves the edit with the send icon of the host's toolbar, and waits for the detail to show the text. */
    private void saveAndWaitFor(BaseFragment form, int id, String text) throws InterruptedException {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivToolbarSend).getVisibility());
        // Saves with the host toolbar's send icon, then waits until the detail is current again
        // and the given view shows the expected text.
        activity.findViewById(R.id.ivToolbarSend).performClick();
        idle(() -> HandleBackStack.getCurrentFragment() instanceof WorkOrderStaffDetailFragment
                && activity.findViewById(id) != null && text.equals(text(id)));
    }

    @Test
    public void theEditOfANormalWorkOrderSavesTheChangesToIt() throws Exception {
        // Registers a category whose problem is "Leaking tap", and the work order refers to it by
        // its _id.
        server.workOrders.addCategory("cat-plumbing", "Plumbing", "problem-tap", "Leaking tap");
        JsonObject category = new JsonObject();
        category.addProperty("_id", "cat-plumbing");
        server.workOrders.get(workOrderId).add("workorder_category", category);
        server.workOrders.get(workOrderId).addProperty("description", "Water under the sink");
        BaseFragment form = edit(workOrderId);
        assertTrue(form instanceof AddEditNormalWorkOrderFragment);
        // Waits until the problem spinner holds options, so that saving keeps the problem.
        idle(() -> ((Spinner) activity.findViewById(R.id.spProblem)).getCount() > 0);
        assertEquals("Water under the sink", ((EditText) activity.findViewById(R.id.etDescription)).getText().toString());

        ((EditText) activity.findViewById(R.id.etDescription)).setText("Water under the sink and on the floor");
        saveAndWaitFor(form, R.id.tvDescription, "Water under the sink and on the floor");

        // The detail shown after saving is the same work order.
        assertEquals(workOrderId, HandleBackStack.getCurrentFragment().requireArguments().getString("service_id"));
        assertEquals("Water under the sink and on the floor", server.workOrders.get(workOrderId).get("description").getAsString());
        // The problem is unchanged after the edit.
        assertEquals("Leaking tap", server.workOrders.get(workOrderId).get("problem").getAsString());
    }

    @Test
    public void theEditOfAnEmergencyWorkOrderSavesTheFieldsItsDetailShows() throws Exception {
        JsonObject wo = server.workOrders.get(workOrderId);
        // cat_slug "ewo" together with the EMERGENCY category makes the edit open the emergency
        // form.
        wo.addProperty("cat_slug", "ewo");
        wo.addProperty("services_category_id", WorkOrderRoutes.EMERGENCY);
        wo.addProperty("description", "Gas smell in the hall");
        BaseFragment form = edit(workOrderId);
        assertTrue(form instanceof AddEditEmergencyWorkOrderFragment);

        ((EditText) activity.findViewById(R.id.etEntryNote)).setText("The key is at the desk");
        ((CheckBox) activity.findViewById(R.id.cbPetInUnit)).setChecked(true);
        saveAndWaitFor(form, R.id.tvEntryNote, "The key is at the desk");

        assertEquals("Gas smell in the hall", server.workOrders.get(workOrderId).get("description").getAsString());
        // Checking the pet box is saved to the server as have_pet, while the description stays as
        // it was.
        assertTrue(server.workOrders.get(workOrderId).get("have_pet").getAsBoolean());
    }
}

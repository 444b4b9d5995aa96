/*
 * Drives the staff work-order labors screen end to end under Robolectric, against the stub server
 * that the test application exposes. Tests seed the server as needed and open the labors list
 * through HandleBackStack. They then act on widgets by id and read the server's stored work-order
 * JSON to check hours, cost and amount due. The idle helper alternates main-looper pumping with
 * short sleeps, so that replies from other threads are posted and handled before the next step.
 * setUp registers a labor rate, creates the work order and installs the sign-in token before the
 * activity starts.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.workorders.AddLaborRequest;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.view.AddEditLaborFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class LaborsFragmentTest {

    private AppServer server;
    private StaffHostActivity activity;
    private String workOrderId;

    @Before
    public void setUp() throws Exception {
        // The server comes from a static field of the test application rather than being built
        // here; tests read back only the work order created below, by its returned id.
        server = WorkOrderTestApp.SERVER;
        // The Plumber rate is the one the form-based add tests pick by typing its name into the
        // rate field.
        server.workOrders.addLaborRate("lr-1", "Plumber", 60, 8, true, 10, false);
        workOrderId = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        // The unit id is written straight into the stored JSON so that it matches the unitId
        // handed to the fragment and the unit the exception-price test prices against.
        server.workOrders.get(workOrderId).addProperty("units_id", "unit-1");
        // The token goes into NetworkModule before the activity is built, so requests made
        // afterwards use this staff sign-in.
        NetworkModule.updateAuthToken(server.signIn("staff-1", 60 * 60 * 1000L).token);
        activity = Robolectric.buildActivity(StaffHostActivity.class).setup().get();
    }


    /** The work order's labors tab as the staff detail shows it, with the labors the server holds. */
    private LaborsFragment openLabors() throws InterruptedException {
        // The bundle carries the work-order id, the unit and the in-progress status under the keys
        // newInstance is given.
        Bundle args = new Bundle();
        args.putString("service_id", workOrderId);
        args.putString("unitId", "unit-1");
        args.putInt("workorderStatus", WorkOrderRoutes.IN_PROGRESS);
        LaborsFragment labors = LaborsFragment.Companion.newInstance(args);
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, labors);
        // Waits until the fragment has a view before feeding it data.
        idle(() -> labors.getView() != null);
        // The list is filled from the stub server's own JSON through Gson, so rows show labors
        // added directly through the API before the screen opened.
        WorkOrderItemData workOrder = new Gson().fromJson(server.workOrders.get(workOrderId), WorkOrderItemData.class);
        labors.updateList(workOrder.getLabors(), WorkOrderRoutes.IN_PROGRESS);
        // A condition of true runs a single pump-and-sleep round, letting the adapter lay out its
        // rows before tests look them up by position.
        idle(() -> true);
        return labors;
    }

    private void idle(BooleanSupplier condition) throws InterruptedException {
        // The wait gives up after ten seconds without failing; a condition that is still false
        // then shows up as a failed assertion later in the test.
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            // Pumping runs queued main-thread work, and the 20 ms sleep gives replies on other
            // threads time to post back before the condition is checked again.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        // A last pump after the loop handles anything posted between the final check and the exit.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private AddEditLaborFragment openAddLabor() throws InterruptedException {
        // Waiting for the rate field's adapter as well as the form means the rate list has loaded,
        // so typed rate names have entries to match.
        activity.findViewById(R.id.btnAdd).performClick();
        idle(() -> HandleBackStack.getCurrentFragment() instanceof AddEditLaborFragment
                && ((AutoCompleteTextView) activity.findViewById(R.id.etLaborRate)).getAdapter() != null);
        return (AddEditLaborFragment) HandleBackStack.getCurrentFragment();
    }

    @Test
    public void aLaborsHoursAreEditedAndItsCostComputedAgain() throws Exception {
        // A separate rate is added just for this test, so the edited labor is priced apart from
        // the Plumber rate that setUp registers.
        server.workOrders.addLaborRate("lr-2", "Electrician", 80, 0, false, 0, false);
        AddLaborRequest request = new AddLaborRequest();
        request.setLaborRateId("lr-2");
        request.setHours(1f);
        request.setBillable(true);
        // The labor is created through the app's own API client with a synchronous execute(), so
        // it is on the server before the screen loads.
        App.appComponent.getServerAPI().addLabor(workOrderId, request).execute();
        openLabors();
        RecyclerView list = activity.findViewById(R.id.rvData);
        // Long-pressing the first row opens a popup; Robolectric's latest popup window holds the
        // menu list, and position 0 is the edit entry.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView menu = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        menu.performItemClick(null, 0, menu.getItemIdAtPosition(0));
        // Waiting for the hours field to read 1 ensures the form has loaded the stored labor, and
        // not merely opened.
        idle(() -> HandleBackStack.getCurrentFragment() instanceof AddEditLaborFragment
                && "1".contentEquals(((EditText) activity.findViewById(R.id.actHour)).getText()));
        AddEditLaborFragment editLabor = (AddEditLaborFragment) HandleBackStack.getCurrentFragment();
        // Editing starts only after the form's loading indicator has cleared.
        idle(() -> !editLabor.isLoadingProgressShowing());

        ((EditText) activity.findViewById(R.id.actHour)).setText("3");
        // The toolbar close control submits the form, and the test waits for the labors list to be
        // back on top before reading the server.
        activity.findViewById(R.id.tvToolbarClose).performClick();
        idle(() -> HandleBackStack.getCurrentFragment() instanceof LaborsFragment);

        JsonObject labor = server.workOrders.get(workOrderId).getAsJsonArray("labors").get(0).getAsJsonObject();
        assertEquals(3.0, labor.get("hours").getAsDouble(), 0.001);
        // 240 is the 3 hours times the 80 the Electrician rate was added with; amount_due matches
        // it because this labor is the work order's only charge.
        assertEquals(240.0, labor.get("total_cost").getAsDouble(), 0.001);
        assertEquals(240.0, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
    }

    /** The items of the long-press menu (Edit, Delete). */
    private static ListView listIn(View view) {
        // Searches depth-first, because the popup's content can wrap the list in layouts; null
        // means no ListView exists anywhere below the given view.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        // A root that is neither a ListView nor a ViewGroup fails this cast; children reach the
        // recursion only after passing the ViewGroup check.
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && listIn(child) != null) {
                return listIn(child);
            }
        }
        return null;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aLaborIsAddedAtTheUnitsExceptionPrice() throws Exception {
        // The exception price ties unit-1 to the Plumber rate, so the stored labor should carry a
        // rate of 45.
        server.workOrders.addUnitExceptionPrice("unit-1", "lr-1", 45, 8, 0);
        openLabors();
        AddEditLaborFragment addLabor = openAddLabor();

        ((EditText) activity.findViewById(R.id.etLaborRate)).setText("Plumber");
        // Typing the rate name starts a lookup; the wait lets it finish before the switches and
        // time are set.
        idle(() -> !addLabor.isLoadingProgressShowing());
        ((SwitchCompat) activity.findViewById(R.id.switchBasicTax)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.switchBillable)).setChecked(true);
        ((EditText) activity.findViewById(R.id.actHour)).setText("2");
        ((EditText) activity.findViewById(R.id.actMinute)).setText("30");
        // The form computes the total as its fields change: 2 h 30 min is 2.5 hours, 2.5 times 45
        // is 112.50, and the asserted 121.50 also includes the tax that the basic-tax switch turns
        // on.
        assertEquals("$121.50", text(R.id.tvTotalCost));
        activity.findViewById(R.id.tvToolbarClose).performClick();
        idle(() -> HandleBackStack.getCurrentFragment() instanceof LaborsFragment);

        JsonObject labor = server.workOrders.get(workOrderId).getAsJsonArray("labors").get(0).getAsJsonObject();
        // Hours and minutes are stored as one decimal figure, so 2 h 30 min comes back as 2.5.
        assertEquals(2.5, labor.get("hours").getAsDouble(), 0.001);
        assertEquals(45.0, labor.get("rate").getAsDouble(), 0.001);
        assertEquals(121.5, labor.get("total_cost").getAsDouble(), 0.001);
        assertEquals(121.5, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
        assertTrue(HandleBackStack.getCurrentFragment() instanceof LaborsFragment);
    }

    @Test
    public void aLaborWithoutItsTimeIsNotSent() throws Exception {
        openLabors();
        AddEditLaborFragment addLabor = openAddLabor();

        ((EditText) activity.findViewById(R.id.etLaborRate)).setText("Plumber");
        idle(() -> !addLabor.isLoadingProgressShowing());
        activity.findViewById(R.id.tvToolbarClose).performClick();
        // With no hours or minutes entered, the submit is refused and a snackbar shows the shared
        // required-field message.
        idle(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals(activity.getString(R.string.common_field_validator), text(com.google.android.material.R.id.snackbar_text));
        // The labors key never appears on the stored work order, which shows that no add request
        // reached the server.
        assertFalse(server.workOrders.get(workOrderId).has("labors"));
    }

    @Test
    public void aDeletedLaborLeavesTheListAndTheAmountDue() throws Exception {
        AddLaborRequest request = new AddLaborRequest();
        request.setLaborRateId("lr-1");
        request.setHours(1f);
        request.setBillable(true);
        App.appComponent.getServerAPI().addLabor(workOrderId, request).execute();
        openLabors();
        RecyclerView list = activity.findViewById(R.id.rvData);
        // One row confirms the seeded labor is shown before it is deleted.
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView menu = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        // Position 1 of the long-press menu is the delete entry.
        menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
        // Waiting on the adapter count covers the delete round trip to the server and the refresh
        // of the list.
        idle(() -> list.getAdapter().getItemCount() == 0);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0.0, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
        // With the list empty, tvInfo is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvInfo).getVisibility());
    }
}

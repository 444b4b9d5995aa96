/*
 * Drives the staff work-order materials screen end to end under Robolectric, against the stub
 * server of the test application. setUp registers one catalogue material, creates a work order and
 * signs in before the activity starts. Tests open the materials list, add or delete a line through
 * the form or the long-press menu, and then read the server's stored work-order JSON for quantity,
 * cost and amount due. fillMaterial leaves the form filled but unsubmitted, so a test can first
 * check the shown total or the validation message.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials;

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
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.AddEditMaterialFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view.MaterialsFragment;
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
public class MaterialsFragmentTest {

    private AppServer server;
    private StaffHostActivity activity;
    private String workOrderId;

    @Before
    public void setUp() throws Exception {
        server = WorkOrderTestApp.SERVER;
        // Registers the catalogue faucet cartridge that fillMaterial selects by typing its
        // category and material names, at a price of 12.50.
        server.workOrders.addMaterial("mc-1", "Plumbing parts", "m-1", "Faucet cartridge", 12.5, 10, true, 0, false);
        workOrderId = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        // The unit id is written into the stored JSON so that it matches the unitId passed to the
        // fragment.
        server.workOrders.get(workOrderId).addProperty("units_id", "unit-1");
        // The token is set before the activity is built, so requests made afterwards use this
        // staff sign-in.
        NetworkModule.updateAuthToken(server.signIn("staff-1", 60 * 60 * 1000L).token);
        activity = Robolectric.buildActivity(StaffHostActivity.class).setup().get();
    }


    /** The work order's materials tab as the staff detail shows it, with the materials the server holds. */
    private MaterialsFragment openMaterials() throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("service_id", workOrderId);
        args.putString("unitId", "unit-1");
        args.putInt("workorderStatus", WorkOrderRoutes.IN_PROGRESS);
        MaterialsFragment materials = MaterialsFragment.Companion.newInstance(args);
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, materials);
        // Waits for the fragment's view before feeding it data.
        idle(() -> materials.getView() != null);
        // Rows come from the stub server's JSON through Gson, so a material added through the API
        // before opening is listed.
        WorkOrderItemData workOrder = new Gson().fromJson(server.workOrders.get(workOrderId), WorkOrderItemData.class);
        materials.updateList(workOrder.getMaterials(), WorkOrderRoutes.IN_PROGRESS);
        // A condition of true runs one pump-and-sleep round so the rows get laid out.
        idle(() -> true);
        return materials;
    }

    private void idle(BooleanSupplier condition) throws InterruptedException {
        // A timeout ends the wait without failing; the test's assertions then catch a condition
        // that never came true.
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives replies on other threads time to post back to the main looper before
            // the next check.
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds "2" (or the given quantity) of the catalogue's faucet cartridge, with its tax, billable. */
    private AddEditMaterialFragment fillMaterial(String quantity) throws InterruptedException {
        activity.findViewById(R.id.btnAdd).performClick();
        // Waiting for the category field's adapter means the catalogue has loaded, so the typed
        // names have entries to match.
        idle(() -> HandleBackStack.getCurrentFragment() instanceof AddEditMaterialFragment
                && ((AutoCompleteTextView) activity.findViewById(R.id.etMaterialCategory)).getAdapter() != null);
        AddEditMaterialFragment addMaterial = (AddEditMaterialFragment) HandleBackStack.getCurrentFragment();
        ((EditText) activity.findViewById(R.id.etMaterialCategory)).setText("Plumbing parts");
        ((EditText) activity.findViewById(R.id.etMaterial)).setText("Faucet cartridge");
        // Typing the names starts a lookup; the switches and quantity are set only once it has
        // finished.
        idle(() -> !addMaterial.isLoadingProgressShowing());
        ((SwitchCompat) activity.findViewById(R.id.switchBasicTax)).setChecked(true);
        ((SwitchCompat) activity.findViewById(R.id.switchBillable)).setChecked(true);
        ((EditText) activity.findViewById(R.id.etQuantity)).setText(quantity);
        return addMaterial;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void aMaterialIsAddedWithItsTax() throws Exception {
        openMaterials();
        AddEditMaterialFragment addMaterial = fillMaterial("2");

        // 2 at 12.50 is 25.00, and the remaining 2.50 comes from the tax that fillMaterial
        // switches on.
        assertEquals("$27.50", text(R.id.tvTotalCost));
        activity.findViewById(R.id.tvToolbarClose).performClick();
        // The toolbar close control submits the form; the list returning to the top marks the end
        // of the add.
        idle(() -> HandleBackStack.getCurrentFragment() instanceof MaterialsFragment);

        JsonObject line = server.workOrders.get(workOrderId).getAsJsonArray("materials").get(0).getAsJsonObject();
        assertEquals(2.0, line.get("quantity").getAsDouble(), 0.001);
        assertEquals(27.5, line.get("total_cost").getAsDouble(), 0.001);
        assertEquals(27.5, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
        assertTrue(HandleBackStack.getCurrentFragment() instanceof MaterialsFragment);
    }

    @Test
    public void aZeroQuantityIsNotSent() throws Exception {
        openMaterials();
        AddEditMaterialFragment addMaterial = fillMaterial("0");

        // A quantity of 0 is refused with the minimum-quantity message in a snackbar.
        activity.findViewById(R.id.tvToolbarClose).performClick();
        idle(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);

        assertEquals(activity.getString(R.string.workorder_minimum_one_quantity_message),
                text(com.google.android.material.R.id.snackbar_text));
        // No materials key on the stored work order shows that nothing was sent.
        assertFalse(server.workOrders.get(workOrderId).has("materials"));
    }

    @Test
    public void aDeletedMaterialLeavesTheListAndTheAmountDue() throws Exception {
        AddEditMaterialRequest request = new AddEditMaterialRequest();
        request.setMaterialId("m-1");
        request.setQuantity(3f);
        request.setBillable(true);
        // The line is created through the app's API client with a synchronous execute(), so it
        // exists before the screen opens.
        App.appComponent.getServerAPI().addMaterial(workOrderId, request).execute();
        openMaterials();
        RecyclerView list = activity.findViewById(R.id.rvData);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ListView menu = listIn(shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView());
        // Position 1 of the long-press menu is the delete entry.
        menu.performItemClick(null, 1, menu.getItemIdAtPosition(1));
        // The count wait covers the delete round trip and the list refresh.
        idle(() -> list.getAdapter().getItemCount() == 0);

        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0.0, server.workOrders.get(workOrderId).get("amount_due").getAsDouble(), 0.001);
        // With the only line gone, the amount due is zero and tvInfo is expected to be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvInfo).getVisibility());
    }

    /** The items of the long-press menu (Edit, Delete). */
    private static ListView listIn(View view) {
        // Depth-first search through nested layouts; it returns null when no ListView is found.
        if (view instanceof ListView) {
            return (ListView) view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup && listIn(child) != null) {
                return listIn(child);
            }
        }
        return null;
    }
}

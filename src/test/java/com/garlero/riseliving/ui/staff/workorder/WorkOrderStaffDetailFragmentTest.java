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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest;
import com.garlero.riseliving.models.common.workorders.AddLaborRequest;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.StaffTestServer;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.labors.LaborsFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class WorkOrderStaffDetailFragmentTest {

    private AppServer server;
    private StaffHostActivity activity;
    private String workOrderId;

    @Before
    public void setUp() {
        server = WorkOrderTestApp.SERVER;
        server.profile.addUser("staff-1", "Sam", "Stone", "sam@example.com", "5550100", "password1");
        workOrderId = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        JsonObject wo = server.workOrders.get(workOrderId);
        wo.addProperty("cat_slug", "nwo");
        wo.addProperty("resident_facing", true);
        JsonObject resident = new JsonObject();
        resident.addProperty("user_display_name", "Ann Lee");
        resident.addProperty("phone_number", "5551234");
        JsonArray notify = new JsonArray();
        notify.add(resident);
        wo.add("notify_users", notify);
        JsonObject assignee = new JsonObject();
        assignee.addProperty("_id", "staff-1");
        assignee.addProperty("user_display_name", "Sam Stone");
        wo.add("assigned_user", assignee);
        NetworkModule.updateAuthToken(server.signIn("staff-1", 60 * 60 * 1000L).token);
        activity = Robolectric.buildActivity(StaffHostActivity.class).setup().get();
    }

    /** The work order opened as the list opens it, once its details are shown. */
    private WorkOrderStaffDetailFragment open(String id) throws InterruptedException {
        Bundle args = new Bundle();
        args.putString("service_id", id);
        args.putString("property_id", "property-1");
        WorkOrderStaffDetailFragment detail = WorkOrderStaffDetailFragment.Companion.newInstance(args);
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, detail);
        idle(() -> detail.getWorkOrderItemData() != null || activity.findViewById(com.google.android.material.R.id.snackbar_text) != null);
        return detail;
    }

    private void idle(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline);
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
        idle(() -> Integer.valueOf(WorkOrderRoutes.IN_PROGRESS).equals(detail.getWorkOrderItemData().getWorkOrderStatus()));

        assertEquals(WorkOrderRoutes.IN_PROGRESS, server.workOrders.get(workOrderId).get("work_order_status").getAsInt());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnComplete).getVisibility());
    }

    @Test
    public void theResidentIsCalledFromTheirSheet() throws Exception {
        open(workOrderId);

        activity.findViewById(R.id.tvResident).performClick();
        idle(() -> ShadowDialog.getLatestDialog() != null);
        View sheet = ShadowDialog.getLatestDialog().findViewById(R.id.clTopLayout);
        assertEquals("Call 5551234", ((TextView) sheet.findViewById(R.id.tvPhoneNumber)).getText().toString());
        sheet.findViewById(R.id.clCall).performClick();

        Intent dial = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5551234", dial.getDataString());
    }

    @Test
    public void aWorkOrderTheServerDoesNotHoldShowsItsError() throws Exception {
        open("wo-none");

        assertEquals("This work order does not exist.", text(com.google.android.material.R.id.snackbar_text));
    }
}

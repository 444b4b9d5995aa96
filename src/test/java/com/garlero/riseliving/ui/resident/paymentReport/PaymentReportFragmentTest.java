package com.garlero.riseliving.ui.resident.paymentReport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class PaymentReportFragmentTest {

    private AppServer server;
    private ResidentHostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = WorkOrderTestApp.SERVER;
        NetworkModule.updateAuthToken(server.signIn("staff-1", 60 * 60 * 1000L).token);
    }


    /** The work order the detail screen hands on, then the payment report opened from the menu. */
    private void openPaymentReport(WorkOrderItemData workOrder) {
        ActivityController<ResidentHostActivity> controller = Robolectric.buildActivity(ResidentHostActivity.class).create();
        activity = controller.get();
        new ViewModelProvider(activity).get(SharedWorkOrderViewModel.class).getMutableWorkOrderItem().setValue(workOrder);
        controller.start().resume().visible();
        LinearLayout menu = activity.findViewById(R.id.bottomMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = (TextView) menu.getChildAt(i);
            if (entry.getText().toString().equals(activity.getString(R.string.workorder_payment_report))) {
                entry.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static WorkOrderItemData workOrder(String id, double amountDue) {
        WorkOrderItemData workOrder = new WorkOrderItemData();
        workOrder.setId(id);
        workOrder.setAmountDue(amountDue);
        return workOrder;
    }

    private void save(String amountPaid, String note) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.etAmountPaid)).setText(amountPaid);
        ((EditText) activity.findViewById(R.id.etPaymentReportNotes)).setText(note);
        activity.findViewById(R.id.btnSaveWorkOrderInfo).performClick();
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline && answerDialog() == null && ShadowToast.getLatestToast() == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the server's answer (not the progress dialog). */
    private static AlertDialog answerDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    @Test
    public void thePaymentReportIsSavedOnTheWorkOrder() throws Exception {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        openPaymentReport(workOrder(id, 120));

        assertEquals("120.00", ((EditText) activity.findViewById(R.id.etAmountDue)).getText().toString());
        save("80", "Paid by card");

        JsonObject saved = server.workOrders.get(id);
        assertEquals(120.0, saved.get("amount_due").getAsDouble(), 0.001);
        assertEquals(80.0, saved.get("amount_paid").getAsDouble(), 0.001);
        assertEquals("Paid by card", saved.get("closure_note").getAsString());
        assertEquals(WorkOrderRoutes.IN_PROGRESS, saved.get("work_order_status").getAsInt());
        AlertDialog dialog = answerDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Payment report updated", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void morePaidThanDueIsNotSent() throws Exception {
        String id = server.workOrders.add("property-1", WorkOrderRoutes.IN_PROGRESS, "Leaking tap");
        openPaymentReport(workOrder(id, 50));

        save("80", "");

        assertFalse(server.workOrders.get(id).has("amount_paid"));
        assertNull(answerDialog());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        openPaymentReport(workOrder("wo-unknown", 50));

        save("20", "");

        assertEquals("This work order does not exist.", ShadowToast.getTextOfLatestToast());
        assertNull(answerDialog());
    }

    @Test
    public void offlineTheReportIsQueuedAndTheStoredWorkOrderUpdated() throws Exception {
        App.dbHelper.saveObjectToDB(workOrder("wo-offline", 120));
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.<Context>getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        openPaymentReport(workOrder("wo-offline", 120));

        save("70", "Cash");

        List<WorkorderOfflineOperation> queued = App.dbHelper.getObjectListByClass(new WorkorderOfflineOperation());
        assertEquals(1, queued.size());
        assertEquals("wo-offline", queued.get(0).getServiceId());
        assertEquals(70f, queued.get(0).getAmountPaid(), 0.001);
        WorkOrderItemData stored = (WorkOrderItemData) App.dbHelper.getObjectById("wo-offline", new WorkOrderItemData());
        assertEquals(Integer.valueOf(WorkOrderRoutes.CLOSED), stored.getWorkOrderStatus());
        assertEquals(70.0, stored.getAmountPaid(), 0.001);
        assertNotNull(answerDialog());
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(WorkorderOfflineOperation.class).findAll().deleteAllFromRealm());
    }
}

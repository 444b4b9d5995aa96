/*
 * Drives PaymentReportFragment from the staff work order detail inside a StaffHostActivity,
 * against the AppServer that WorkOrderTestApp holds. Each test adds a work order with a status and
 * an amount due, opens its detail, and taps the payment report or close button. It then types an
 * amount paid and a note and saves. Afterwards it checks the server's stored work order, the
 * answer dialog, toast or snackbar, and the Realm queue of offline operations. The helpers read
 * the activity field, so openFromTheDetail must run before any of them.
 */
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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.WorkOrderTestApp;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.workorder.WorkOrderStaffDetailFragment;
import com.garlero.riseliving.ui.staff.workordersManager.workorderOffline.WorkorderOfflineOperation;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.WorkOrderRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = WorkOrderTestApp.class)
public class PaymentReportFragmentTest {

    /**
     * Taken from WorkOrderTestApp rather than started here, so no test stops it.
     */
    private AppServer server;
    /**
     * Set by openFromTheDetail and read by the other helpers.
     */
    private StaffHostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = WorkOrderTestApp.SERVER;
        // A staff sign-in token valid for one hour, set on the network module so the app's calls
        // authenticate as staff-1.
        NetworkModule.updateAuthToken(server.signIn("staff-1", 60 * 60 * 1000L).token);
    }


    /** A work order of the server with its amount due and status, as the staff detail shows it. */
    private String workOrder(int status, double amountDue) {
        // amount_due is added as a property of the server's work order. status is one of the
        // WorkOrderRoutes codes.
        String id = server.workOrders.add("property-1", status, "Leaking tap");
        server.workOrders.get(id).addProperty("amount_due", amountDue);
        return id;
    }

    /** The staff detail of the work order, then its closure or payment report (the button's). */
    private WorkOrderStaffDetailFragment openFromTheDetail(String id, int button) throws InterruptedException {
        // A fresh host is built on each call. The detail is pushed onto the active menu's stack.
        activity = Robolectric.buildActivity(StaffHostActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putString("service_id", id);
        WorkOrderStaffDetailFragment detail = WorkOrderStaffDetailFragment.Companion.newInstance(args);
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, detail);
        // The detail loads the work order from the server, and which buttons show depends on that
        // data, so the button is checked only after loading.
        waitFor(() -> detail.getWorkOrderItemData() != null);
        assertEquals(View.VISIBLE, activity.findViewById(button).getVisibility());
        activity.findViewById(button).performClick();
        // Idles so the fragment transaction started by the click commits before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(HandleBackStack.getCurrentFragment() instanceof PaymentReportFragment);
        return detail;
    }

    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 s. Each turn runs what the main looper has queued, then sleeps 10 ms
        // so background calls can answer. If time runs out, it returns silently and the caller's
        // assertions decide.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline && !condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle after the condition holds runs anything posted along with the answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types both fields and taps save without waiting, for cases where the app refuses the input
     * before any call.
     */
    private void fillAndSave(String amountPaid, String note) {
        ((EditText) activity.findViewById(R.id.etAmountPaid)).setText(amountPaid);
        ((EditText) activity.findViewById(R.id.etPaymentReportNotes)).setText(note);
        activity.findViewById(R.id.btnSaveWorkOrderInfo).performClick();
    }

    /** Saves and waits for the server's answer. */
    private void save(String amountPaid, String note) throws InterruptedException {
        fillAndSave(amountPaid, note);
        // A save ends in either an answer dialog or a toast, the two forms of server reply these
        // tests see.
        waitFor(() -> answerDialog() != null || ShadowToast.getLatestToast() != null);
    }

    /** The dialog of the server's answer (not the progress dialog). */
    private static AlertDialog answerDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog extends AlertDialog, so while the request runs the latest alert may be
        // the spinner; it is treated as no answer.
        return dialog instanceof ProgressDialog ? null : dialog;
    }

    @Test
    public void aClosedWorkOrdersPaymentReportIsSavedOnIt() throws Exception {
        String id = workOrder(WorkOrderRoutes.CLOSED, 120);
        openFromTheDetail(id, R.id.btnPaymentReport);

        // The amount_due of 120 appears with two decimals.
        assertEquals("120.00", ((EditText) activity.findViewById(R.id.etAmountDue)).getText().toString());
        save("80", "Paid by card");

        JsonObject saved = server.workOrders.get(id);
        // The work order keeps its closed status, and the report stores the amount paid and the
        // note as closure_note.
        assertEquals(120.0, saved.get("amount_due").getAsDouble(), 0.001);
        assertEquals(80.0, saved.get("amount_paid").getAsDouble(), 0.001);
        assertEquals("Paid by card", saved.get("closure_note").getAsString());
        assertEquals(WorkOrderRoutes.CLOSED, saved.get("work_order_status").getAsInt());
        AlertDialog dialog = answerDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Payment report updated", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aWorkOrderInProgressIsClosedWithNoMorePaidThanDue() throws Exception {
        String id = workOrder(WorkOrderRoutes.IN_PROGRESS, 50);
        WorkOrderStaffDetailFragment detail = openFromTheDetail(id, R.id.btnClose);

        // 80 paid exceeds 50 due, so the app refuses it with a snackbar: nothing reaches the
        // server and no answer dialog opens.
        fillAndSave("80", "");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.workOrders.get(id).has("amount_paid"));
        assertNull(answerDialog());
        assertEquals(activity.getString(R.string.workorder_amount_paid_exceed_message),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());

        // 40 is within 50, so the close goes through and the status becomes closed.
        save("40", "Paid in cash");
        assertEquals(WorkOrderRoutes.CLOSED, server.workOrders.get(id).get("work_order_status").getAsInt());
        assertEquals(40.0, server.workOrders.get(id).get("amount_paid").getAsDouble(), 0.001);
        // Confirming the answer returns to the detail, which loads the work order again.
        answerDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // back on the detail, loaded again: the closed work order offers its payment report
        waitFor(() -> HandleBackStack.getCurrentFragment() == detail && detail.getView() != null
                && activity.findViewById(R.id.btnPaymentReport).getVisibility() == android.view.View.VISIBLE);
        // Now that the work order is closed, the close button is gone.
        assertEquals(android.view.View.GONE, activity.findViewById(R.id.btnClose).getVisibility());
    }

    @Test
    public void aLonePointAsTheAmountIsRefusedByTheFieldValidator() throws Exception {
        String id = workOrder(WorkOrderRoutes.CLOSED, 120);
        openFromTheDetail(id, R.id.btnPaymentReport);

        // only "." typed in the amount paid: the validator's message, no crash and nothing sent
        fillAndSave(".", "Paid by card");
        // Idles so the validator's snackbar is shown before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(server.workOrders.get(id).has("amount_paid"));
        assertEquals(activity.getString(R.string.common_field_validator),
                ((TextView) activity.findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }

    @Test
    public void theServersRefusalIsShown() throws Exception {
        String id = workOrder(WorkOrderRoutes.IN_PROGRESS, 50);
        openFromTheDetail(id, R.id.btnClose);
        server.workOrders.get(id).addProperty("work_order_status", WorkOrderRoutes.CLOSED); // closed by someone else meanwhile

        save("20", "");

        // The server refuses the second close; its message comes back as a toast, and no answer
        // dialog shows.
        assertEquals("This work order is already closed.", ShadowToast.getTextOfLatestToast());
        assertNull(answerDialog());
    }

    @Test
    public void offlineTheClosureIsQueued() throws Exception {
        String id = workOrder(WorkOrderRoutes.IN_PROGRESS, 120);
        openFromTheDetail(id, R.id.btnClose);
        ConnectivityManager connectivity = (ConnectivityManager) ApplicationProvider.<Context>getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the save queues the closure instead of sending it.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        save("70", "Cash");

        // Exactly one operation is queued, for this work order with 70 paid. The server's status
        // is still in progress.
        List<WorkorderOfflineOperation> queued = App.dbHelper.getObjectListByClass(new WorkorderOfflineOperation());
        assertEquals(1, queued.size());
        assertEquals(id, queued.get(0).getServiceId());
        assertEquals(70f, queued.get(0).getAmountPaid(), 0.001);
        assertEquals(WorkOrderRoutes.IN_PROGRESS, server.workOrders.get(id).get("work_order_status").getAsInt());
        // A dialog is still shown for the queued save.
        assertNotNull(answerDialog());
        // Empties the queue, so later reads of this database do not find this operation.
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(WorkorderOfflineOperation.class).findAll().deleteAllFromRealm());
    }
}

/*
 * Exercises the one-time payment screen against the shared test server. Each test seeds a resident
 * with an amount due, card payments, fee settings and a saved card. It reaches
 * SpecifyAmountActivity through the payments entry's button and types an amount. It then reads
 * back the total with its fee and checks the dialogs and the payments the server records. The
 * expected totals equal the amount plus 2.9 percent plus 0.30, so 500.00 becomes 514.80 and
 * 1250.00 becomes 1286.55. The server outlives each test, so payments are filtered by the
 * resident's id before they are counted.
 */
package com.garlero.riseliving.ui.resident.rent;

import static com.garlero.riseliving.ui.resident.rent.RentTestApp.server;
import static com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = RentTestApp.class, shadows = ShadowFirebaseInstanceId.class)
public class SpecifyAmountActivityTest {

    /** The resident opens the payments entry and taps "Make a payment", as the app joins the two screens. */
    private static SpecifyAmountActivity openPayment(String userId) {
        ResidentHostActivity host = RentTestApp.openPayments();
        TextView price = host.findViewById(R.id.tvPrice);
        // The button is pressed only after both the amount due and the card source have arrived.
        // The recorded intent is then built into a running payment screen.
        waitUntil("the amount due is shown", () -> price.getText().length() > 0);
        waitUntil("the payment sources are known", () -> App().getCardPaymentSource() != null);
        host.findViewById(R.id.btnMakePayment).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(SpecifyAmountActivity.class, intent).setup().get();
    }

    private static java.util.List<PaymentRoutes.Payment> paymentsOf(String userId) {
        // Copies the server's list so that removeIf leaves it untouched, then keeps only this
        // resident's payments.
        java.util.List<PaymentRoutes.Payment> payments = new java.util.ArrayList<>(server.payments.payments);
        payments.removeIf(payment -> !payment.userId.equals(userId));
        return payments;
    }

    private static com.garlero.riseliving.ui.util.data.DataManager App() {
        // The payments entry stores the property's payment sources in this data manager.
        return com.garlero.riseliving.App.dataManager;
    }

    /** Types the amount and waits for the total with its processing fee. */
    private static void enterAmount(SpecifyAmountActivity activity, String amount, String total) {
        ((EditText) activity.findViewById(R.id.etAmount)).setText(amount);
        TextView toPay = activity.findViewById(R.id.tvAmountToPay);
        // The total is written only after the fee answer comes back, so the test waits for it
        // before ticking the terms box.
        waitUntil("the total " + total + " is shown", () -> toPay.getText().toString().contains(total));
        ((CheckBox) activity.findViewById(R.id.cbTermsConditions)).setChecked(true);
    }

    private static AlertDialog waitForDialog(String message) {
        // A dialog from an earlier step stays the latest until another is shown. For that reason
        // the check also requires the message to match and the dialog to be showing.
        waitUntil("a dialog says " + message, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains(message)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void aCardPaymentIsMadeWithItsFeeAndTheSameAgainIsWarnedAbout() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources("property-1", 1, 1, true);
        server.payments.setFees("property-1", 2.9, 0.30, 1.00, null);
        String cardId = server.payments.addCard(userId, "Visa", "4242", true);

        SpecifyAmountActivity first = openPayment(userId);
        enterAmount(first, "500.00", "$514.80");
        first.findViewById(R.id.btnMakePayment).performClick();
        // The positive button of the success dialog closes the screen with RESULT_OK.
        waitForDialog("Your payment of $514.80 was received.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());
        // The server keeps the charged amount and the amount paid apart: 500.00 against 514.80.
        // The source is the saved card's id.
        PaymentRoutes.Payment payment = paymentsOf(userId).get(0);
        assertEquals(500.00, payment.chargeAmount, 0.001);
        assertEquals(514.80, payment.amountPaid, 0.001);
        assertEquals(cardId, payment.sourceId);

        SpecifyAmountActivity second = openPayment(userId);
        enterAmount(second, "500.00", "$514.80");
        second.findViewById(R.id.btnMakePayment).performClick();
        // Paying the same amount again within a day brings a warning. Its negative button cancels,
        // so the payment count stays at one.
        AlertDialog warning = waitForDialog("You already paid $500.00 in the last 24 hours.");
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, paymentsOf(userId).size());

        second.findViewById(R.id.btnMakePayment).performClick();
        // Pressing pay again repeats the warning, and this time its positive button sends the
        // payment anyway.
        waitForDialog("You already paid $500.00").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the second payment is recorded", () -> paymentsOf(userId).size() == 2);
    }

    @Test
    public void afterAPaymentThePaymentsScreenLoadsTheAmountDueAgain() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources("property-1", 1, 1, true);
        server.payments.setFees("property-1", 2.9, 0.30, 1.00, null);
        server.payments.addCard(userId, "Visa", "4242", true);
        ResidentHostActivity host = RentTestApp.openPayments();
        TextView price = host.findViewById(R.id.tvPrice);
        waitUntil("the amount due is shown", () -> "$1250.00".equals(price.getText().toString()));
        waitUntil("the payment sources are known", () -> App().getCardPaymentSource() != null);
        host.findViewById(R.id.btnMakePayment).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        SpecifyAmountActivity payment = Robolectric.buildActivity(SpecifyAmountActivity.class, intent).setup().get();

        enterAmount(payment, "500.00", "$514.80");
        payment.findViewById(R.id.btnMakePayment).performClick();
        waitForDialog("Your payment of $514.80 was received.").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The payment screen's result is handed to the host by hand. The host then loads the
        // amount due again: 1250.00 less 500.00 gives 750.00.
        shadowOf(host).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());

        waitUntil("the amount due is loaded again", () -> "$750.00".equals(price.getText().toString()));
    }

    /** A resident who owes $1250.00 and has a saved Visa card (card payments with their fees). */
    private static String aResidentWithACard() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources("property-1", 1, 1, true);
        server.payments.setFees("property-1", 2.9, 0.30, 1.00, null);
        server.payments.addCard(userId, "Visa", "4242", true);
        return userId;
    }

    @Test
    public void anAmountOfZeroIsNotSent() {
        String userId = aResidentWithACard();
        SpecifyAmountActivity activity = openPayment(userId);
        // With 0 typed, only the fixed 0.30 of the fee is left in the total. The screen refuses
        // the payment with the greater-than-zero message and sends nothing.
        enterAmount(activity, "0", "$0.30");
        activity.findViewById(R.id.btnMakePayment).performClick();

        waitForDialog(activity.getString(R.string.reservation_amount_due_greater_than_zero));
        assertEquals(0, paymentsOf(userId).size());
    }

    @Test
    public void aLonePointAsTheAmountAsksNoFeeWhenTheCardIsPicked() {
        // only "." typed, then the card picked: no fee request whose answer would parse "." and crash
        SpecifyAmountActivity activity = openPayment(aResidentWithACard());
        TextView toPay = activity.findViewById(R.id.tvAmountToPay);
        // Before any typing, the total holds the whole amount due with its fee. Waiting for it
        // makes sure that first fee answer is in before the amount changes.
        waitUntil("the amount due's fee is in", () -> toPay.getText().toString().contains("$1286.55"));
        // A lone "." is not a number, and the total then reads $0.00.
        enterAmount(activity, ".", "Total Due: $0.00");
        RecyclerView cards = activity.findViewById(R.id.rvCreditCards);
        cards.measure(0, 0);
        cards.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        // Laying out the card list gives its first row a view holder, and clicking that row's
        // layout picks the card.
        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        // Once the latest dialog is closed, the total must still read $0.00.
        waitUntil("no fee request is pending", () -> !ShadowDialog.getLatestDialog().isShowing());

        assertTrue(((TextView) activity.findViewById(R.id.tvAmountToPay)).getText().toString().contains("Total Due: $0.00"));
    }
}

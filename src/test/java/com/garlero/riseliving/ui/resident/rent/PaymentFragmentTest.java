/*
 * Checks the payments entry of the resident host. The server is seeded with the amount due and the
 * property's payment sources. The entry then shows the amount and stores the sources in
 * App.dataManager. Depending on those sources, it shows or hides the buttons that lead to a
 * one-time payment or to auto-pay. Screens started from the host are built from the intent it
 * recorded, and their state is then checked on the server.
 */
package com.garlero.riseliving.ui.resident.rent;

import static com.garlero.riseliving.ui.resident.rent.RentTestApp.server;
import static com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.rent.autoPayment.AutoPaymentActivity;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RentTestApp.class, shadows = ShadowFirebaseInstanceId.class)
public class PaymentFragmentTest {

    @Test
    public void thePaymentsEntryShowsTheAmountDueAndLeadsToPayIt() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources("property-1", 1, 3, true);

        ResidentHostActivity host = RentTestApp.openPayments();
        TextView price = host.findViewById(R.id.tvPrice);
        // The amount is shown with a dollar sign and two decimals, so 1250.00 appears as
        // "$1250.00".
        waitUntil("the amount due is shown", () -> "$1250.00".equals(price.getText().toString()));
        // The sources come in a separate answer, so the test waits for them. The second argument
        // of setPaymentSources becomes the ACH source and the third the card source.
        waitUntil("the payment sources are stored", () -> Integer.valueOf(3).equals(App.dataManager.getCardPaymentSource()));
        assertEquals(Integer.valueOf(1), App.dataManager.getAchPaymentSource());

        host.findViewById(R.id.btnMakePayment).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecifyAmountActivity.class.getName(), started.getComponent().getClassName());
        // The amount due travels to the payment screen as the double extra total_amount, and
        // PAY_FROM is set to "rent".
        assertEquals(1250.00, started.getDoubleExtra("total_amount", 0.0), 0.001);
        assertEquals("rent", started.getStringExtra("PAY_FROM"));
    }

    @Test
    public void noPaymentSourceHidesThePaymentsAndSaysWhy() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 80.00);
        // Zero for both the ACH and the card source leaves nothing to pay with. The explanation
        // text is shown, and both payment buttons are gone.
        server.payments.setPaymentSources("property-1", 0, 0, true);

        ResidentHostActivity host = RentTestApp.openPayments();
        View info = host.findViewById(R.id.paymentInfoText);
        // The explanation turning visible marks that the sources have been handled, so the button
        // checks after it are not read too early.
        waitUntil("the payment info is shown", () -> info.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.btnMakePayment).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.btnAutoPayment).getVisibility());
    }

    @Test
    public void autoPayIsTurnedOnWithACardAndOffAgain() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources("property-1", 1, 1, true);
        server.payments.addCard(userId, "Visa", "4242", true);
        String masterCard = server.payments.addCard(userId, "MasterCard", "5454", false);

        ResidentHostActivity host = RentTestApp.openPayments();
        // The auto-pay button is pressed only once the card source is stored.
        waitUntil("the payment sources are stored", () -> Integer.valueOf(1).equals(App.dataManager.getCardPaymentSource()));
        host.findViewById(R.id.btnAutoPayment).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        AutoPaymentActivity autoPay = Robolectric.buildActivity(AutoPaymentActivity.class, started).setup().get();
        Spinner sources = autoPay.findViewById(R.id.spPaymentSource);
        // Two saved cards give two spinner items in the order they were added, so selecting
        // position 1 picks the MasterCard.
        waitUntil("the saved cards are offered", () -> sources.getAdapter().getCount() == 2);
        ((CompoundButton) autoPay.findViewById(R.id.swAutoPayment)).setChecked(true);
        sources.setSelection(1);
        autoPay.findViewById(R.id.btnSave).performClick();
        waitUntil("auto-pay is saved", autoPay::isFinishing);
        // Saving sends the chosen card's id to the server as payment_source_id.
        assertEquals(masterCard, server.payments.autoPayment(userId).get("payment_source_id").getAsString());

        // opened again: what the server holds, then turned off
        AutoPaymentActivity again = Robolectric.buildActivity(AutoPaymentActivity.class, started).setup().get();
        CompoundButton on = again.findViewById(R.id.swAutoPayment);
        Spinner shown = again.findViewById(R.id.spPaymentSource);
        // A second activity built from the same intent loads the setting from the server, so the
        // switch and the spinner show what was saved.
        waitUntil("auto-pay shows on with the MasterCard", () -> on.isChecked() && "MasterCard 5454".equals(shown.getSelectedItem()));
        on.setChecked(false);
        again.findViewById(R.id.btnSave).performClick();
        // Turning auto-pay off keeps the server's record and clears its is_enabled flag.
        waitUntil("auto-pay is off", () -> again.isFinishing() && !server.payments.autoPayment(userId).get("is_enabled").getAsBoolean());
    }
}

package com.garlero.riseliving.ui.resident.rent;

import static com.garlero.riseliving.ui.resident.rent.RentTestApp.server;
import static com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = RentTestApp.class)
public class PaymentFragmentTest {

    @Test
    public void thePaymentsEntryShowsTheAmountDueAndLeadsToPayIt() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 1250.00);
        server.payments.setPaymentSources(1, 3, true);

        ResidentHostActivity host = RentTestApp.openPayments();
        TextView price = host.findViewById(R.id.tvPrice);
        waitUntil("the amount due is shown", () -> "$1250.00".equals(price.getText().toString()));
        waitUntil("the payment sources are stored", () -> Integer.valueOf(3).equals(App.dataManager.getCardPaymentSource()));
        assertEquals(Integer.valueOf(1), App.dataManager.getAchPaymentSource());

        host.findViewById(R.id.btnMakePayment).performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(SpecifyAmountActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1250.00, started.getDoubleExtra("total_amount", 0.0), 0.001);
        assertEquals("rent", started.getStringExtra("PAY_FROM"));
    }

    @Test
    public void noPaymentSourceHidesThePaymentsAndSaysWhy() {
        String userId = RentTestApp.signInResident();
        server.payments.setAmountDue(userId, 80.00);
        server.payments.setPaymentSources(0, 0, true);

        ResidentHostActivity host = RentTestApp.openPayments();
        View info = host.findViewById(R.id.paymentInfoText);
        waitUntil("the payment info is shown", () -> info.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.findViewById(R.id.btnMakePayment).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.btnAutoPayment).getVisibility());
    }
}

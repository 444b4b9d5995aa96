/*
 * Checks the payments history screen. The server is seeded with two charges and two card payments,
 * one of which failed. The test then reads the ledger with its running balance and the list of
 * payments. Next it uses the date filter, first with an end day before the start day, which is
 * refused. It then uses a one-month range that leaves only the first charge. Date picks go through
 * the picker's own listener, found by its fragment tag, and each step idles the main looper so
 * posted work runs before anything is read.
 */
package com.garlero.riseliving.ui.resident.rent;

import static com.garlero.riseliving.ui.resident.rent.RentTestApp.server;
import static com.garlero.riseliving.ui.resident.rent.RentTestApp.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.rent.ledgers.SearchCriteriaLedgersFragment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = RentTestApp.class, shadows = ShadowFirebaseInstanceId.class)
public class PaymentHistoryFragmentTest {

    /**
     * Lays the list out at 1080 by 4000, taller than the card tests use, so every seeded row gets
     * a view holder. It then reads one TextView of the row at the given position.
     */
    private static String text(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Picks a day in the filter's date picker (month from 1). */
    private static void pick(ResidentHostActivity host, SearchCriteriaLedgersFragment filter, int viewId, int year, int month, int day) {
        filter.requireView().findViewById(viewId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is found by the tag it is shown with. Its date listener counts months from
        // zero, hence month - 1, and calling it directly stands in for tapping a day.
        DatePickerDialog picker = (DatePickerDialog) host.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.getOnDateSetListener().onDateSet(picker, year, month - 1, day);
        // Dismissing the picker and idling lets the next pick find a newly shown picker under the
        // same tag.
        picker.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theLedgerAndThePaymentsAreShownAndFilteredByDates() {
        String userId = RentTestApp.signInResident();
        server.payments.addCharge(userId, "2026-10-01", "October rent", 1250.00);
        server.payments.addCharge(userId, "2026-11-01", "November rent", 1250.00);
        // 500.00 is charged and 514.80 is paid; the difference of 14.80 is the processing fee
        // checked below. A null error marks the payment as succeeded.
        server.payments.addPayment(userId, 500.00, 514.80, "credit_debit_card", "Rent payment", null, System.currentTimeMillis());
        // a charge the card gateway failed: listed as failed with its notes and error, the balance stays
        server.payments.addPayment(userId, 1250.00, 1286.55, "credit_debit_card", "November rent", "Your card was declined.",
                System.currentTimeMillis());
        // Payments are dated now, so the newest ledger row is expected to carry today's date in
        // this format.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

        ResidentHostActivity host = (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(R.string.payments_history_title);
        TextView balance = host.findViewById(R.id.tvLedgerBalance);
        RecyclerView ledger = host.findViewById(R.id.rvLedger);
        RecyclerView history = host.findViewById(R.id.rvHistory);
        // The balance of 2000.00 is the two 1250.00 charges less the 500.00 payment; the failed
        // 1250.00 payment does not lower it.
        waitUntil("the ledger balance is shown", () -> "$2000.00".equals(balance.getText().toString()));
        waitUntil("the ledger and the payment are listed", () -> ledger.getAdapter() != null && ledger.getAdapter().getItemCount() == 3
                && history.getAdapter() != null && history.getAdapter().getItemCount() == 2);
        // Ledger rows come newest first. Row 0 is the payment, -500.00, leaving 2000.00. Row 1 is
        // the second charge, at 2500.00, and row 2 is the first charge, at 1250.00.
        assertEquals(today, text(ledger, 0, R.id.tvDate));
        assertEquals("-$500.00", text(ledger, 0, R.id.tvAmount));
        assertEquals("$2000.00", text(ledger, 0, R.id.tvBalance));
        assertEquals("$2500.00", text(ledger, 1, R.id.tvBalance));
        assertEquals("$1250.00", text(ledger, 2, R.id.tvBalance));
        // Row 0 of the history is the failed payment, added last, with its description and the
        // gateway's error. Some view ids come from the com.garlero.esrt R class rather than the
        // app's.
        assertEquals("Failed", text(history, 0, com.garlero.esrt.R.id.tvStatus));
        assertEquals("November rent", text(history, 0, com.garlero.esrt.R.id.tvDescription));
        assertEquals("Your card was declined.", text(history, 0, R.id.tvDescriptionError));
        assertEquals("Succeeded", text(history, 1, com.garlero.esrt.R.id.tvStatus));
        assertEquals("Rent payment", text(history, 1, com.garlero.esrt.R.id.tvDescription));
        // The successful payment shows the amount paid, 514.80, and the fee of 14.80 separately.
        assertEquals("$514.80", text(history, 1, R.id.tvPrice));
        assertEquals("$14.80", text(history, 1, R.id.tvProcessingFee));

        // The filter icon shows SearchCriteriaLedgersFragment, which is then found by its TAG.
        host.findViewById(R.id.ivFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SearchCriteriaLedgersFragment filter = (SearchCriteriaLedgersFragment)
                host.getSupportFragmentManager().findFragmentByTag(SearchCriteriaLedgersFragment.TAG);
        pick(host, filter, R.id.clStartDate, 2026, 10, 31);
        pick(host, filter, R.id.clEndDate, 2026, 10, 1);
        filter.requireView().findViewById(R.id.btnApply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With the end before the start, apply is refused with the invalid-date message in an
        // alert.
        assertEquals(host.getString(R.string.common_invalid_date),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        pick(host, filter, R.id.clStartDate, 2026, 10, 1);
        pick(host, filter, R.id.clEndDate, 2026, 10, 31);
        filter.requireView().findViewById(R.id.btnApply).performClick();
        // The valid range keeps only the first charge in the ledger and no payment rows, and that
        // row's balance is 1250.00 again.
        waitUntil("only October is listed", () -> ledger.getAdapter().getItemCount() == 1 && history.getAdapter().getItemCount() == 0);
        assertEquals("October rent", text(ledger, 0, R.id.tvDescription));
        assertEquals("$1250.00", text(ledger, 0, R.id.tvBalance));
    }
}

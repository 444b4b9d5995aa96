/*
 * Drives a resident's amenity booking end to end on Robolectric against an AppServer stub, which
 * setUp seeds with one property, one resident, card fees, a saved Visa card and a party room
 * priced for the 18 to 20 range. The first test logs in through PlainLogin and walks the host
 * screen from payments to reservations. It picks next Saturday's 6 PM slot, pays on a
 * SpecifyAmountActivity built from the captured intent, hands the result back and checks the
 * booking details. It then pays the same intent again and expects the server to refuse. The second
 * test seeds a reservation directly and opens its details from a push intent.
 */
package com.garlero.riseliving.ui.resident.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation.SpecifyAmountActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

/** After a plain login a resident books a free time from the "Reservations" entry, pays with a saved card, sees it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AmenityReservationTest {

    /**
     * Created and started fresh in setUp and stopped in tearDown, so seeded data never carries
     * over from one test to the next.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // Pins the default zone because the expected texts below, such as the 06:00 PM - 08:00 PM
        // slot, are local times; under another zone the same instants would read differently.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        server.payments.setPaymentSources("p1", 1, 1, true);
        server.payments.setFees("p1", 2.9, 0.30, 1.00, null);
        server.payments.addCard("u1", "Visa", "4242", true);
        server.reservations.addCalendarAmenity("p1", "party-room", "Party room");
        // The range row for 18 - 20 is expected to read $40.00, while the two-hour 06:00 PM -
        // 08:00 PM slot on a chosen day reads $80.00.
        server.reservations.addPriceRange("party-room", 18, 20, 40.0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The view under root that shows the text, or null. */
    public static View find(View root, String text) {
        // Matches the whole text of a TextView exactly, not a substring; the search is depth
        // first, so the first match in child order wins.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        // The instanceof test in the loop condition lets a leaf view, which has no children, fall
        // straight through to null.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View waitForText(Activity activity, String text) throws InterruptedException {
        // Phone.waitFor only reports whether the view turned up, so the view is looked up once
        // more below; on a timeout the assertion fails with "shows" plus the text.
        assertTrue("shows " + text, Phone.waitFor(() -> find(activity.getWindow().getDecorView(), text) != null));
        return find(activity.getWindow().getDecorView(), text);
    }

    /** Pays the reservation on the payment screen the intent opens, with the default card. */
    private static SpecifyAmountActivity pay(Intent intent) throws InterruptedException {
        // setup() takes the payment activity through create, start and resume with the booking
        // intent, because Robolectric only records activities the host starts and does not launch
        // them.
        SpecifyAmountActivity payment = Robolectric.buildActivity(SpecifyAmountActivity.class, intent).setup().get();
        TextView toPay = payment.findViewById(R.id.tvAmountToPay);
        // The same $82.62 shown here is the amount the server is later expected to record for the
        // payment.
        assertTrue(Phone.waitFor(() -> toPay.getText().toString().contains("$82.62")));
        ((CheckBox) payment.findViewById(R.id.cbTermsConditions)).setChecked(true);
        payment.findViewById(R.id.btnMakePayment).performClick();
        return payment;
    }

    /** The booking-successful dialog shown (a progress dialog may come and go after it). */
    private static Dialog confirmation() {
        // getShownDialogs also lists dialogs already dismissed, so isShowing filters those out and
        // the tvAction view tells the confirmation apart from a progress dialog; null means it is
        // not up yet, which callers poll for.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tvAction) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void aFreeTimeIsBookedPaidAndShownAndTheSameTimeAgainIsRefused() throws Exception {
        PlainLogin.INSTANCE.logIn(server, "alex@harbor.example", "secret1");
        Activity host = PlainLogin.INSTANCE.openHost();
        waitForText(host, host.getString(R.string.payments_title)).performClick();
        // Blocks until App.dataManager holds a card payment source, so it is there before the flow
        // reaches the payment screen.
        assertTrue(Phone.waitFor(() -> App.dataManager.getCardPaymentSource() != null));
        waitForText(host, host.getString(R.string.reservations)).performClick();
        waitForText(host, "Party room").performClick();
        waitForText(host, "18 - 20");
        waitForText(host, "$40.00");

        // next() moves strictly forward, so on a Saturday it yields the following one and the date
        // is always in the future; from Wednesday the 4th it gives Saturday the 7th.
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        host.findViewById(R.id.tvDay).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, hence the minus one: March, month value 3, is
        // passed as 2.
        picker.updateDate(saturday.getYear(), saturday.getMonthValue() - 1, saturday.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitForText(host, saturday.format(DateTimeFormatter.ofPattern("EEEE MMMM d", Locale.getDefault())));
        waitForText(host, "06:00 PM - 08:00 PM   $80.00").performClick();
        // Tapping the slot starts the payment screen for a result; the test takes that recorded
        // intent and builds the activity itself.
        Intent booking = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("reservation", booking.getStringExtra("PAY_FROM"));

        SpecifyAmountActivity payment = pay(booking);
        assertTrue(Phone.waitFor(() -> confirmation() != null));
        Dialog confirmation = confirmation();
        assertEquals("Party room", ((TextView) confirmation.findViewById(R.id.tvMessage)).getText().toString());
        confirmation.findViewById(R.id.tvAction).performClick();
        assertTrue(payment.isFinishing());
        // Tapping the dialog's action finishes the payment activity; its result intent is then
        // delivered to the host as RESULT_OK, as the system would on return.
        shadowOf(host).receiveResult(booking, Activity.RESULT_OK, shadowOf(payment).getResultIntent());

        // The server's first stored reservation supplies the id the details screen must show after
        // the reservation_id label.
        String id = server.reservations.reservations().get(0).get("_id").getAsString();
        waitForText(host, host.getString(R.string.reservation_id) + " " + id);
        assertEquals("Party room", ((TextView) host.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(saturday.format(DateTimeFormatter.ofPattern("EEEE MMMM d", Locale.US)) + ", 06:00 PM - 08:00 PM",
                ((TextView) host.findViewById(R.id.tvDate)).getText().toString());
        // Exactly one payment is recorded, for the same $82.62 the payment screen showed.
        assertEquals(1, server.payments.payments.size());
        assertEquals(82.62, server.payments.payments.get(0).amountPaid, 0.001);

        // the same time, still open on another screen, is refused by the server
        pay(booking);
        // Paying the same captured intent again asks for the slot that is now taken; the refusal
        // must show as an AlertDialog with this message, and neither a second reservation nor a
        // second payment is stored.
        String refusal = "This time is already booked. Please choose another time.";
        assertTrue(Phone.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof AlertDialog
                && dialog.isShowing() && refusal.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage())))));
        assertEquals(1, server.reservations.reservations().size());
        assertEquals(1, server.payments.payments.size());
    }

    @Test
    public void aReservationsPushOpensTheBookingsDetails() throws Exception {
        // Builds the signed-in state directly on StandInApp instead of logging in: the session
        // comes from server.signIn for u1, and the user type 4 and name match how u1 is seeded in
        // setUp.
        StandInApp.newInstall(server);
        StandInApp.session = server.signIn("u1", 60 * 60 * 1000L);
        StandInApp.userType = "4";
        StandInApp.userName = "Alex Morgan";
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        // Saturday 18:00 in New York, ending 119 minutes later at 19:59, which the details screen
        // is expected to show as 06:00 PM - 08:00 PM.
        java.time.ZonedDateTime from = saturday.atStartOfDay(java.time.ZoneId.of("America/New_York")).plusHours(18);
        String id = server.reservations.addReservation("u1", "party-room", from.toInstant(), from.plusMinutes(119).toInstant(), 80.0);

        // Builds the intent that a tapped push with category Reservations and this reservation's
        // service_id opens, then opens it with Phone.open instead of going through the host menu.
        Intent tapped = com.garlero.riseliving.network.notifications.GettingIntentHelper.INSTANCE.getIntentForResident(
                new java.util.HashMap<>(java.util.Map.of("category", "Reservations", "service_id", id)), ApplicationProvider.getApplicationContext());
        Activity host = Phone.open(tapped);

        waitForText(host, host.getString(R.string.reservation_id) + " " + id);
        assertEquals(saturday.format(DateTimeFormatter.ofPattern("EEEE MMMM d", Locale.US)) + ", 06:00 PM - 08:00 PM",
                ((TextView) host.findViewById(R.id.tvDate)).getText().toString());
    }
}

/*
 * Checks the reservation binding adapters and the range price adapter directly on plain views
 * under Robolectric, with no screen or server. The tests cover how a booking's dates are formatted
 * for hourly and full-day amenities, the amount-due text, hiding an empty text and the rows of the
 * price table.
 */
package com.garlero.riseliving.ui.resident.reservations;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.resident.reservations.Amenity;
import com.garlero.riseliving.models.resident.reservations.RangePriceResponse;
import com.garlero.riseliving.models.staff.details.ReservationsDetailsResponse;
import com.garlero.riseliving.ui.resident.reservations.details.view.ReservationBindingAdapterKt;
import com.garlero.riseliving.ui.resident.reservations.detailsReservationsAvailable.RangePriceAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReservationAdaptersTest {

    private Context context;
    /**
     * One TextView shared by the bindings in a test; each binding overwrites what the previous one
     * set.
     */
    private TextView view;

    @Before
    public void setUp() {
        // The expected texts are New York local times: in December that zone is UTC-5, so 19:00Z
        // reads as 02:00 PM.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        context = ApplicationProvider.getApplicationContext();
        view = new TextView(context);
    }

    /**
     * Builds a reservation whose amenity has the given booking type and full-day flag; the times
     * are UTC ISO strings, and the created time is fixed for every case.
     */
    private static ReservationsDetailsResponse.ReservationData reservation(String bookingType, boolean fullDay, String from, String to) {
        Amenity amenity = new Amenity();
        amenity.setBookingType(bookingType);
        amenity.setFulldayBooking(fullDay);
        ReservationsDetailsResponse.ReservationData data = new ReservationsDetailsResponse.ReservationData();
        data.setCreated("2026-12-01T15:00:00.000Z");
        data.setTimefrom(from);
        data.setTimeto(to);
        data.setAmenity(amenity);
        return data;
    }

    @Test
    public void anHourlyBookingShowsItsDayAndHoursInLocalTime() {
        ReservationBindingAdapterKt.bindBookingsDate(view,
                reservation("hourly", false, "2026-12-18T19:00:00.000Z", "2026-12-18T20:59:00.000Z"));

        // The end, 20:59Z, is 03:59 PM local, yet the expected text shows 04:00 PM, one minute
        // later.
        assertEquals("Friday December 18, 02:00 PM - 04:00 PM", view.getText().toString());
    }

    @Test
    public void aFullDayBookingOverSeveralDaysShowsItsDaysOnly() {
        ReservationBindingAdapterKt.bindBookingsDate(view,
                reservation("daywise", true, "2026-12-18T05:00:00.000Z", "2026-12-20T04:59:00.000Z"));

        // 05:00Z on the 18th is local midnight and 04:59Z on the 20th is 11:59 PM on the 19th, so
        // only the 18th and 19th appear, without hours.
        assertEquals("Friday December 18 - Saturday December 19", view.getText().toString());
    }

    @Test
    public void theAmountDueAndAnEmptyValue() {
        ReservationBindingAdapterKt.bindAmountDue(view, 12.5);
        assertEquals("Amount due: $12.50", view.getText().toString());

        ReservationBindingAdapterKt.bindTextView(view, "");
        // An empty string hides the view altogether instead of showing blank text.
        assertEquals(View.GONE, view.getVisibility());
    }

    private static RangePriceResponse range(int from, int to, double price) {
        RangePriceResponse range = new RangePriceResponse();
        range.setFromHour(from);
        range.setToHour(to);
        range.setPrice(price);
        return range;
    }

    @Test
    public void thePriceTableHasAHeaderThenEachRangeFreeWhenZero() {
        List<RangePriceResponse> ranges = new ArrayList<>();
        ranges.add(range(8, 12, 0));
        ranges.add(range(12, 18, 25));
        RangePriceAdapter adapter = new RangePriceAdapter(new ArrayList<>(ranges));
        FrameLayout parent = new FrameLayout(context);

        // Two ranges give three items because position 0 is a header; the ranges sit at positions
        // 1 and 2.
        assertEquals(3, adapter.getItemCount());
        RangePriceAdapter.ViewHolder free = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(free, 1);
        RangePriceAdapter.ViewHolder paid = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(paid, 2);

        assertEquals("8 - 12", ((TextView) free.itemView.findViewById(R.id.tvTitle)).getText().toString());
        // A price of 0 shows as Free rather than $0.00.
        assertEquals("Free", ((TextView) free.itemView.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals("$25.00", ((TextView) paid.itemView.findViewById(R.id.tvPrice)).getText().toString());
    }
}

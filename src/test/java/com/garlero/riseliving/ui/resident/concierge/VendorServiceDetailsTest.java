/*
 * Opens the vendor service booking details screen directly by reservation id against a signed-in
 * AppServer. Once loading is over, it checks the two cost fields. setUp sets a fee of 2.9% plus
 * $0.30, so a known booking shows a fee-added total, while an id the server lacks leaves both
 * fields empty.
 */
package com.garlero.riseliving.ui.resident.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.community.SignedInServer;
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails;
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetailsKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class VendorServiceDetailsTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInServer.start();
        server.community.setProcessingFee(2.9, 0.30);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the activity with only the reservation id extra. setup takes it through create, start
     * and resume, so loading has begun when it returns.
     */
    private static VendorServiceDetails open(String reservationId) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), VendorServiceDetails.class)
                .putExtra(VendorServiceDetailsKt.VENDOR_SERVICE_RESERVATION_ID, reservationId);
        return Robolectric.buildActivity(VendorServiceDetails.class, intent).setup().get();
    }

    @Test
    public void theBookingShowsItsCostWithAndWithoutFees() throws Exception {
        server.community.addVendorServiceReservation("booking-1", 80);

        VendorServiceDetails details = open("booking-1");
        TextView costWithFees = details.findViewById(R.id.tvCostWithFees);
        // The wait ends only when the total is filled and the latest dialog, shown while loading,
        // is no longer showing.
        SignedInServer.waitFor(() -> costWithFees.getText().length() > 0 && !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("$80.00", ((TextView) details.findViewById(R.id.tvCost)).getText().toString());
        // 80 × 2.9% is 2.32, plus 0.30 gives 2.62 in fees, so $82.62.
        assertEquals("$82.62", costWithFees.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBookingTheServerDoesNotHoldShowsNoCost() throws Exception {
        // booking-2 was never added to the server, so no field will fill. The wait is for the
        // dialog alone.
        VendorServiceDetails details = open("booking-2");
        SignedInServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        assertEquals("", ((TextView) details.findViewById(R.id.tvCost)).getText().toString());
        assertEquals("", ((TextView) details.findViewById(R.id.tvCostWithFees)).getText().toString());
    }
}

/*
 * Drives the concierge flows end to end against an AppServer under Robolectric. A push payload and
 * two deep links become intents, the activities they name are opened, and the cost screen is
 * checked. setUp seeds one property and one resident of type 4, sets a processing fee and installs
 * the app signed in, so both tests start from the same session; tearDown stops the server.
 * assertCosts serves both paths and expects the same fee arithmetic. openLink resolves a URL
 * through the manifest the way a tapped link would.
 */
package com.garlero.riseliving.ui.resident.concierge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.R;
import com.garlero.riseliving.network.notifications.GettingIntentHelper;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1;
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetails;
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceDetailsKt;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

import static com.garlero.riseliving.ui.resident.reservations.AmenityReservationTest.find;

/** A concierge booking's push opens its cost; the concierge deep links open the service, which is booked, then its cost shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConciergeBookingTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        // The fee is a percent plus a fixed part: 2.9% of $120.00 is $3.48, plus $0.30 gives
        // $3.78, so both tests expect $123.78.
        server.community.setProcessingFee(2.9, 0.30);
        StandInApp.newInstall(server);
        // The session lasts one hour (60 × 60 × 1000 ms). userType is set to "4" to match the type
        // the user was added with.
        StandInApp.session = server.signIn("u1", 60 * 60 * 1000L);
        StandInApp.userType = "4";
        StandInApp.userName = "Alex Morgan";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits for the with-fees field to be filled, because the booking loads from the server after
     * the activity opens, then compares both formatted amounts. If waitFor returns false, the test
     * fails instead of reading an empty field.
     */
    private static void assertCosts(Activity details, String cost, String costWithFees) throws InterruptedException {
        TextView withFees = details.findViewById(R.id.tvCostWithFees);
        assertTrue(Phone.waitFor(() -> withFees.getText().length() > 0));
        assertEquals(cost, ((TextView) details.findViewById(R.id.tvCost)).getText().toString());
        assertEquals(costWithFees, withFees.getText().toString());
    }

    @Test
    public void aConciergeBookingPushOpensTheBookingsCost() throws Exception {
        server.community.addVendorServiceReservation("booking-1", 120);
        Context context = ApplicationProvider.getApplicationContext();

        // The payload map is copied into a HashMap, so the helper receives a mutable map rather
        // than the fixed one Map.of returns.
        Intent tapped = GettingIntentHelper.INSTANCE.getIntentForResident(
                new HashMap<>(Map.of("category", "Concierge", "service_id", "booking-1")), context);

        assertEquals(VendorServiceDetails.class.getName(), tapped.getComponent().getClassName());
        // The from-push flag must be present and true; with the default false, a missing extra
        // fails the assertion.
        assertTrue(tapped.getBooleanExtra(VendorServiceDetailsKt.IS_DETAILS_FROM_PUSH, false));
        assertCosts(Phone.open(tapped), "$120.00", "$123.78");
    }

    /** A tapped link: the activity of the manifest's link filter (Hello) opens it; what it started last. */
    private static Intent openLink(String url) throws Exception {
        Context context = ApplicationProvider.getApplicationContext();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity finds the activity whose intent filter matches the URL. Naming it
        // explicitly makes Phone.open start exactly that activity.
        link.setClassName(context, context.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Activity hello = Phone.open(link);
        // The link activity only forwards: it finishes, and the intent it started is the one
        // returned.
        assertTrue(Phone.waitFor(hello::isFinishing));
        return Phone.started(hello);
    }

    @Test
    public void theConciergeLinksOpenTheVendorsServiceWhichIsBookedAndItsCostShown() throws Exception {
        // Gives u1 the concierge feature and a vendor with one $120 service, then logs in so the
        // links open in a signed-in app.
        server.auth.addFeature("u1", "7", "concierge");
        server.reservations.addVendorService("vendor-1", "cleaning", "Sparkle Co", "Apartment cleaning", 120);
        PlainLogin.INSTANCE.logIn(server, "alex@harbor.example", "secret1");
        String vendor = "https://admin.company-two.example/app/resident/concierge/categories/home/vendors/vendor-1";

        // A link with type=service and a service_id goes straight to booking step 1. It carries
        // the service id from the query and the vendor id from the path.
        Intent serviceLink = openLink(vendor + "?type=service&service_id=cleaning");
        assertEquals(VendorServiceBookingDetailsStep1.class.getName(), serviceLink.getComponent().getClassName());
        assertEquals("cleaning", serviceLink.getStringExtra("service_id"));
        assertEquals("vendor-1", serviceLink.getStringExtra("VENDOR_ID"));

        // The bare vendor link opens the vendor's service list instead, and that list is opened
        // from what the link started.
        Activity services = Phone.open(openLink(vendor));
        // Rows appear once the list has loaded. The row text joins the name and price with three
        // spaces.
        assertTrue(Phone.waitFor(() -> find(services.getWindow().getDecorView(), "Apartment cleaning   $120.00") != null));
        find(services.getWindow().getDecorView(), "Apartment cleaning   $120.00").performClick();
        Activity service = Phone.open(Phone.started(services));
        TextView price = service.findViewById(R.id.tvPrice);
        assertTrue(Phone.waitFor(() -> price.getText().length() > 0));
        assertEquals("$120.00", price.getText().toString());
        assertEquals("Apartment cleaning", ((TextView) service.findViewById(R.id.tvServiceName)).getText().toString());

        // Booking finishes the service screen and starts the cost screen, which shows the same
        // $120 plus fee as the push path.
        service.findViewById(R.id.btnBook).performClick();

        assertTrue(Phone.waitFor(service::isFinishing));
        Intent next = shadowOf(service).getNextStartedActivity();
        assertEquals(VendorServiceDetails.class.getName(), next.getComponent().getClassName());
        assertCosts(Phone.open(next), "$120.00", "$123.78");
    }
}

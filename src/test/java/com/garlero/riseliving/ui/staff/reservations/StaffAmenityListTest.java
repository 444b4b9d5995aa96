package com.garlero.riseliving.ui.staff.reservations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity.DetailsNonCalendarAmenityActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

import static com.garlero.riseliving.ui.resident.reservations.AmenityReservationTest.find;

/** The staff host's "Amenity" entry lists the non-calendar amenities' items; an item opens its details to book. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class StaffAmenityListTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1");
        server.reservations.addCalendarAmenity("p1", "party-room", "Party room");
        server.reservations.addNonCalendarAmenity("p1", "kayaks", "Kayaks", null);
        server.staffTasks.addAmenityItem("kayaks", "kayak-1", "Kayak 1");
        StandInApp.newInstall(server);
        StandInApp.session = server.signIn("u2", 60 * 60 * 1000L);
        StandInApp.userType = "3";
        StandInApp.userName = "Sam Lee";
        ApplicationProvider.getApplicationContext();
        App.dataManager.setPropertyId("p1"); // the stored session's property: the sign-in stores none yet
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void anItemOfANonCalendarAmenityOpensItsDetailsReadyToBook() throws Exception {
        StaffHostActivity host = Robolectric.buildActivity(StaffHostActivity.class).setup().get();
        View root = host.getWindow().getDecorView();
        find(root, host.getString(R.string.staff_menu_amenity)).performClick();
        assertTrue(Phone.waitFor(() -> find(root, "Kayak 1") != null));
        assertTrue(find(root, "Kayaks") != null);
        assertNull(find(root, "Party room"));

        find(root, "Kayak 1").performClick();
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals("kayaks", started.getStringExtra("amenity_id"));
        assertEquals("kayak-1", started.getStringExtra("amenity_non_calendar_sub_item_id"));
        DetailsNonCalendarAmenityActivity details = (DetailsNonCalendarAmenityActivity) Phone.open(started);
        assertEquals("Kayak 1", ((Toolbar) details.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(details.getString(R.string.common_available), ((TextView) details.findViewById(R.id.tvStatus)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.btnBookNow).getVisibility());
    }
}

/*
 * Drives the manual add-guest screen against a back end that each test starts. Filling the form
 * and tapping Next must open the confirm screen, and Confirm must then open the schedule screen
 * for a guest the server now holds. A blank first name must stop the flow and flag the field. Each
 * test logs in during setUp, which clears the screens the login opened, so started-activity checks
 * see only what the test itself caused.
 */
package com.garlero.riseliving.ui.resident.visitors;

import static com.garlero.riseliving.ui.resident.visitors.VisitorsTestSetup.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;


import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.visitors.addGuestManually.AddGuestManuallyActivity;
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity;
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity;
import com.google.gson.JsonObject;

import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AddGuestManuallyActivityTest {

    private VisitorsTestSetup app;
    private Application application;

    @Before
    public void setUp() throws Exception {
        // The flag true sets the user up as a resident rather than desk staff. logIn returns the
        // application whose started-activity queue the assertions read.
        app = new VisitorsTestSetup("resident-1", true);
        application = app.logIn();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so it is stopped here after every test.
        app.server.stop();
    }

    /**
     * Builds and sets up a fresh screen, fills the two names given plus a fixed email and phone,
     * then taps Next. Any screen it starts is left queued for the caller to read, and the screen
     * is returned so its fields can be checked.
     */
    private AddGuestManuallyActivity fill(String firstName, String lastName) {
        AddGuestManuallyActivity activity = Robolectric.buildActivity(AddGuestManuallyActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.etFirstName)).setText(firstName);
        ((EditText) activity.findViewById(R.id.etLastName)).setText(lastName);
        ((EditText) activity.findViewById(R.id.etEmailName)).setText("bob@example.com");
        ((EditText) activity.findViewById(R.id.etPhoneNumber)).setText("6502530000");
        activity.findViewById(R.id.tvNext).performClick();
        return activity;
    }

    @Test
    public void aGuestAddedByHandIsConfirmedThenTheirPassIsScheduled() throws Exception {
        fill("Bob", "Stone");
        // Next only queues the confirm screen's intent. The confirm screen is built from that same
        // intent so it receives the extras the add screen passed.
        Intent confirm = shadowOf(application).getNextStartedActivity();
        assertEquals(ConfirmGuestDetailsActivity.class.getName(), confirm.getComponent().getClassName());

        ConfirmGuestDetailsActivity activity = Robolectric.buildActivity(ConfirmGuestDetailsActivity.class, confirm).setup().get();
        activity.findViewById(R.id.tvConfirm).performClick();

        Intent[] schedule = new Intent[1];
        // Confirm goes through a network call answered off the main thread, so the next started
        // activity is polled. The one-element array lets the lambda hand back the intent it found.
        waitFor("the schedule screen opens", () -> (schedule[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(GuestDetailsScheduleActivity.class.getName(), schedule[0].getComponent().getClassName());
        // The service_id extra carries the guest id the server assigned. Reading the server's
        // record shows the typed fields, not just the navigation, went through.
        JsonObject guest = app.server.visitors.guest(schedule[0].getStringExtra("service_id"));
        assertEquals("Bob", guest.get("firstname").getAsString());
        assertEquals("bob@example.com", guest.get("email").getAsString());
    }

    @Test
    public void aGuestWithoutAFirstNameGoesNoFurther() {
        AddGuestManuallyActivity activity = fill("", "Stone");

        // With an empty first name, Next must start nothing and leave an error on the field
        // instead.
        assertNull(shadowOf(application).getNextStartedActivity());
        assertNotNull(((EditText) activity.findViewById(R.id.etFirstName)).getError());
    }
}

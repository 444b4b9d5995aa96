/*
 * Exercises the resident elevator screen against an AppServer stub seeded with ten floors, one
 * call terminal on floor 1 and two cars. The open helper logs in and reaches the ElevatorFragment
 * either from the host's elevator entry or through HelloActivity handling an NFC link. It then
 * waits until the floors have loaded. One test calls a car from the fragment and follows the
 * success dialog into the recent-calls list. Another sends a same-floor call straight through
 * SchindlerViewModel, and a third checks the presence timer's 30-second timeout on the main
 * looper.
 */
package com.garlero.riseliving.ui.resident.schindler;

import static com.garlero.riseliving.ui.common.doorAccess.DoorAccessTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.resident.schindler.CallElevatorRequest;
import com.garlero.riseliving.models.resident.schindler.CallElevatorResponse;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.hello.HelloActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.schindler.viewmodel.SchindlerViewModel;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

/* The elevator screen loads the user's floors from the server, calls an elevator and shows the car assigned. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ElevatorTest {

    /**
     * Started in setUp and stopped in tearDown, so each test gets its own seeded floors, cars and
     * user.
     */
    AppServer server;

    /** Floors 1-10, the call terminal at floor 1, car A at floor 10 and car B at floor 3; the resident may go anywhere. */
    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // Floor ids f1 to f10 carry their level as both name and number, and resident-1 is allowed
        // on each of them.
        for (int level = 1; level <= 10; level++) {
            server.elevators.addFloor("f" + level, String.valueOf(level), level);
            server.elevators.allow("resident-1", "f" + level);
        }
        server.elevators.addTerminal("t1", "f1");
        // Car A waits at f10 and car B at f3, so from the terminal on f1, B is 2 floors away and A
        // is 9.
        server.elevators.addCar("A", "f10");
        server.elevators.addCar("B", "f3");
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("resident-1", "ann@harbor.example", "secret1", "Ann", "Lee", 4, "p1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The resident logs in through Welcome and opens the host's elevator entry, or Hello with the NFC tag of a call terminal. */
    ElevatorFragment open(String terminalTapped) throws Exception {
        PlainLogin.INSTANCE.logIn(server, "ann@harbor.example", "secret1");
        if (terminalTapped == null) {
            PlainLogin.INSTANCE.openEntry(R.string.elevator_access);
        } else {
            // With a terminal id, the app is entered through a VIEW intent on the NFC elevator
            // path for that terminal; Hello must finish, and the activity it started is opened in
            // its place.
            Activity hello = Phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company-one.example/nfc/elevator/" + terminalTapped),
                    ApplicationProvider.getApplicationContext(), HelloActivity.class));
            waitFor("Hello hands the tap on", hello::isFinishing);
            Phone.open(Phone.started(hello));
        }
        // Whichever route was taken, the elevator screen is expected to be the current fragment on
        // the back stack.
        ElevatorFragment fragment = (ElevatorFragment) HandleBackStack.getCurrentFragment();
        // A max value of 9 on the going-to picker marks the floor list as loaded from the server.
        waitFor("the floors are loaded", () -> fragment.getFragmentCallElevatorBinding().mvpGoingTo.getMaxValue() == 9);
        return fragment;
    }

    static String text(Fragment dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void anElevatorCalledFromFloor1To7ComesWithTheNearestCar() throws Exception {
        ElevatorFragment fragment = open(null);

        // the user picks floor 7 in the floor list (f2..f10) and calls
        new ElevatorFragmentUpdateOnGoingToFloorResponseClosure3x1(fragment).onSetValue("7", 6);
        // The call goes from terminal t1 on f1; the answer is expected to name car B, the nearer
        // one, and the server then has B at f7.
        fragment.getFragmentCallElevatorBinding().tvCallElevator.performClick();
        waitFor("the call is answered", () -> fragment.getChildFragmentManager().findFragmentByTag("ElevatorSuccessFragment") != null);
        Fragment success = fragment.getChildFragmentManager().findFragmentByTag("ElevatorSuccessFragment");
        assertEquals("Elevator B is on its way.", text(success, R.id.tvMessage));
        assertEquals("1 → 7", text(success, R.id.tvFloors));
        assertEquals("f7", server.elevators.carFloor("B"));

        // once confirmed, the call is among the recent ones
        success.requireView().findViewById(R.id.tvOk).performClick();
        // The recent list is checked only after OK closes the success dialog, and it must then
        // hold exactly this one call and be visible.
        waitFor("the recent call is shown", () -> fragment.getRecentElevatorAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, fragment.getFragmentCallElevatorBinding().rvRecentElevatorView.getVisibility());
    }

    @Test
    public void aCallToTheFloorTheUserIsOnIsRefused() throws Exception {
        PlainLogin.INSTANCE.logIn(server, "ann@harbor.example", "secret1");
        CallElevatorRequest request = new CallElevatorRequest();
        request.setTerminalId("t1");
        request.setFloorId("f1");
        // Calls the view model directly, with no screen, asking for f1 from the terminal that is
        // itself on f1.
        LiveData<CallElevatorResponse> answer = new SchindlerViewModel().callElevatorRequest(request);

        waitFor("the call is answered", () -> answer.getValue() != null);
        assertEquals("You are already on this floor.", answer.getValue().getErrorMessage());
        // A refused call leaves no call recorded on the server.
        assertTrue(server.elevators.calls().isEmpty());
    }

    @Test
    public void anNfcTapOnASiteThatNeedsPresenceTimesOutAfter30Seconds() throws Exception {
        // With this feature on resident-1, the screen opened by the NFC tap is expected to show
        // its pbTimer.
        server.auth.addFeature("resident-1", "feature-1", "schindler_physical_presence");
        ElevatorFragment fragment = open("t1");
        assertEquals(View.VISIBLE, fragment.getFragmentCallElevatorBinding().pbTimer.getVisibility());

        // Time is advanced on the paused main looper: after 20 seconds no timeout sheet is shown,
        // and after 11 more, 31 in all, it is, with no call made meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertNull(fragment.getChildFragmentManager().findFragmentByTag("timeOutBottomSheet"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(fragment.getChildFragmentManager().findFragmentByTag("timeOutBottomSheet") != null);
        assertTrue(server.elevators.calls().isEmpty());
    }
}

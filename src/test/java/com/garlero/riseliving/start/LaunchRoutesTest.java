/*
 * Robolectric tests of where the app goes on start. setUp starts a local AppServer, seeds one
 * property with two users and puts StandInApp into its new-install state; storedSession then gives
 * StandInApp a signed-in session, so a launch takes the signed-in route through HelloActivity
 * instead of the welcome screen. Each test starts the launcher through Phone, follows the intents
 * it starts and checks the screen reached, the dialogs shown or the calls the server recorded;
 * tearDown stops the server after every test.
 */
package com.garlero.riseliving.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlero.riseliving.BuildConfig;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment;
import com.garlero.riseliving.ui.common.hello.HelloActivity;
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.schindler.ElevatorFragment;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.server.AppServer;

/** The routes of the app's start, from the launcher's tap: new install, resident, staff, update required. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LaunchRoutesTest {

    /**
     * A new server is made for each test, so seeded users, versions, elevators and doors do not
     * carry over between tests.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        // The 4 and 3 match the user types storedSession gives u1 and u2 in the tests.
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1");
        // Without a stored session this leaves the launcher on the new-install route, which
        // aNewInstallOpensTheWelcomeScreen checks.
        StandInApp.newInstall(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void storedSession(String userId, String userType, String name) {
        // The second argument is 60 × 60 × 1000 = 3,600,000 ms, one hour; the type and name stored
        // beside the session drive the route and the greeting.
        StandInApp.session = server.signIn(userId, 60 * 60 * 1000L);
        StandInApp.userType = userType;
        StandInApp.userName = name;
    }

    /** Taps the app icon and follows the launcher to the hello screen, which opens the next screen once it may. */
    private Intent landingAfterHello() throws Exception {
        // With a stored session the launcher must start HelloActivity first; this assert fails
        // early if a route skips it.
        Intent hello = Phone.started(Phone.launch());
        assertEquals(HelloActivity.class.getName(), hello.getComponent().getClassName());
        Activity screen = Phone.open(hello);
        // Hello finishing is the sign it has started the next screen, which Phone.started then
        // reads.
        assertTrue(Phone.waitFor(screen::isFinishing));
        return Phone.started(screen);
    }

    @Test
    public void aNewInstallOpensTheWelcomeScreen() throws Exception {
        // With no session the launcher goes straight to the welcome screen, without Hello.
        Intent next = Phone.started(Phone.launch());

        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        Activity welcome = Phone.open(next);
        assertEquals(welcome.getString(R.string.user_welcome_login),
                ((TextView) welcome.findViewById(R.id.btnLogin)).getText().toString());
    }

    @Test
    public void aStoredResidentSessionGreetsTheResidentThenOpensTheResidentHost() throws Exception {
        storedSession("u1", "4", "Alex Morgan");

        Intent hello = Phone.started(Phone.launch());
        HelloActivity screen = (HelloActivity) Phone.open(hello);
        // Hello greets by the stored name; endsWith leaves any greeting text before the name free.
        assertTrue(((TextView) screen.findViewById(R.id.tvName)).getText().toString().endsWith("Alex Morgan"));
        assertTrue(Phone.waitFor(screen::isFinishing));

        assertEquals(ResidentHostActivity.class.getName(), Phone.started(screen).getComponent().getClassName());
    }

    @Test
    public void aStoredStaffSessionOpensTheStaffHost() throws Exception {
        storedSession("u2", "3", "Sam Lee");

        assertEquals(StaffHostActivity.class.getName(), landingAfterHello().getComponent().getClassName());
    }

    /** The phone is turned while the staff host shows a screen: the host made anew shows its first menu, alone. */
    @Test
    public void aStaffHostMadeAnewOpensItsFirstMenuAgain() throws Exception {
        storedSession("u2", "3", "Sam Lee");
        // The host is built from the intent Hello started, and the profile menu is opened before
        // the phone turns.
        ActivityController<StaffHostActivity> host = Robolectric.buildActivity(StaffHostActivity.class, landingAfterHello()).setup();
        PlainLogin.tapEntry(host.get(), R.string.menu_profile);

        host.recreate();
        Phone.pass(0);

        // After recreate the host is back on the assignments list, not the profile opened before,
        // and visibleIn proves no old fragment still shows under it.
        assertTrue(HandleBackStack.getCurrentFragment() instanceof AssignmentsListFragment);
        assertEquals(List.of(HandleBackStack.getCurrentFragment()), visibleIn(host.get()));
        // The menu still works on the new host: the profile becomes current and again the only
        // visible fragment.
        PlainLogin.tapEntry(host.get(), R.string.menu_profile);
        assertTrue(HandleBackStack.getCurrentFragment() instanceof UserProfileFragment);
        assertEquals(List.of(HandleBackStack.getCurrentFragment()), visibleIn(host.get()));
    }

    /**
     * Counts only fragments in the main container that are not hidden; more than one means screens
     * shown over each other.
     */
    private static List<Fragment> visibleIn(StaffHostActivity host) {
        return host.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getId() == R.id.fragmentContainer && !f.isHidden()).collect(Collectors.toList());
    }

    @Test
    public void anUpdateRequiredByTheServerStopsAtTheUpdateDialog() throws Exception {
        // As this test and the next read it, the first number is the version the server requires
        // and the second the newest; both one above this build makes the update required.
        server.setAppVersions(BuildConfig.VERSION_CODE + 1, BuildConfig.VERSION_CODE + 1, "Please update to go on.",
                "market://details?id=com.garlero.esrt");
        storedSession("u1", "4", "Alex Morgan");

        Activity hello = Phone.open(Phone.started(Phone.launch()));
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Time passes with the dialog up to show that a required update does not move on by
        // itself: the dialog stays, Hello stays open and nothing is started.
        Phone.pass(1500);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Please update to go on.", org.robolectric.Shadows.shadowOf(dialog).getMessage().toString());
        assertFalse(hello.isFinishing());
        assertNull(Phone.started(hello));
    }

    @Test
    public void anOptionalUpdateCanBePutOffToGoOnToTheHost() throws Exception {
        // Only the newest version is above this build, so the update is optional and the dialog
        // can be put off.
        server.setAppVersions(0, BuildConfig.VERSION_CODE + 1, "A new version is out.", "market://details?id=com.garlero.esrt");
        storedSession("u1", "4", "Alex Morgan");
        Activity hello = Phone.open(Phone.started(Phone.launch()));
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));

        // The negative button puts the update off; only then does Hello finish and open the
        // resident host.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        assertTrue(Phone.waitFor(hello::isFinishing));
        assertEquals(ResidentHostActivity.class.getName(), Phone.started(hello).getComponent().getClassName());
    }

    /** A resident taps the NFC tag of an elevator's call terminal at floor 1: the elevator screen opens there and calls. */
    @Test
    public void anElevatorNfcTagOpensTheElevatorScreenAtItsTerminal() throws Exception {
        // Terminal t1 stands on floor f1 (level 1), car A waits there, and u1 may ride from f1 to
        // f7.
        server.elevators.addFloor("f1", "1", 1);
        server.elevators.addFloor("f7", "7", 7);
        server.elevators.addTerminal("t1", "f1");
        server.elevators.addCar("A", "f1");
        server.elevators.allow("u1", "f1", "f7");
        storedSession("u1", "4", "Alex Morgan");

        // The tag's link goes straight to Hello, not through the launcher.
        Activity hello = Phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company-one.example/nfc/elevator/t1"),
                androidx.test.core.app.ApplicationProvider.getApplicationContext(), HelloActivity.class));
        assertTrue(Phone.waitFor(hello::isFinishing));
        ResidentHostActivity host = (ResidentHostActivity) Phone.open(Phone.started(hello));
        // Waits until the elevator screen is current and its destination picker holds 1, then
        // checks that the current-floor picker is disabled.
        assertTrue(Phone.waitFor(() -> host.getCurrentVisibleFragment() instanceof ElevatorFragment
                && ((ElevatorFragment) host.getCurrentVisibleFragment()).getFragmentCallElevatorBinding().mvpGoingTo.getValue() == 1));

        ElevatorFragment elevator = (ElevatorFragment) host.getCurrentVisibleFragment();
        assertFalse(elevator.getFragmentCallElevatorBinding().mvpCurrentFloor.isEnabled());
        elevator.getFragmentCallElevatorBinding().tvCallElevator.performClick();
        assertTrue(Phone.waitFor(() -> !server.elevators.calls().isEmpty()));
        // The one recorded call names user u1, terminal t1, floor f7 and car A.
        assertEquals("u1:t1:f7:A:true", server.elevators.calls().get(0));
    }

    /** A resident taps a door's NFC tag: that door opens through the door-access call of an NFC scan. */
    @Test
    public void aDoorNfcTagOpensThatDoor() throws Exception {
        server.doorAccess.addDoor("d1", "Lobby", 1, true, "u1");
        storedSession("u1", "4", "Alex Morgan");

        Activity hello = Phone.open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company-one.example/nfc/dooraccess/d1"),
                androidx.test.core.app.ApplicationProvider.getApplicationContext(), HelloActivity.class));
        assertTrue(Phone.waitFor(hello::isFinishing));
        ResidentHostActivity host = (ResidentHostActivity) Phone.open(Phone.started(hello));

        // The door opens with no tap on any screen: the test waits on the server's record of the
        // opening, and the host shows no elevator screen.
        assertTrue(Phone.waitFor(() -> server.doorAccess.openings().contains("u1:d1:9")));
        assertFalse(host.getCurrentVisibleFragment() instanceof ElevatorFragment);
    }

    /** A second link reaches Hello in the background: back in front, with the home check passed, Hello opens that link. */
    @Test
    public void aSecondLinkToTheOpenHelloIsTheOneItOpens() throws Exception {
        storedSession("u1", "4", "Alex Morgan");
        ActivityController<HelloActivity> hello;
        // Hello is built with the first link and paused inside the lock, so it is already in the
        // background when the server may answer.
        synchronized (server) { // the home check answers only once Hello is in the background
            hello = Robolectric.buildActivity(HelloActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company-one.example/news/1"),
                    androidx.test.core.app.ApplicationProvider.getApplicationContext(), HelloActivity.class)).setup().pause();
        }
        // Gives the home check time to answer while Hello is paused.
        Phone.pass(1000);
        // The second link arrives as a new intent before Hello is resumed.
        hello.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.company-one.example/news/2"),
                androidx.test.core.app.ApplicationProvider.getApplicationContext(), HelloActivity.class)).resume();

        assertTrue(Phone.waitFor(hello.get()::isFinishing));
        // The host is started with the second link's path, not the first.
        assertEquals("/news/2", Phone.started(hello.get()).getData().getPath());
        assertEquals(ResidentHostActivity.class.getName(), Phone.started(hello.get()).getComponent().getClassName());
    }
}

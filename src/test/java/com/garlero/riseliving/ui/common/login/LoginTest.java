package com.garlero.riseliving.ui.common.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.ui.common.beacon.RiseBeaconService;
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessActivity;
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessFragment;
import com.garlero.riseliving.ui.common.doorAccess.DoorAccessTest;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.hello.HelloActivity;
import com.garlero.riseliving.ui.common.intro.IntroSliderActivity;
import com.garlero.riseliving.ui.common.login.view.LoginFragment;
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment;
import com.garlero.riseliving.ui.common.userProfile.UserProfileFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.resident.community.unitresident.ResidentByUnitFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity;
import com.google.android.material.snackbar.Snackbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stubs.server.AppServer;

/** Login from the welcome screen, with e-mail and password or through Auth0, against the stand-in back end, and what the login brings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = {ShadowFirebaseInstanceId.class,
        Auth0StandIn.ShadowWebSignIn.class, Auth0StandIn.ShadowUserInfo.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LoginTest {

    private AppServer server;
    private WelcomeActivity welcome;
    private LoginFragment login;

    @Before
    public void setUp() throws Exception {
        // The server is started before it is seeded, and it is seeded before the app launches, so
        // the first login already sees these records.
        server = new AppServer().start();
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUser("u1", "alex@harbor.example", "secret1", "Alex", "Morgan", 4, "p1");
        server.auth.addUser("u2", "sam@harbor.example", "secret2", "Sam", "Lee", 3, "p1");
        StandInApp.newInstall(server);
        // Phone.started takes the intent the launched activity fired, and openLogin opens that
        // intent as the welcome screen; the cast there fails if the launch leads anywhere else.
        openLogin(Phone.started(Phone.launch()));
    }

    private void openLogin(android.content.Intent welcomeIntent) throws Exception {
        welcome = (WelcomeActivity) Phone.open(welcomeIntent);
        welcome.findViewById(R.id.btnLogin).performClick();
        // Runs the queued fragment transaction, so findFragmentById returns the login fragment
        // instead of null.
        Phone.pass(0);
        login = (LoginFragment) welcome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Logs the staff member in and follows the hello screen to the staff host, on the host menu's entry. */
    private StaffHostActivity logInToStaffMenu(int entry) throws Exception {
        logIn("sam@harbor.example", "secret2");
        // Each screen finishes and then starts the next one, so the test waits for isFinishing
        // before reading the intent it started.
        assertTrue(Phone.waitFor(welcome::isFinishing));
        Activity hello = Phone.open(Phone.started(welcome));
        assertTrue(Phone.waitFor(hello::isFinishing));
        StaffHostActivity host = (StaffHostActivity) Phone.open(Phone.started(hello));
        // Picks the host menu entry by its label's string resource.
        PlainLogin.tapEntry(host, entry);
        return host;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void type(int field, String text) {
        ((EditText) login.requireView().findViewById(field)).setText(text);
        login.requireView().findViewById(field).clearFocus();
    }

    private void tapLogin() throws InterruptedException {
        login.requireView().findViewById(R.id.btnLogin).performClick();
        // Lets work posted by the click run before the caller inspects the view.
        Phone.pass(0);
    }

    /** Enters the e-mail, continues (the server says the e-mail has no Auth0), enters the password and logs in. */
    private void logIn(String email, String password) throws InterruptedException {
        type(R.id.etEmail, email);
        tapLogin();
        // The password panel is revealed only after the server answers the e-mail step, hence the
        // wait rather than a direct check.
        assertTrue(Phone.waitFor(() -> login.requireView().findViewById(R.id.clPassword).getVisibility() == View.VISIBLE));
        type(R.id.etPassword, password);
        tapLogin();
    }

    private String message() {
        Snackbar snackbar = login.getSnackbar();
        // Returns null when no snackbar has been shown, so the waitFor lambdas that compare with
        // equals stay false instead of throwing.
        return snackbar == null ? null
                : ((TextView) snackbar.getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void aResidentLogsInThenSeesTheIntroductionWithTheSessionStored() throws Exception {
        // Extra fields are added to the server's user record before login, because the login
        // response is what carries them into the store.
        server.auth.userByEmail("alex@harbor.example").addProperty("is_tenant_admin", true);
        server.auth.userByEmail("alex@harbor.example").addProperty("dallanex_user_guid", "guid-u1");
        logIn("alex@harbor.example", "secret1");

        assertTrue(Phone.waitFor(welcome::isFinishing));
        assertEquals(IntroSliderActivity.class.getName(), Phone.started(welcome).getComponent().getClassName());
        assertTrue(App.dataManager.isActive());
        assertEquals("Alex Morgan", App.dataManager.getUserName());
        assertEquals("p1", App.dataManager.getPropertyId());
        // The Firebase shadow's token was sent to the server during login and recorded there under
        // the user's id.
        assertEquals(ShadowFirebaseInstanceId.TOKEN, server.auth.deviceTokens.get("u1"));
        // what the visitor screens and the Dallanex registration read comes from the login
        assertTrue(App.dataManager.isTenantAdmin());
        assertEquals("guid-u1", App.dataManager.getDallanexUserGUID());
        // Comparing with Boolean.FALSE rather than asserting false makes the check fail if the
        // getter returns null.
        assertEquals(Boolean.FALSE, App.dataManager.isPermissionToEnterVisitor());
    }

    @Test
    public void aStaffMemberLogsInToTheHelloScreen() throws Exception {
        logIn("sam@harbor.example", "secret2");

        assertTrue(Phone.waitFor(welcome::isFinishing));
        assertEquals(HelloActivity.class.getName(), Phone.started(welcome).getComponent().getClassName());
        // The user type is stored as the string "3", not as a number.
        assertEquals("3", App.dataManager.getUserType());
    }

    @Test
    public void theProfileShowsTheQrCodeOfTheFeatureTheLoginSent() throws Exception {
        // The feature has to exist before login because it arrives with the login response.
        server.auth.addFeature("u2", "qrrsvt", "qrrsvt");
        logInToStaffMenu(R.string.menu_profile);

        UserProfileFragment profile = (UserProfileFragment) HandleBackStack.getCurrentFragment();
        assertEquals(View.VISIBLE, profile.binding.ivQRCode.getVisibility());
        // The expanded QR image is set asynchronously, so it is polled for rather than checked
        // once.
        assertTrue(Phone.waitFor(() -> profile.binding.ivExpandedQRCode.getDrawable() != null));
    }

    @Test
    public void aPasswordChangedInTheProfileLogsInAndTheOldOneIsRefused() throws Exception {
        StaffHostActivity host = logInToStaffMenu(R.string.menu_profile);
        ((UserProfileFragment) HandleBackStack.getCurrentFragment()).binding.tvEditProfile.performClick();
        // Each tap queues a fragment transaction; pass(0) commits it before getCurrentFragment is
        // read.
        Phone.pass(0);
        ((EditProfileFragment) HandleBackStack.getCurrentFragment()).binding.tvChangePassword.performClick();
        Phone.pass(0);
        View change = HandleBackStack.getCurrentFragment().requireView();
        ((EditText) change.findViewById(R.id.etOldPassword)).setText("secret2");
        ((EditText) change.findViewById(R.id.etNewPassword)).setText("better-secret");
        ((EditText) change.findViewById(R.id.etConfirmPassword)).setText("better-secret");
        change.findViewById(R.id.tvSavePassword).performClick();
        // Waits until the server has stored the new password before logging out and back in.
        assertTrue(Phone.waitFor(() -> server.profile.passwordIs("u2", "better-secret")));

        // Opens the welcome screen from the staff host with a plain intent rather than relaunching
        // the app.
        openLogin(new android.content.Intent(host, WelcomeActivity.class));
        logIn("sam@harbor.example", "secret2");
        // The old password gets the server's refusal message while the password panel stays open,
        // so only the password is retyped before logging in again.
        assertTrue(Phone.waitFor(() -> "The e-mail or password is incorrect.".equals(message())));
        type(R.id.etPassword, "better-secret");
        tapLogin();
        assertTrue(Phone.waitFor(welcome::isFinishing));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheUserOut() throws Exception {
        logIn("alex@harbor.example", "wrong-password");

        assertTrue(Phone.waitFor(() -> "The e-mail or password is incorrect.".equals(message())));
        assertFalse(welcome.isFinishing());
        // assertNotEquals against TRUE accepts both false and an unset null.
        assertNotEquals(Boolean.TRUE, App.dataManager.isActive());
    }

    @Test
    public void anEmptyEmailIsNotSent() throws Exception {
        tapLogin();

        // The validator snackbar is checked with no wait, which shows an empty e-mail is rejected
        // locally without a round trip.
        assertEquals(welcome.getString(R.string.common_field_validator), message());
        // Advances 300 ms of looper time so any delayed reveal would already have happened; the
        // panel staying GONE shows nothing was sent.
        Phone.pass(300);
        assertEquals(View.GONE, login.requireView().findViewById(R.id.clPassword).getVisibility());
    }

    @Test
    public void forgotPasswordSendsTheResetRequestForTheEnteredEmail() throws Exception {
        type(R.id.etEmail, "alex@harbor.example");
        login.requireView().findViewById(R.id.tvForgotPassword).performClick();

        // The forgot-password activity is started with the typed e-mail, which is why its field
        // comes prefilled.
        Activity forgot = Phone.open(Phone.started(welcome));
        assertEquals("alex@harbor.example", ((EditText) forgot.findViewById(R.id.etEmail)).getText().toString());
        forgot.findViewById(R.id.btnSend).performClick();
        assertTrue(Phone.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        // Exactly one reset request, for the typed e-mail, reached the server.
        assertEquals(List.of("alex@harbor.example"), server.auth.resetRequests);
    }

    @Test
    public void anAuth0UserSignsInThroughAuth0WithoutAPassword() throws Exception {
        server.auth.addUser("u3", "kim@harbor.example", "not-used", "Kim", "Reyes", 4, "p1");
        // Marks this e-mail as an Auth0 account on the server, with a client id and an API base,
        // so the e-mail step hands off to web sign-in and the shadow signs the user in.
        server.auth.useAuth0("kim@harbor.example", "client-1", "https://api.harbor.example/");

        type(R.id.etEmail, "kim@harbor.example");
        // A single tap is enough: the password panel never appears on the Auth0 path.
        tapLogin();

        assertTrue(Phone.waitFor(welcome::isFinishing));
        assertEquals(IntroSliderActivity.class.getName(), Phone.started(welcome).getComponent().getClassName());
        assertEquals("Kim Reyes", App.dataManager.getUserName());
        assertTrue(App.dataManager.isLoggedInViaAuth0());
        assertEquals("client-1", App.dataManager.getAuth0ClientId());
    }

    /** The property's beacon setting comes with the login: a door that needs its beacon opens once the beacon is ranged. */
    @Test
    public void aBeaconDoorOpensAfterTheLoginOnceItsBeaconIsRanged() throws Exception {
        // The beacon flag is set on the property before login, since the login response is what
        // delivers it.
        server.auth.property("p1").addProperty("is_beacon_enable", true);
        server.doorAccess.addDoor("d3", "Pool", 1, false, "u1");
        server.doorAccess.addBeacon("d3", DoorAccessTest.BEACON_UUID, 1, 2);
        logIn("alex@harbor.example", "secret1");
        assertTrue(Phone.waitFor(() -> Boolean.TRUE.equals(App.dataManager.isBeaconEnable())));

        // Bluetooth is switched on in the shadow adapter so the door screen can range beacons.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        DoorAccessActivity doorAccess = (DoorAccessActivity) Phone.open(new Intent(welcome, DoorAccessActivity.class));
        assertTrue(Phone.waitFor(() -> !DoorAccessTest.fragments(doorAccess).isEmpty()
                && DoorAccessTest.fragments(doorAccess).get(0).getDoorAccessAdapter().getItemCount() == 1));
        DoorAccessFragment doors = DoorAccessTest.fragments(doorAccess).get(0);
        // The beacon door's slider stays disabled until its beacon has been ranged.
        assertFalse(DoorAccessTest.row(doors, "Pool").findViewById(R.id.sliderButton).isEnabled());

        // Creating the service registers its range notifiers; the loop then feeds each registered
        // notifier a beacon with the same three identifiers the door was given, standing in for a
        // real scan.
        RiseBeaconService service = Robolectric.buildService(RiseBeaconService.class).create().get();
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(App.context).getRangingNotifiers()) {
            notifier.didRangeBeaconsInRegion(List.of(DoorAccessTest.beacon(DoorAccessTest.BEACON_UUID, 1, 2)),
                    new Region("rise_beacons", null, null, null));
        }
        assertTrue(Phone.waitFor(() -> DoorAccessTest.row(doors, "Pool").findViewById(R.id.sliderButton).isEnabled()));
        DoorAccessTest.swipe(DoorAccessTest.row(doors, "Pool"));
        // The server records each opening as a colon-joined string that starts with the user id
        // and door id.
        assertTrue(Phone.waitFor(() -> server.doorAccess.openings().contains("u1:d3:14")));
        // Destroys the service so its ranging does not carry into later tests.
        service.onDestroy();
    }

    /** The login keeps the resident's unit: "My unit" lists the residents living there. */
    @Test
    public void myUnitListsTheResidentsOfTheUnitTheLoginNames() throws Exception {
        // The unit id and display name go on the server's user record before login; the unit-12
        // community entry is the only other resident who should be listed.
        server.auth.userByEmail("alex@harbor.example").addProperty("units_id", "unit-12");
        server.auth.userByEmail("alex@harbor.example").addProperty("user_display_name", "Alex Morgan");
        server.community.addUser("r-2", "Zoe Park", "4", "unit-12");
        // A resident in another unit, used to show that the list is filtered by the login's unit.
        server.community.addUser("r-4", "Nina Cho", "4", "unit-7");
        logIn("alex@harbor.example", "secret1");
        assertTrue(Phone.waitFor(welcome::isFinishing));

        ResidentHostActivity host = (ResidentHostActivity) Phone.open(new Intent(welcome, ResidentHostActivity.class));
        PlainLogin.tapEntry(host, R.string.community_menu_unit_residents);
        assertTrue(Phone.waitFor(() -> host.findViewById(R.id.tvTenantCount) != null
                && ((TextView) host.findViewById(R.id.tvTenantCount)).getText().length() > 0));
        // Two people: the logged-in resident plus the other unit-12 resident, with the unit-7
        // resident left out.
        assertEquals("2 people", ((TextView) host.findViewById(R.id.tvTenantCount)).getText().toString());
        List<String> names = new java.util.ArrayList<>();
        ((ResidentByUnitFragment) host.getCurrentVisibleFragment()).getResidentList().forEach(user -> names.add(user.getUserDisplayName()));
        // The logged-in resident is listed first, ahead of the community resident of the same
        // unit.
        assertEquals(List.of("Alex Morgan", "Zoe Park"), names);
    }
}

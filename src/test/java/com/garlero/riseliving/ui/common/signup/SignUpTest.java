/*
 * Tests for sign-up from the welcome screen, run against an AppServer that setUp starts and hands
 * to StandInApp.newInstall before any screen opens. The shadows replace Auth0 web sign-in,
 * sign-out and user info with Auth0StandIn, whose sign-up page the tests fill in advance with
 * fillSignUpPage. The Firebase shadow supplies the push token. Each test seeds properties, units
 * and users in server.auth, opens sign-up through the phone's launcher, and then checks the dialog
 * or snackbar that is shown, along with the user record the server stored.
 */
package com.garlero.riseliving.ui.common.signup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.Auth0StandIn;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.signupStepOne.view.SignUpStepOneFragment;
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.AppServer;

/** Sign-up from the welcome screen: step one picks the property and unit, step two registers the resident. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = {Auth0StandIn.ShadowWebSignIn.class, Auth0StandIn.ShadowUserInfo.class,
        Auth0StandIn.ShadowWebSignOut.class, ShadowFirebaseInstanceId.class})
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SignUpTest {

    // Each test starts its own server.
    private AppServer server;
    // Assigned in openSignUp; shown() and the login steps read it, so openSignUp must run first.
    private WelcomeActivity welcome;

    @Before
    public void setUp() throws Exception {
        server = new AppServer().start();
        StandInApp.newInstall(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    // Step one and step two replace each other in fragmentContainer, so this is called again after
    // each navigation instead of keeping an old fragment reference.
    private Fragment shown() {
        return welcome.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    private void openSignUp() throws Exception {
        // The activity reached from the launcher must be WelcomeActivity, or the cast fails.
        welcome = (WelcomeActivity) Phone.open(Phone.started(Phone.launch()));
        welcome.findViewById(R.id.tvSignUp).performClick();
        // Runs the work queued by the click, so step one is in the container before the caller
        // reads it.
        Phone.pass(0);
    }

    /** Picks the unit from the suggestions of the unit field. */
    private void pickUnit(String unitNumber) throws InterruptedException {
        AutoCompleteTextView unit = shown().requireView().findViewById(R.id.etUnitNumber);
        // The unit suggestions load from the server, so this waits until at least one exists; a
        // timeout fails the assertion here.
        assertTrue(Phone.waitFor(() -> unit.getAdapter() != null && unit.getAdapter().getCount() > 0));
        unit.setText(unitNumber);
        // Calls the listener directly with position 0 and a null parent and view. The fragment
        // must resolve the pick without them, and the first test expects "102" to end up as
        // unit-102.
        unit.getOnItemClickListener().onItemClick(null, null, 0, 0);
    }

    @Test
    public void aResidentPicksTheirUnitThenRegisters() throws Exception {
        server.auth.addProperty("p1", "Harbor View", true, null);
        server.auth.addUnit("p1", "unit-101", "101");
        server.auth.addUnit("p1", "unit-102", "102");
        openSignUp();

        pickUnit("102");
        shown().requireView().findViewById(R.id.btnNext).performClick();
        Phone.pass(0);
        // After Next, the container must hold step two.
        Fragment stepTwo = shown();
        assertTrue(stepTwo instanceof SignUpStepTwoFragment);
        ((EditText) stepTwo.requireView().findViewById(R.id.etFirstName)).setText("Jo");
        ((EditText) stepTwo.requireView().findViewById(R.id.etLastName)).setText("Park");
        ((EditText) stepTwo.requireView().findViewById(R.id.etEmail)).setText("jo@harbor.example");
        ((EditText) stepTwo.requireView().findViewById(R.id.etPassword)).setText("secret3");
        stepTwo.requireView().findViewById(R.id.btnSignUp).performClick();

        // The confirmation is an AppCompat dialog. Once it appears, the stored user must be linked
        // to the picked property and unit.
        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        JsonObject user = server.auth.userByEmail("jo@harbor.example");
        assertEquals("p1", user.get("property_id").getAsString());
        assertEquals("unit-102", user.get("units_id").getAsString());
    }

    @Test
    public void aResidentOfAnAuth0PropertySignsUpThroughAuth0() throws Exception {
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUnit("p1", "unit-101", "101");
        // Makes property p1 sign up through Auth0 with client id client-2, which the login at the
        // end of this test is expected to use.
        server.auth.setAuth0SignUp("p1", "client-2", "https://api.harbor.example/");
        server.auth.addUser("u2", "ray@harbor.example", "secret2", "Ray", "Lee", 4, "p1");
        // The page is filled before Next, because Next is what starts the Auth0 sign-up here.
        Auth0StandIn.fillSignUpPage("Kim", "Ray", "ray@harbor.example");
        openSignUp();

        pickUnit("101");
        shown().requireView().findViewById(R.id.btnNext).performClick();
        // an e-mail in use is refused; Sign up starts the Auth0 sign-up again
        assertTrue(Phone.waitFor(() -> shown() instanceof SignUpStepTwoFragment
                && ((SignUpStepTwoFragment) shown()).getSnackbar() != null));
        assertEquals("An account already uses this e-mail.", ((TextView) ((SignUpStepTwoFragment) shown()).getSnackbar()
                .getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        // The page is filled again with a new e-mail before Sign up restarts the Auth0 flow.
        Auth0StandIn.fillSignUpPage("Kim", "Ray", "kim@harbor.example");
        shown().requireView().findViewById(R.id.btnSignUp).performClick();

        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog));
        assertEquals("Your account is ready. You can log in now.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        JsonObject user = server.auth.userByEmail("kim@harbor.example");
        assertEquals("p1", user.get("property_id").getAsString());
        assertEquals("unit-101", user.get("units_id").getAsString());

        // she logs in with her e-mail alone, through the property's Auth0 application
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.pass(0);
        welcome.findViewById(R.id.btnLogin).performClick();
        Phone.pass(0);
        EditText email = shown().requireView().findViewById(R.id.etEmail);
        email.setText("kim@harbor.example");
        email.clearFocus();
        shown().requireView().findViewById(R.id.btnLogin).performClick();
        // Login succeeds once the welcome activity finishes. The session must then be marked as
        // Auth0 and use the property's client id rather than another one.
        assertTrue(Phone.waitFor(welcome::isFinishing));
        assertTrue(App.dataManager.isLoggedInViaAuth0());
        assertEquals("client-2", App.dataManager.getAuth0ClientId());
    }

    @Test
    public void aPropertyClosedToSignUpShowsItsManagersMessage() throws Exception {
        // p2 is the only property and is closed to sign-up. Its message must appear in a framework
        // AlertDialog as soon as sign-up opens, with no further tap.
        server.auth.addProperty("p2", "Elm Court", false, "Ask the front desk for your invitation.");
        openSignUp();

        assertTrue(Phone.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Ask the front desk for your invitation.", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void nextWithoutAUnitIsRefused() throws Exception {
        server.auth.addProperty("p1", "Harbor View", false, null);
        server.auth.addUnit("p1", "unit-101", "101");
        openSignUp();
        AutoCompleteTextView unit = shown().requireView().findViewById(R.id.etUnitNumber);
        // Waits only for the adapter to exist, not for suggestions, because the typed "999"
        // matches no unit.
        assertTrue(Phone.waitFor(() -> unit.getAdapter() != null));

        unit.setText("999");
        shown().requireView().findViewById(R.id.btnNext).performClick();
        // The refusal keeps step one in the container, so the cast below succeeds only if Next did
        // not move on.
        Phone.pass(0);

        SignUpStepOneFragment stepOne = (SignUpStepOneFragment) shown();
        assertEquals("Please pick a valid Unit.", ((TextView) stepOne.getSnackbar().getView()
                .findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
    }
}

/*
 * Exercises the edit-profile screen end to end against a stub server. Each test gets a fresh
 * server wrapped in ProfileScreens, and open() logs in and navigates to the screen. The test then
 * edits fields on the fragment's binding, taps save, and waits until App.dataManager shows the
 * change before reading the server's stored user record through serverField. An e-mail change goes
 * through a password dialog, which the tests reach as Robolectric's latest AlertDialog. The
 * fragment field is set only by open(), so every test calls it before touching the form.
 */
package com.garlero.riseliving.ui.common.editProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;


/* The edit-profile screen shows the user logged in, sends the changes to the server and stores what the server then holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class EditProfileFragmentTest {

    /**
     * Rebuilt in setUp for each test, so the server state and host activity never carry over
     * between tests.
     */
    private ProfileScreens screens;
    /**
     * Null until open() runs; open() assigns it and also returns it.
     */
    private EditProfileFragment fragment;

    @Before
    public void setUp() throws Exception {
        // A new started server per test keeps one test's saved profile from showing up in the next
        // test's assertions.
        screens = new ProfileScreens(new stubs.server.AppServer().start());
    }

    /** The resident logs in through Welcome and opens Edit profile from their profile. */
    private EditProfileFragment open() throws Exception {
        screens.logIn();
        // The click only queues the navigation; idle() runs it, so getCurrentFragment sees the
        // edit screen rather than the profile.
        screens.host.findViewById(R.id.tvEditProfile).performClick();
        ProfileScreens.idle();
        // The cast throws if anything other than the edit screen is on top, so broken navigation
        // fails here instead of in a later assertion.
        return fragment = (EditProfileFragment) HandleBackStack.getCurrentFragment();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed or not, so the server started in setUp is always stopped.
        screens.stop();
    }

    private String serverField(String name) {
        // Reads the server's stored JSON for the fixed test user; a field missing from the record
        // makes get return null, and getAsString then throws rather than returning null.
        return screens.server.profile.user(ProfileScreens.USER_ID).get(name).getAsString();
    }

    @Test
    public void aNewFirstNameAndPhoneAreSavedAndStored() throws Exception {
        open();
        // Checks the prefilled value first, so the later server assertion proves the value
        // actually changed.
        assertEquals("Ana", fragment.binding.etFirstName.getText().toString());
        fragment.binding.etFirstName.setText("Anna");
        fragment.binding.etPhoneNumber.setText("5559876543");

        fragment.binding.tvSaveProfile.performClick();

        // Waits on the local store rather than the server: the store is written only after the
        // save round trip, so once it holds the new name the server record can be read without a
        // race.
        screens.waitFor(() -> "Anna".equals(App.dataManager.getFirstName()));
        assertEquals("Anna", serverField("firstname"));
        assertEquals("5559876543", serverField("phone_no"));
        assertEquals("5559876543", App.dataManager.getUserPhone());
    }

    @Test
    public void aNewEmailWithAWrongPasswordIsRefused() throws Exception {
        open();
        fragment.binding.etEmail.setText("ana.lopez@example.com");
        fragment.binding.tvSaveProfile.performClick();
        // Lets the save click show the password dialog before getLatestAlertDialog looks for it.
        ProfileScreens.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) confirm.findViewById(R.id.etPasswordConfirm)).setText("wrong-pass");

        confirm.findViewById(R.id.btnSubmit).performClick();

        // waitForAlert yields the text of the alert that follows the confirm dialog; the server's
        // e-mail staying unchanged shows that the refusal happened before anything was stored.
        assertEquals("The password is incorrect.", ProfileScreens.waitForAlert(confirm));
        assertEquals("ana@example.com", serverField("email"));
    }

    @Test
    public void aNewEmailWithThePasswordIsSaved() throws Exception {
        open();
        // Guards the contrast with the last test, where the same field must be disabled.
        assertTrue(fragment.binding.etEmail.isEnabled());
        fragment.binding.etEmail.setText("ana.lopez@example.com");
        fragment.binding.tvSaveProfile.performClick();
        ProfileScreens.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) confirm.findViewById(R.id.etPasswordConfirm)).setText("secret-pass");

        confirm.findViewById(R.id.btnSubmit).performClick();

        screens.waitFor(() -> "ana.lopez@example.com".equals(App.dataManager.getUserEmail()));
        assertEquals("ana.lopez@example.com", serverField("email"));
    }

    @Test
    public void anEmptyFirstNameIsNotSent() throws Exception {
        open();
        // Two spaces are treated as empty, so validation blocks the save just as it would for
        // blank text.
        fragment.binding.etFirstName.setText("  ");

        fragment.binding.tvSaveProfile.performClick();
        ProfileScreens.idle();

        // Comparing against null when no snackbar exists makes the assertion fail with a message
        // rather than a NullPointerException.
        assertEquals(fragment.getString(R.string.common_firstname_validation), fragment.getSnackbar() == null ? null
                : ((TextView) fragment.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("Ana", serverField("firstname"));
    }

    @Test
    public void aPictureFromTheGalleryIsSentWithTheProfile() throws Exception {
        open();
        // Writes a real 40×40 PNG into the app cache, so the picked URI points at a file the save
        // can read and upload.
        File picture = new File(App.context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.binding.ivEditProfilePicture.performClick();
        ProfileScreens.idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvCameraRoll).performClick();
        ProfileScreens.idle();
        // Robolectric records the picker intent instead of launching it; receiveResult then hands
        // back the file URI as if the user had chosen it.
        Intent pick = shadowOf(screens.host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screens.host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ProfileScreens.idle();

        fragment.binding.tvSaveProfile.performClick();

        // The avatar appears in the local store only after the save completes, which is the point
        // at which the server's stored bytes are checked.
        screens.waitFor(() -> App.dataManager.getAvatar() != null);
        assertTrue(screens.server.profile.avatar(ProfileScreens.USER_ID).length > 0);
    }

    @Test
    public void anIntegratedPropertyLocksTheDetailsOfAResidentOutsideTheDefaultUnit() throws Exception {
        // The flags are set on the server records before open(), because the login is what carries
        // them to the app.
        screens.server.auth.property(ProfileScreens.PROPERTY_ID).addProperty("is_user_integrated_property", true);
        JsonObject unit = new JsonObject();
        unit.addProperty("is_default_unit", false);
        screens.server.auth.userByEmail("ana@example.com").add("unit", unit);

        EditProfileFragment locked = open();

        assertFalse(locked.binding.etEmail.isEnabled());
        assertFalse(locked.binding.etPhoneNumber.isEnabled());
        assertFalse(locked.binding.etFirstName.isEnabled());
    }
}

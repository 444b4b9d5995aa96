/*
 * Opens edit profile, follows its change-password link and fills the form that comes up on top of
 * the back stack. One test checks the server ends up holding the new password. The other checks
 * that a wrong current password brings an alert and leaves the old password, secret-pass, in
 * place.
 */
package com.garlero.riseliving.ui.common.changePassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.common.editProfile.EditProfileFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* Change password, opened from edit profile: the server takes the new password only with the current one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class ChangePasswordFragmentTest {

    private ProfileScreens screens;
    private View view;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
        EditProfileFragment editProfile = screens.open(EditProfileFragment.Companion.newInstance(new Bundle()));
        editProfile.binding.tvChangePassword.performClick();
        // Runs the pending navigation so the current fragment is the password form, whose view the
        // tests fill.
        ProfileScreens.idle();
        view = HandleBackStack.getCurrentFragment().getView();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /**
     * The confirmation always repeats the new password, so the current password is the only input
     * that differs between the two tests.
     */
    private void change(String current, String newPassword) {
        ((EditText) view.findViewById(R.id.etOldPassword)).setText(current);
        ((EditText) view.findViewById(R.id.etNewPassword)).setText(newPassword);
        ((EditText) view.findViewById(R.id.etConfirmPassword)).setText(newPassword);
        view.findViewById(R.id.tvSavePassword).performClick();
    }

    @Test
    public void theNewPasswordIsSet() throws Exception {
        change("secret-pass", "better-secret");

        // Passes once the server stores the new password for the profile user.
        screens.waitFor(() -> screens.server.profile.passwordIs(ProfileScreens.USER_ID, "better-secret"));
    }

    @Test
    public void aWrongCurrentPasswordIsRefused() throws Exception {
        change("not-my-pass", "better-secret");

        assertEquals("The current password is incorrect.", ProfileScreens.waitForAlert(null));
        assertTrue(screens.server.profile.passwordIs(ProfileScreens.USER_ID, "secret-pass"));
    }
}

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
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.property.PropertyData;
import com.garlero.riseliving.models.common.user.UsersData;
import com.garlero.riseliving.ui.common.ProfileScreens;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;


/* The edit-profile screen shows the stored user, sends the changes to the server and stores what the server then holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class EditProfileFragmentTest {

    private ProfileScreens screens;
    private EditProfileFragment fragment;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
        fragment = screens.open(EditProfileFragment.Companion.newInstance(new Bundle()));
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    private String serverField(String name) {
        return screens.server.profile.user(ProfileScreens.USER_ID).get(name).getAsString();
    }

    @Test
    public void aNewFirstNameAndPhoneAreSavedAndStored() throws Exception {
        assertEquals("Ana", fragment.binding.etFirstName.getText().toString());
        fragment.binding.etFirstName.setText("Anna");
        fragment.binding.etPhoneNumber.setText("5559876543");

        fragment.binding.tvSaveProfile.performClick();

        screens.waitFor(() -> "Anna".equals(App.dataManager.getFirstName()));
        assertEquals("Anna", serverField("firstname"));
        assertEquals("5559876543", serverField("phone_no"));
        assertEquals("5559876543", App.dataManager.getUserPhone());
    }

    @Test
    public void aNewEmailWithAWrongPasswordIsRefused() throws Exception {
        fragment.binding.etEmail.setText("ana.lopez@example.com");
        fragment.binding.tvSaveProfile.performClick();
        ProfileScreens.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) confirm.findViewById(R.id.etPasswordConfirm)).setText("wrong-pass");

        confirm.findViewById(R.id.btnSubmit).performClick();

        assertEquals("The password is incorrect.", ProfileScreens.waitForAlert(confirm));
        assertEquals("ana@example.com", serverField("email"));
    }

    @Test
    public void aNewEmailWithThePasswordIsSaved() throws Exception {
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
        fragment.binding.etFirstName.setText("  ");

        fragment.binding.tvSaveProfile.performClick();
        ProfileScreens.idle();

        assertEquals(fragment.getString(R.string.common_firstname_validation), fragment.getSnackbar() == null ? null
                : ((TextView) fragment.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text)).getText().toString());
        assertEquals("Ana", serverField("firstname"));
    }

    @Test
    public void aPictureFromTheGalleryIsSentWithTheProfile() throws Exception {
        File picture = new File(App.context.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        fragment.binding.ivEditProfilePicture.performClick();
        ProfileScreens.idle();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tvCameraRoll).performClick();
        ProfileScreens.idle();
        Intent pick = shadowOf(screens.host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screens.host).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ProfileScreens.idle();

        fragment.binding.tvSaveProfile.performClick();

        screens.waitFor(() -> App.dataManager.getAvatar() != null);
        assertTrue(screens.server.profile.avatar(ProfileScreens.USER_ID).length > 0);
    }

    @Test
    public void anIntegratedPropertyLocksTheDetailsOfAResidentOutsideTheDefaultUnit() {
        // The in-memory database lives as long as the test JVM: change the stored records and restore them after.
        if (App.dbHelper.getValidateSettingPropertyData() == null) {
            App.dbHelper.saveObjectToDB(new PropertyData());
        }
        if (App.dbHelper.getUserData() == null) {
            App.dbHelper.saveObjectToDB(new UsersData());
        }
        PropertyData property = App.dbHelper.getValidateSettingPropertyData();
        UsersData user = App.dbHelper.getUserData();
        UsersData.UnitData unit = new UsersData.UnitData();
        unit.setDefaultUnit(false);
        property.setUserIntegratedProperty(true);
        user.setUnit(unit);
        try {
            EditProfileFragment locked = screens.open(EditProfileFragment.Companion.newInstance(new Bundle()));

            assertFalse(locked.binding.etEmail.isEnabled());
            assertFalse(locked.binding.etPhoneNumber.isEnabled());
            assertFalse(locked.binding.etFirstName.isEnabled());
            assertTrue(fragment.binding.etEmail.isEnabled());
        } finally {
            property.setUserIntegratedProperty(null);
            user.setUnit(null);
        }
    }
}

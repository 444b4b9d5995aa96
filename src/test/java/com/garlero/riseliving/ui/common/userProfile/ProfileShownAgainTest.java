/*
 * Checks that the profile screen does not repeat a one-time alert when the user leaves for Work
 * orders and comes back, and that sign-out still works after that switch. ProfileScreens wraps a
 * started AppServer, logs in and exposes the host activity. setUp builds and logs in a new one for
 * each test, and tearDown stops it.
 */
package com.garlero.riseliving.ui.common.userProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.ProfileScreens;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ProfileShownAgainTest {

    private ProfileScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens(new stubs.server.AppServer().start());
        screens.logIn();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** Work orders, then Profile again, from the host's menu. */
    private void awayAndBack() {
        // Each tap is followed by idle so the menu's fragment transaction has finished before the
        // next tap.
        for (int title : new int[] {R.string.workorder_menu, R.string.menu_profile}) {
            PlainLogin.tapEntry(screens.host, title);
            ProfileScreens.idle();
        }
    }

    @Test
    public void aPinResetsMessageIsNotShownAgain() throws Exception {
        View profile = HandleBackStack.getCurrentFragment().requireView();
        // The reset-pin link becomes visible only after the profile has loaded, so the test waits
        // for it before clicking.
        ProfileScreens.waitFor(() -> profile.findViewById(R.id.tvResetPinCode).getVisibility() == View.VISIBLE);
        profile.findViewById(R.id.tvResetPinCode).performClick();
        assertEquals(screens.host.getString(R.string.common_pin_reset_successful), ProfileScreens.waitForAlert(null));
        AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();

        awayAndBack();
        awayAndBack();

        // A new alert on either return would replace the latest one, so the same instance shows
        // the message was not shown again.
        assertSame(message, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void signingOutAfterAMenuSwitchEndsTheSession() throws Exception {
        awayAndBack();
        RecyclerView rows = HandleBackStack.getCurrentFragment().requireView().findViewById(R.id.rvUserProfileOptions);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1000, 3000);
        // Position 5 is expected to be the sign-out row. Without the measure and layout above,
        // findViewHolderForAdapterPosition returns null.
        rows.findViewHolderForAdapterPosition(5).itemView.performClick();

        ProfileScreens.waitFor(() -> shadowOf(screens.host).peekNextStartedActivity() != null);
        assertEquals(WelcomeActivity.class.getName(), shadowOf(screens.host).getNextStartedActivity().getComponent().getClassName());
        // isActive may end up false or null after sign-out, so the check only rules out TRUE.
        assertNotEquals(Boolean.TRUE, App.dataManager.isActive());
    }
}

/*
 * Checks the About screen: it opens the fragment in a ProfileScreens host, reads the version line,
 * then clicks the privacy row and inspects the intent the host recorded.
 */
package com.garlero.riseliving.ui.common.aboutApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.ProfileScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/* About shows the app's version and opens the privacy policy. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class AboutAppFragmentTest {

    private ProfileScreens screens;

    @Before
    public void setUp() throws Exception {
        // Each test gets a new ProfileScreens, and tearDown stops it, so no state carries into the
        // next test.
        screens = new ProfileScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void versionAndPrivacyPolicy() {
        AboutAppFragment fragment = screens.open(AboutAppFragment.Companion.newInstance(new Bundle()));
        assertEquals("App version v22.08.100", ((TextView) fragment.getView().findViewById(R.id.tvVersion)).getText().toString());

        fragment.getView().findViewById(R.id.clPrivacy).performClick();

        // Robolectric records activities started from the host instead of launching them. The next
        // recorded one is the intent the privacy click produced: a view action on the policy
        // address.
        Intent opened = shadowOf(screens.host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://www.company.example/privacy", opened.getDataString());
    }
}

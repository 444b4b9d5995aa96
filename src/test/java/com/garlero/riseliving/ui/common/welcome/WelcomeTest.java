/*
 * Checks the hidden way to change the server address from the welcome screen: five clicks on the
 * logo open SelectBaseUrlActivity, four open nothing. setUp starts a new AppServer, hands it to
 * StandInApp.newInstall and launches the app down to the welcome activity. Each test clicks the
 * logo through tapLogo and reads the result off that activity, and tearDown stops the server.
 */
package com.garlero.riseliving.ui.common.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;

import com.garlero.riseliving.R;
import com.garlero.riseliving.start.Phone;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity;
import com.garlero.riseliving.ui.util.data.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

/** The welcome screen's hidden server switch. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WelcomeTest {

    private AppServer server;
    private Activity welcome;

    @Before
    public void setUp() throws Exception {
        // A new server for each test; tearDown stops it again.
        server = new AppServer().start();
        StandInApp.newInstall(server);
        // The launch's started activity is opened and kept as the screen both tests click on.
        welcome = Phone.open(Phone.started(Phone.launch()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks the logo view the given number of times in a row; zero or a negative count clicks
     * nothing.
     */
    private void tapLogo(int times) {
        for (int i = 0; i < times; i++) {
            welcome.findViewById(R.id.ivLogo).performClick();
        }
    }

    @Test
    public void fiveTapsOnTheLogoOpenTheServerSwitchWhichKeepsTheNewAddress() throws Exception {
        tapLogo(5);

        // The fifth click should have started a new activity from welcome; opening it gives the
        // server switch screen.
        Activity serverSwitch = Phone.open(Phone.started(welcome));
        assertEquals(SelectBaseUrlActivity.class, serverSwitch.getClass());
        ((EditText) serverSwitch.findViewById(R.id.etBaseUrl)).setText("http://127.0.0.1:8099");
        serverSwitch.findViewById(R.id.btnSave).performClick();
        // A DataManager over the "loginData" preferences lets the test read back the address the
        // screen saved.
        DataManager settings = new DataManager(welcome.getSharedPreferences("loginData", Context.MODE_PRIVATE));
        assertEquals("http://127.0.0.1:8099/", settings.getBaseUrl());
    }

    @Test
    public void fourTapsOpenNothing() {
        tapLogo(4);

        // Four clicks are one short of five, so welcome has started nothing and Phone.started
        // gives null.
        assertNull(Phone.started(welcome));
    }
}

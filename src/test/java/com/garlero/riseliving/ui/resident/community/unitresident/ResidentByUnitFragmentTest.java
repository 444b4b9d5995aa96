/*
 * Checks the resident's My Unit screen against an AppServer. setUp adds two units and places the
 * signed-in resident in one of them. Each test adds users to units, logs in through PlainLogin,
 * opens the unit-residents menu entry and waits for the server's answer to appear on screen. The
 * first test checks which users are counted and in what order; the second moves the resident on
 * the server after login, leaving the unit the app asks about with no one in it.
 */
package com.garlero.riseliving.ui.resident.community.unitresident;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.community.SignedInServer;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ResidentByUnitFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInServer.withResident();
        server.auth.addUnit("property-1", "unit-12", "12");
        server.auth.addUnit("property-1", "unit-7", "7");
        // The resident, whom withResident creates with the value 4, is placed in unit-12 before
        // any login.
        server.auth.setUnit(SignedInServer.USER_ID, "unit-12");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The resident's plain login, then "My unit" from the resident's menu. */
    private ResidentHostActivity openMyUnit() {
        PlainLogin.INSTANCE.logIn(server, SignedInServer.EMAIL, SignedInServer.PASSWORD);
        return (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(R.string.community_menu_unit_residents);
    }

    @Test
    public void theResidentsOfMyUnitAreListedByName() throws Exception {
        // These users differ by unit and by the value 4 or 3; only the two unit-12 users with 4
        // join the resident in the list.
        server.community.addUser("r-2", "Zoe Park", "4", "unit-12");
        server.community.addUser("r-3", "adam Lee", "4", "unit-12");
        server.community.addUser("r-4", "Nina Cho", "4", "unit-7");
        server.community.addUser("s-1", "Sam Staff", "3", "unit-12");

        ResidentHostActivity host = openMyUnit();
        TextView count = host.findViewById(R.id.tvTenantCount);
        // The count text fills only when the answer arrives, so a non-empty count marks that the
        // load is done.
        SignedInServer.waitFor(() -> count.getText().length() > 0);

        RecyclerView list = host.findViewById(R.id.rvUnitTenant);
        // Laid out by hand so the RecyclerView makes its rows; a height of 2000 fits all three.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Three people: the two added users plus the signed-in resident, leaving out the unit-7
        // user and the one with 3.
        assertEquals("3 people", count.getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // The order ignores case: the lower-case name comes first, before the capitalised ones.
        assertEquals("adam Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Mia Ross", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Zoe Park", ((TextView) list.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        assertEquals("My Unit", ((TextView) host.findViewById(R.id.tvMyTenant)).getText().toString());
    }

    @Test
    public void anEmptyUnitSaysSo() throws Exception {
        server.community.addUser("r-4", "Nina Cho", "4", "unit-7");
        // Logs in first so the app takes unit-12 from the login before the server moves the
        // resident.
        PlainLogin.INSTANCE.logIn(server, SignedInServer.EMAIL, SignedInServer.PASSWORD);
        // the property manager moves the resident to unit 7: the unit the app knows from the login is empty now
        server.auth.setUnit(SignedInServer.USER_ID, "unit-7");

        ResidentHostActivity host = (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(R.string.community_menu_unit_residents);
        TextView noResults = host.findViewById(R.id.tvNoResults);
        // The no-results text shows only after the unit's answer, so it marks that the load is
        // done.
        SignedInServer.waitFor(() -> noResults.getVisibility() == View.VISIBLE);

        // An empty answer hides both the list and the count rather than leaving them blank.
        assertEquals(View.GONE, host.findViewById(R.id.rvUnitTenant).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.tvTenantCount).getVisibility());
    }
}

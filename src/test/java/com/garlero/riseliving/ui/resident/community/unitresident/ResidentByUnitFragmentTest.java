package com.garlero.riseliving.ui.resident.community.unitresident;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.resident.community.SignedInServer;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class ResidentByUnitFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInServer.start();
        App.dataManager.setUnitsId("unit-12");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens "My unit" from the resident's menu. */
    private static ResidentHostActivity openMyUnit() {
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        LinearLayout menu = host.findViewById(R.id.bottomMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = (TextView) menu.getChildAt(i);
            if (entry.getText().toString().equals(host.getString(R.string.community_menu_unit_residents))) {
                entry.performClick();
            }
        }
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        return host;
    }

    @Test
    public void theResidentsOfMyUnitAreListedByName() throws Exception {
        server.community.addUser("r-2", "Zoe Park", "4", "unit-12");
        server.community.addUser("r-3", "adam Lee", "4", "unit-12");
        server.community.addUser("r-4", "Nina Cho", "4", "unit-7");
        server.community.addUser("s-1", "Sam Staff", "3", "unit-12");

        ResidentHostActivity host = openMyUnit();
        TextView count = host.findViewById(R.id.tvTenantCount);
        SignedInServer.waitFor(() -> count.getText().length() > 0);

        RecyclerView list = host.findViewById(R.id.rvUnitTenant);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        assertEquals("2 people", count.getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("adam Lee", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals("Zoe Park", ((TextView) list.getChildAt(1).findViewById(R.id.tvName)).getText().toString());
        assertEquals("My Unit", ((TextView) host.findViewById(R.id.tvMyTenant)).getText().toString());
    }

    @Test
    public void anEmptyUnitSaysSo() throws Exception {
        App.dataManager.setUnitsId("unit-30");
        server.community.addUser("r-4", "Nina Cho", "4", "unit-7");

        ResidentHostActivity host = openMyUnit();
        TextView noResults = host.findViewById(R.id.tvNoResults);
        SignedInServer.waitFor(() -> noResults.getVisibility() == View.VISIBLE);

        assertEquals(View.GONE, host.findViewById(R.id.rvUnitTenant).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.tvTenantCount).getVisibility());
    }
}

/*
 * Opens the notifications screen through a plain login and the host's Notifications entry, then
 * inspects the RecyclerView rows, each a pair of title and section label. The server user gets
 * features for the categories under test. The first test shows a listed notice is marked read on
 * the server. The second shows that scrolling to the end loads the next page, and that picking a
 * category in the spinner reloads only that category.
 */
package com.garlero.riseliving.ui.resident.notifications.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.resident.community.SignedInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import stubs.server.AppServer;

/** The notifications screen (the resident's Notifications entry) lists the user's notifications with their sections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class NotificationsFragmentTest {

    /**
     * Category ids on the server; the features below are added under the same ids.
     */
    private static final String PACKAGES = "5629c3cc3949c780667d5c5a";
    private static final String EVENTS = "5b4dbdb17db7d2467366a86f";
    private static final String VISITORS = "5629c38a3949c780667d5c59";
    private static final String USER_ID = SignedInServer.USER_ID;

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // A server with the resident ready. Each test adds features and notices before logging in,
        // so the first load sees them.
        server = SignedInServer.withResident();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The resident's plain login, then the host's Notifications entry. */
    private Activity openNotifications() {
        PlainLogin.INSTANCE.logIn(server, SignedInServer.EMAIL, SignedInServer.PASSWORD);
        return PlainLogin.INSTANCE.openEntry(R.string.community_menu_notifications);
    }

    @Test
    public void theUsersNotificationsAreListedAndMarkedRead() throws Exception {
        // The feature gives the user the packages category, whose label the row must show.
        server.auth.addFeature(USER_ID, PACKAGES, "packages");
        server.community.addNotification(USER_ID, "A parcel is waiting", PACKAGES);

        Activity host = openNotifications();
        RecyclerView list = host.findViewById(R.id.rvList);
        // The list fills after the asynchronous load; exactly one row is expected.
        SignedInServer.waitFor(() -> list.getAdapter().getItemCount() == 1);
        kotlin.Pair<String, String> row = ((CommunityRowAdapter) list.getAdapter()).getRows().get(0);
        assertEquals("A parcel is waiting", row.getFirst());
        assertEquals(host.getString(R.string.packages), row.getSecond());
        // After the list was shown, the server counts no unread notices for the user.
        assertEquals(0, server.community.unreadNotifications(USER_ID));
    }

    @Test
    public void theListLoadsTheNextPageAtItsEndAndShowsTheCategoryPicked() throws Exception {
        server.auth.addFeature(USER_ID, PACKAGES, "packages");
        server.auth.addFeature(USER_ID, EVENTS, "events");
        server.auth.addFeature(USER_ID, VISITORS, "visitors");
        String[] categories = {PACKAGES, EVENTS, VISITORS};
        // i % 3 picks the category: remainder 0 is packages, 1 is events and 2 is visitors. So
        // notice 1 is events and notice 3 is packages.
        for (int i = 1; i <= 26; i++) {
            server.community.addNotification(USER_ID, "Notice " + i, categories[i % 3]);
        }
        Activity host = openNotifications();
        RecyclerView list = host.findViewById(R.id.rvList);
        // The first page holds 20 of the 26.
        SignedInServer.waitFor(() -> list.getAdapter().getItemCount() == 20);

        // The list gets a fixed 1000 × 600 size and a layout, since an unmeasured RecyclerView
        // lays out no rows and cannot scroll.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 600);
        // Scrolling far past the end reaches the last row, which triggers loading the remaining 6.
        list.scrollBy(0, 100_000);
        SignedInServer.waitFor(() -> list.getAdapter().getItemCount() == 26);
        // Newest first, so the oldest, Notice 1, ends the list at position 25.
        assertEquals("Notice 1", ((CommunityRowAdapter) list.getAdapter()).getRows().get(25).getFirst());

        Spinner picker = host.findViewById(R.id.spCategory);
        // Four entries for the three features, and position 2 is events.
        assertEquals(4, picker.getAdapter().getCount());
        assertEquals(host.getString(R.string.events), picker.getAdapter().getItem(2));
        picker.setSelection(2);
        // The listener is called directly with position 2, so the category change is handled now
        // rather than depending on setSelection to dispatch it.
        picker.getOnItemSelectedListener().onItemSelected(picker, null, 2, 2);
        // of the 26 notices, the events: 1, 4, ... 25
        SignedInServer.waitFor(() -> list.getAdapter().getItemCount() == 9);
        // Every row left carries the events label.
        for (kotlin.Pair<String, String> row : ((CommunityRowAdapter) list.getAdapter()).getRows()) {
            assertEquals(host.getString(R.string.events), row.getSecond());
        }
    }
}

/*
 * Calls NotificationsRepository.getNotificationsListAll against a signed-in AppServer and reads
 * the LiveData page it returns. The first test stores a user in the Realm database, whose
 * categories limit which notifications come back and how each is labelled. The other tests page
 * through one category or cut the network. Together they show three things: the first page marks
 * its notifications read while page 2 leaves them unread, pages hold 20 with the newest first, and
 * a missing network gives a message and no data.
 */
package com.garlero.riseliving.ui.resident.notifications.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;

import androidx.lifecycle.LiveData;
import androidx.test.core.app.ApplicationProvider;

import com.garlero.riseliving.App;
import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.models.common.user.UsersData;
import com.garlero.riseliving.ui.resident.community.SignedInServer;
import com.garlero.riseliving.ui.resident.notifications.models.NotificationsRecentResponse;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class NotificationsRepositoryTest {

    /**
     * Category ids as the server holds them; the tests only compare them for equality.
     */
    private static final String EVENTS = "5b4dbdb17db7d2467366a86f";
    private static final String PACKAGES = "5629c3cc3949c780667d5c5a";
    private static final String VALET = "5629c4de3949c780667d5c5e";

    private AppServer server;
    private NotificationsRepository repository;

    @Before
    public void setUp() throws Exception {
        server = SignedInServer.start();
        // Built on the app's own API client and database helper, so it talks to the server started
        // just before.
        repository = new NotificationsRepository(ApplicationProvider.<Application>getApplicationContext(),
                App.serverResidentAPI, App.dbHelper);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A category with only its id set, enough to name it in the user's category list.
     */
    private static ServiceCategoryData category(String id) {
        ServiceCategoryData category = new ServiceCategoryData();
        category.setId(id);
        return category;
    }

    /**
     * Waits until the LiveData holds a value, set by either a success or an error, then returns
     * it.
     */
    private static NotificationsRecentResponse load(LiveData<NotificationsRecentResponse> page) throws Exception {
        SignedInServer.waitFor(() -> page.getValue() != null);
        return page.getValue();
    }

    @Test
    public void theFirstPageOfTheUsersFeaturesIsLabelledAndMarkedRead() throws Exception {
        // Removes any stored user first, so the one saved below is the only one and its categories
        // decide the result.
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(UsersData.class).findAll().deleteAllFromRealm());
        UsersData user = new UsersData();
        user.setId(SignedInServer.USER_ID);
        RealmList<ServiceCategoryData> categories = new RealmList<>();
        categories.add(category(EVENTS));
        categories.add(category(PACKAGES));
        user.setServiceCategoryDataList(categories);
        App.dbHelper.saveObjectToDB(user);
        server.community.addNotification(SignedInServer.USER_ID, "Pool party on Friday", EVENTS);
        server.community.addNotification(SignedInServer.USER_ID, "Your car is ready", VALET);
        server.community.addNotification(SignedInServer.USER_ID, "A parcel is waiting", PACKAGES);

        // Page 1 with no category filter leaves out the valet notice, since valet is not among the
        // user's categories. Two remain, newest first, each labelled with its section.
        NotificationsRecentResponse page = load(repository.getNotificationsListAll(1, null));

        assertNull(page.getErrorMessage());
        assertEquals(2, page.getData().size());
        assertEquals("A parcel is waiting", page.getData().get(0).getTitle());
        assertEquals("Packages", page.getData().get(0).getSection());
        assertEquals("Events", page.getData().get(1).getSection());
        // Only the two returned were marked read; the valet notice is still unread.
        assertEquals(1, server.community.unreadNotifications(SignedInServer.USER_ID));
    }

    @Test
    public void aLaterPageOfOneSectionLeavesThemUnread() throws Exception {
        // 21 notices make one full page of 20 plus one left over.
        for (int i = 0; i < 21; i++) {
            server.community.addNotification(SignedInServer.USER_ID, "Event " + i, EVENTS);
        }

        // Page 2 holds only the oldest, Event 0, because the newest come first. This later page
        // marks nothing read, so all 21 stay unread.
        NotificationsRecentResponse page = load(repository.getNotificationsListAll(2, EVENTS));

        assertEquals(1, page.getData().size());
        assertEquals("Event 0", page.getData().get(0).getTitle());
        assertEquals(21, server.community.unreadNotifications(SignedInServer.USER_ID));
    }

    @Test
    public void aCallWithoutNetworkGivesItsMessage() throws Exception {
        ConnectivityManager connectivity = ApplicationProvider.getApplicationContext().getSystemService(ConnectivityManager.class);
        // With no active network, the repository answers with its message and no data.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        NotificationsRecentResponse page = load(repository.getNotificationsListAll(1, EVENTS));

        assertNull(page.getData());
        assertEquals("Please check your internet connection and try again.", page.getErrorMessage());
    }
}

package com.garlero.riseliving.ui.resident.notifications.view;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.models.common.user.UsersData;
import com.garlero.riseliving.ui.common.community.CommunityRowAdapter;
import com.garlero.riseliving.ui.common.ProfileScreens;

import io.realm.RealmList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notifications screen (the resident's Notifications entry) lists the user's notifications with their sections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class NotificationsFragmentTest {

    private static final String PACKAGES = "5629c3cc3949c780667d5c5a";

    private ProfileScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    @Test
    public void theUsersNotificationsAreListedAndMarkedRead() throws Exception {
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(UsersData.class).findAll().deleteAllFromRealm());
        UsersData user = new UsersData();
        user.setId(ProfileScreens.USER_ID);
        ServiceCategoryData packages = new ServiceCategoryData();
        packages.setId(PACKAGES);
        user.setServiceCategoryDataList(new RealmList<>(packages));
        App.dbHelper.saveObjectToDB(user);
        screens.server.community.addNotification(ProfileScreens.USER_ID, "A parcel is waiting", PACKAGES);

        NotificationsFragment fragment = screens.open(NotificationsFragment.Companion.newInstance());
        RecyclerView list = fragment.requireView().findViewById(R.id.rvList);
        ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        kotlin.Pair<String, String> row = ((CommunityRowAdapter) list.getAdapter()).getRows().get(0);
        assertEquals("A parcel is waiting", row.getFirst());
        assertEquals(fragment.getString(R.string.packages), row.getSecond());
        assertEquals(0, screens.server.community.unreadNotifications(ProfileScreens.USER_ID));
    }
}

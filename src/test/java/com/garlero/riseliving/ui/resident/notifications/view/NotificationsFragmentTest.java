package com.garlero.riseliving.ui.resident.notifications.view;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The notifications screen (the resident's Notifications entry) lists the user's notifications with their sections. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ProfileScreens.TestApp.class)
public class NotificationsFragmentTest {

    private static final String PACKAGES = "5629c3cc3949c780667d5c5a";
    private static final String EVENTS = "5b4dbdb17db7d2467366a86f";
    private static final String VISITORS = "5629c38a3949c780667d5c59";

    private ProfileScreens screens;

    @Before
    public void setUp() throws Exception {
        screens = new ProfileScreens();
    }

    @After
    public void tearDown() {
        screens.stop();
    }

    /** The signed-in user as the login saves them, with the service categories they have. */
    private static void userWithCategories(String... ids) {
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(UsersData.class).findAll().deleteAllFromRealm());
        UsersData user = new UsersData();
        user.setId(ProfileScreens.USER_ID);
        RealmList<ServiceCategoryData> categories = new RealmList<>();
        for (String id : ids) {
            ServiceCategoryData category = new ServiceCategoryData();
            category.setId(id);
            categories.add(category);
        }
        user.setServiceCategoryDataList(categories);
        App.dbHelper.saveObjectToDB(user);
    }

    @Test
    public void theUsersNotificationsAreListedAndMarkedRead() throws Exception {
        userWithCategories(PACKAGES);
        screens.server.community.addNotification(ProfileScreens.USER_ID, "A parcel is waiting", PACKAGES);

        NotificationsFragment fragment = screens.open(NotificationsFragment.Companion.newInstance());
        RecyclerView list = fragment.requireView().findViewById(R.id.rvList);
        ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() == 1);
        kotlin.Pair<String, String> row = ((CommunityRowAdapter) list.getAdapter()).getRows().get(0);
        assertEquals("A parcel is waiting", row.getFirst());
        assertEquals(fragment.getString(R.string.packages), row.getSecond());
        assertEquals(0, screens.server.community.unreadNotifications(ProfileScreens.USER_ID));
    }

    @Test
    public void theListLoadsTheNextPageAtItsEndAndShowsTheCategoryPicked() throws Exception {
        userWithCategories(PACKAGES, EVENTS, VISITORS);
        String[] categories = {PACKAGES, EVENTS, VISITORS};
        for (int i = 1; i <= 26; i++) {
            screens.server.community.addNotification(ProfileScreens.USER_ID, "Notice " + i, categories[i % 3]);
        }
        screens.host = Robolectric.buildActivity(com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity.class).setup().get();
        LinearLayout menu = screens.host.findViewById(R.id.bottomMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (((TextView) menu.getChildAt(i)).getText().toString().equals(screens.host.getString(R.string.community_menu_notifications))) {
                menu.getChildAt(i).performClick();
            }
        }
        ProfileScreens.idle();
        RecyclerView list = screens.host.findViewById(R.id.rvList);
        ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() == 20);

        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(600, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 600);
        list.scrollBy(0, 100_000);
        ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() == 26);
        assertEquals("Notice 1", ((CommunityRowAdapter) list.getAdapter()).getRows().get(25).getFirst());

        Spinner picker = screens.host.findViewById(R.id.spCategory);
        assertEquals(4, picker.getAdapter().getCount());
        assertEquals(screens.host.getString(R.string.events), picker.getAdapter().getItem(2));
        picker.setSelection(2);
        picker.getOnItemSelectedListener().onItemSelected(picker, null, 2, 2);
        // of the 26 notices, the events: 1, 4, ... 25
        ProfileScreens.waitFor(() -> list.getAdapter().getItemCount() == 9);
        for (kotlin.Pair<String, String> row : ((CommunityRowAdapter) list.getAdapter()).getRows()) {
            assertEquals(screens.host.getString(R.string.events), row.getSecond());
        }
    }
}

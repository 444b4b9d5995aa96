package com.garlero.riseliving.ui.resident.community;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.ServiceCategoryData;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment;
import com.garlero.riseliving.ui.common.community.filter.viewmodel.EventFilterViewModel;
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.google.android.material.tabs.TabLayout;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class CommunityFragmentTest {

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = SignedInServer.start();
        App.dbHelper.mRealm.executeTransaction(realm -> realm.where(ServiceCategoryData.class).findAll().deleteAllFromRealm());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void feature(String id, String slug) {
        ServiceCategoryData feature = new ServiceCategoryData();
        feature.setId(id);
        feature.setSlug(slug);
        App.dbHelper.saveObjectToDB(feature);
    }

    private static ResidentHostActivity openCommunity() {
        ResidentHostActivity host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
        LinearLayout menu = host.findViewById(R.id.bottomMenu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            TextView entry = (TextView) menu.getChildAt(i);
            if (entry.getText().toString().equals(host.getString(R.string.community_menu_community))) {
                entry.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return host;
    }

    /** The tab of that class the community screen shows, once its list has loaded the given number of items. */
    private static <T extends Fragment> RecyclerView loadedList(ResidentHostActivity host, Class<T> tab, int count) throws Exception {
        RecyclerView[] list = new RecyclerView[1];
        SignedInServer.waitFor(() -> {
            for (Fragment child : host.getCurrentVisibleFragment().getChildFragmentManager().getFragments()) {
                if (tab.isInstance(child) && child.getView() != null) {
                    list[0] = child.getView().findViewById(R.id.rvList);
                    list[0].measure(0, 0);
                    list[0].layout(0, 0, 1000, 3000);
                    return list[0].getAdapter().getItemCount() == count && list[0].getChildCount() == count;
                }
            }
            return false;
        });
        return list[0];
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void theCommunityShowsTheNewsAndTheMarketplace() throws Exception {
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        feature("c-events", "events");
        server.community.addNewsPost("Lobby painting", "<p>The lobby is painted on <b>Monday</b>.</p>", "Front desk");
        server.community.addNewsPost("Pool opens", "The pool opens on Saturday.", "Ana Diaz");
        server.community.addMarketPlaceItem("Bike for sale", 15);

        ResidentHostActivity host = openCommunity();

        TabLayout tabs = host.findViewById(R.id.tlTabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Marketplace", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabTitle)).getText().toString());
        RecyclerView news = loadedList(host, NewsFeedListFragment.class, 2);
        assertEquals("Pool opens", title(news, 0));
        assertEquals("Ana Diaz", ((TextView) news.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("The lobby is painted on Monday.", ((TextView) news.getChildAt(1).findViewById(R.id.tvDescription)).getText().toString());
        RecyclerView market = loadedList(host, MarketPlaceListFragment.class, 1);
        assertEquals("Bike for sale", title(market, 0));
        assertEquals("$15.00", ((TextView) market.getChildAt(0).findViewById(R.id.tvSubtitle)).getText().toString());
    }

    @Test
    public void theEventsAreFilteredByTheDatesChosen() throws Exception {
        feature("c-events", "events");
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        server.community.addEvent("Rooftop movie night", "Roof deck", now.plus(7, ChronoUnit.DAYS).toString().replace("Z", ".000Z"));
        server.community.addEvent("Board meeting", "Club room", now.plus(21, ChronoUnit.DAYS).toString().replace("Z", ".000Z"));
        ResidentHostActivity host = openCommunity();
        assertEquals(View.GONE, host.findViewById(R.id.tlTabs).getVisibility());
        loadedList(host, EventListFragment.class, 2);

        // the range DateChooseFragment gives (its MaterialCalendarView 1.4.3 needs the pre-AndroidX support library)
        DateTimeFormatter server = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
        ArrayList<String> range = new ArrayList<>();
        range.add(server.format(LocalDate.now().plusDays(6).atStartOfDay(ZoneId.systemDefault())));
        range.add(server.format(LocalDate.now().plusDays(9).atStartOfDay(ZoneId.systemDefault()).minusNanos(1000000)));
        new ViewModelProvider(host).get(EventFilterViewModel.class).getMutableEventFilter().setValue(range);

        RecyclerView events = loadedList(host, EventListFragment.class, 1);
        assertEquals("Rooftop movie night", title(events, 0));
    }
}

/*
 * Drives the resident's Community screen end to end under Robolectric against an AppServer. Each
 * test seeds features, news posts, marketplace items or events on the server, logs in through
 * PlainLogin and opens the Community menu entry. It then taps toolbar icons, forms and rows, and
 * checks what the tab lists show. Server answers arrive on other threads, so every list check goes
 * through loadedList. That method lays the RecyclerView out and loops the main looper through
 * SignedInServer.waitFor until the wanted row count appears. Each test makes a new server in setUp
 * and stops it in tearDown, so seeded data never reaches another test.
 */
package com.garlero.riseliving.ui.resident.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garlero.riseliving.R;
import com.garlero.riseliving.di.module.NetworkModule;
import com.garlero.riseliving.network.notifications.FirebaseMessageListenerService;
import com.garlero.riseliving.start.PlainLogin;
import com.garlero.riseliving.start.StandInApp;
import com.garlero.riseliving.ui.common.community.marketplaces.AddMarketPlaceFragment;
import com.garlero.riseliving.ui.common.login.ShadowFirebaseInstanceId;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceListFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.AddNewsFeedFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedListFragment;
import com.garlero.riseliving.ui.common.events.list.view.DateChooseFragment;
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment;
import com.garlero.riseliving.ui.common.events.list.view.EventListFragment;
import com.garlero.riseliving.ui.resident.events.addEvent.NewEventActivity;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.lang.reflect.Method;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.DayOfWeek;
import java.time.temporal.TemporalAdjusters;
import java.time.format.DateTimeFormatter;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import android.app.Activity;
import android.content.Intent;

import stubs.server.AppServer;

/**
 * StandInApp serves as the application and the Firebase instance-id shadow is installed;
 * LazyApplication ON defers creating the application until a test first needs it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApp.class, shadows = ShadowFirebaseInstanceId.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CommunityFragmentTest {

    /** The property's time zone, whose noon is the day before in UTC (the days are picked in it, not the phone's). */
    private static final String ZONE = "Pacific/Auckland";

    /**
     * Every helper reads this field, so each test's seeding goes only to the server of that test.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // The property and resident exist but the app is not signed in yet; tests seed features
        // and data first and only then log in through openCommunity.
        server = SignedInServer.withResident();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Grants the resident a feature by id and slug. With all three slugs the screen has three
     * tabs, and with the events one alone it has no tab row.
     */
    private void feature(String id, String slug) {
        server.auth.addFeature(SignedInServer.USER_ID, id, slug);
    }

    /** The resident's plain login, then the host's Community entry. */
    private ResidentHostActivity openCommunity() {
        PlainLogin.INSTANCE.logIn(server, SignedInServer.EMAIL, SignedInServer.PASSWORD);
        return (ResidentHostActivity) PlainLogin.INSTANCE.openEntry(R.string.community_menu_community);
    }

    /** The tab of that class the community screen shows, once its list has loaded the given number of items. */
    private static <T extends Fragment> RecyclerView loadedList(ResidentHostActivity host, Class<T> tab, int count) throws Exception {
        // A one-slot array, because the lambda below cannot assign a local; it carries the list
        // found on the last poll back out.
        RecyclerView[] list = new RecyclerView[1];
        SignedInServer.waitFor(() -> {
            // Searches the child fragments of the host's visible fragment on each poll, because
            // tab fragments get their views only after the pager creates them; a tab without a
            // view yet is skipped.
            for (Fragment child : host.getCurrentVisibleFragment().getChildFragmentManager().getFragments()) {
                if (tab.isInstance(child) && child.getView() != null) {
                    list[0] = child.getView().findViewById(R.id.rvList);
                    // Measures and lays out on every poll because nothing draws under Robolectric,
                    // so the RecyclerView makes row views only when laid out; the 1000 by 3000 box
                    // fits every row these tests seed.
                    list[0].measure(0, 0);
                    list[0].layout(0, 0, 1000, 3000);
                    // Both counts must match: the adapter count shows the data arrived and the
                    // child count shows the rows exist for title() to read. With count 0 this
                    // waits for an emptied adapter, as after a filter with no match.
                    return list[0].getAdapter().getItemCount() == count && list[0].getChildCount() == count;
                }
            }
            // No matching tab has a view yet, so waitFor idles the looper and polls again until
            // its 10-second limit.
            return false;
        });
        return list[0];
    }

    private static String title(RecyclerView list, int row) {
        // Reads the title from the laid-out child at that index, which equals the adapter position
        // only because loadedList laid out every row from the top.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvTitle)).getText().toString();
    }

    @Test
    public void theCommunityShowsTheNewsAndTheMarketplace() throws Exception {
        // All three features give three tabs, and the assertion below expects Marketplace as the
        // second of them.
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        feature("c-events", "events");
        // The HTML body checks that the row shows the text with its markup removed.
        server.community.addNewsPost("Lobby painting", "<p>The lobby is painted on <b>Monday</b>.</p>", "Front desk");
        server.community.addNewsPost("Pool opens", "The pool opens on Saturday.", "Ana Diaz");
        server.community.addMarketPlaceItem("Bike for sale", 15);

        ResidentHostActivity host = openCommunity();

        TabLayout tabs = host.findViewById(R.id.tlTabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Marketplace", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tabTitle)).getText().toString());
        RecyclerView news = loadedList(host, NewsFeedListFragment.class, 2);
        // The post added second is on row 0, ahead of the one added first.
        assertEquals("Pool opens", title(news, 0));
        assertEquals("Ana Diaz", ((TextView) news.getChildAt(0).findViewById(R.id.tvUserName)).getText().toString());
        assertEquals("The lobby is painted on Monday.", ((TextView) news.getChildAt(1).findViewById(R.id.tvDescription)).getText().toString());
        RecyclerView market = loadedList(host, MarketPlaceListFragment.class, 1);
        assertEquals("Bike for sale", title(market, 0));
        // The seeded price of 15 is shown with a dollar sign and two decimals.
        assertEquals("$15.00", ((TextView) market.getChildAt(0).findViewById(R.id.tvSubtitle)).getText().toString());
    }

    /** The community screen's filter (the host toolbar's icon) opens DateChooseFragment; the day is tapped, then Done. */
    private static void chooseDate(ResidentHostActivity host, LocalDate date) throws Exception {
        // The filter icon is on the host toolbar and the chooser goes into fragmentContainer;
        // idling commits that transaction before the container is read.
        host.findViewById(R.id.ivToolbarFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chooser = host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(chooser instanceof DateChooseFragment);
        View done = chooser.getView().findViewById(R.id.btnSubmitDate);
        // Done stays disabled until a day is picked, so the day click must come first.
        assertFalse(done.isEnabled());
        MaterialCalendarView calendar = chooser.getView().findViewById(R.id.mcvDateCalendar);
        // CalendarDay months are zero-based here, hence the minus one: March, month value 3,
        // becomes month 2.
        CalendarDay day = CalendarDay.from(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        // Pages forward only, one month per loop, idling so the new month's day views exist;
        // callers pass dates a week or more ahead, so the loop reaches the month.
        while (calendar.getCurrentDate().getMonth() != day.getMonth()) {
            calendar.goToNext();
            shadowOf(Looper.getMainLooper()).idle();
        }
        dayView(calendar, day).performClick();
        assertTrue(done.isEnabled());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Walks the calendar's views depth first and returns the first CheckedTextView whose getDate()
     * equals the day, or null if none matches. setAccessible lets the reflective call succeed even
     * when the view's class is not public.
     */
    private static View dayView(ViewGroup group, CalendarDay day) throws Exception {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CheckedTextView) {
                Method date = child.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(child))) {
                    return child;
                }
            } else if (child instanceof ViewGroup) {
                View found = dayView((ViewGroup) child, day);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Formats noon of the date in ZONE as a UTC instant with a literal Z. At an offset of UTC+13,
     * noon becomes 23:00:00.000Z of the previous calendar day.
     */
    private static String atNoon(LocalDate date) {
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC)
                .format(date.atTime(12, 0).atZone(ZoneId.of(ZONE)));
    }

    /** The community with Events alone, an event on the day given and one two weeks later, both listed. */
    private ResidentHostActivity twoEventsListed(LocalDate day) throws Exception {
        // Events is the only feature, so the screen has no tab row and the events tab sits at
        // index 0.
        feature("c-events", "events");
        server.auth.property("property-1").addProperty("timezone", ZONE);
        server.community.addEvent("Rooftop movie night", "Roof deck", atNoon(day));
        // The events are fourteen days apart, so a filter on the first day leaves exactly one
        // while the unfiltered list holds both.
        server.community.addEvent("Board meeting", "Club room", atNoon(day.plusDays(14)));
        ResidentHostActivity host = openCommunity();
        // Returns only after both events are listed, so every caller starts from the unfiltered
        // list.
        loadedList(host, EventListFragment.class, 2);
        return host;
    }

    @Test
    public void theEventsAreFilteredByTheDateChosen() throws Exception {
        // A week ahead keeps the day in the future, where paging forward in the calendar reaches
        // it.
        LocalDate nextWeek = LocalDate.now().plusDays(7);
        ResidentHostActivity host = twoEventsListed(nextWeek);
        assertEquals(View.GONE, host.findViewById(R.id.tlTabs).getVisibility());

        chooseDate(host, nextWeek);

        // After Done the list reloads for the chosen day and only the event on that day remains.
        RecyclerView events = loadedList(host, EventListFragment.class, 1);
        assertEquals("Rooftop movie night", title(events, 0));
    }

    /** A community push comes on Firebase's own thread; the screen of Events alone (no tab row) takes it and stays. */
    @Test
    public void anEventsPushOnFirebasesThreadLeavesTheEventsAloneShown() throws Exception {
        ResidentHostActivity host = twoEventsListed(LocalDate.now().plusDays(7));
        // A service instance built and created by Robolectric, so the push goes through the
        // service's own intent handling.
        FirebaseMessageListenerService service = Robolectric.buildService(FirebaseMessageListenerService.class).create().get();
        // The category extra marks the push as one for Events.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", "m-1").putExtra("category", "Events");
        // Runs the handler off the main thread under that thread name; join waits until the
        // handler returns.
        Thread firebase = new Thread(() -> service.handleIntent(push), "Firebase-Messaging-Intent-Handle");
        firebase.start();
        firebase.join();
        // Idling runs whatever the handler posted to the main thread; both events must still be
        // listed afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        loadedList(host, EventListFragment.class, 2);
    }

    @Test
    public void aDateWithoutEventsLeavesTheListEmpty() throws Exception {
        // Only one event is seeded, so the day after it matches nothing.
        feature("c-events", "events");
        server.auth.property("property-1").addProperty("timezone", ZONE);
        LocalDate nextWeek = LocalDate.now().plusDays(7);
        server.community.addEvent("Rooftop movie night", "Roof deck", atNoon(nextWeek));
        ResidentHostActivity host = openCommunity();
        loadedList(host, EventListFragment.class, 1);

        chooseDate(host, nextWeek.plusDays(1));

        // Count 0 means the adapter has emptied and no rows are laid out.
        RecyclerView events = loadedList(host, EventListFragment.class, 0);
        // The empty-list text is in the list's parent and turns visible only after the filtered
        // answer, so the test waits for it too.
        SignedInServer.waitFor(() -> ((View) events.getParent()).findViewById(R.id.tvEmptyList).getVisibility() == View.VISIBLE);
        assertEquals(0, events.getAdapter().getItemCount());
    }

    /** The host toolbar's "+" over the tab shown. */
    private static Fragment plus(ResidentHostActivity host, int tab) {
        ((ViewPager) host.findViewById(R.id.vpPager)).setCurrentItem(tab);
        // Idles after the page switch so the host toolbar shows that tab's state before the icon
        // is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        // News and marketplace forms are fragments placed in fragmentContainer; the events tab
        // starts an activity for a result, which callers read from the shadow activity.
        host.findViewById(R.id.ivToolbarAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns whatever fills the container, which is not a form when the tab started an
        // activity.
        return host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Sets the text directly without key events; a TextView still notifies its text watchers on
     * setText.
     */
    private static void type(View form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void eachPlusAddsItsItemToItsTab() throws Exception {
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        feature("c-events", "events");
        ResidentHostActivity host = openCommunity();
        // Waits for the first tab's empty list, so the screen has loaded before any plus is
        // tapped.
        loadedList(host, NewsFeedListFragment.class, 0);

        // Index 2 is the events tab here; its plus starts NewEventActivity for a result instead of
        // showing a fragment.
        plus(host, 2);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // Builds the form from the same intent the host started, so it gets the same extras, and
        // setup takes it to resumed.
        NewEventActivity form = Robolectric.buildActivity(NewEventActivity.class, started.intent).setup().get();
        // The next Saturday strictly after today, so the date is always in the future.
        LocalDate saturday = LocalDate.now().with(TemporalAdjusters.next(DayOfWeek.SATURDAY));
        View event = form.findViewById(android.R.id.content);
        type(event, R.id.etTitle, "Rooftop barbecue");
        type(event, R.id.etLocation, "Roof deck");
        // The date is typed as MM/dd/yyyy and the times below as 24-hour HH:mm text.
        type(event, R.id.etDate, saturday.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")));
        type(event, R.id.etTimeFrom, "18:00");
        type(event, R.id.etTimeTo, "21:00");
        form.findViewById(R.id.btnSave).performClick();
        // The form finishes once its save is done, and only then is the result handed back.
        SignedInServer.waitFor(form::isFinishing);
        // The test delivers RESULT_OK to the host itself, after which the events tab must reload
        // and show the new event.
        shadowOf(host).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Rooftop barbecue", title(loadedList(host, EventListFragment.class, 1), 0));

        // Index 0 is the news tab; its plus shows AddNewsFeedFragment in the host container.
        Fragment news = plus(host, 0);
        assertTrue(news instanceof AddNewsFeedFragment);
        type(news.getView(), R.id.etTitle, "Pool party");
        type(news.getView(), R.id.etContent, "Join us at the pool on Saturday.");
        news.getView().findViewById(R.id.btnPost).performClick();
        // After posting, the news list reloads from the server and shows the new post.
        assertEquals("Pool party", title(loadedList(host, NewsFeedListFragment.class, 1), 0));

        Fragment item = plus(host, 1);
        assertTrue(item instanceof AddMarketPlaceFragment);
        type(item.getView(), R.id.etTitle, "Desk lamp");
        type(item.getView(), R.id.etDescription, "Works well.");
        // 12.50 typed here must show as $12.50 in the row, the same format as a seeded price.
        type(item.getView(), R.id.etPrice, "12.50");
        item.getView().findViewById(R.id.btnPost).performClick();
        RecyclerView market = loadedList(host, MarketPlaceListFragment.class, 1);
        assertEquals("$12.50", ((TextView) market.getChildAt(0).findViewById(R.id.tvSubtitle)).getText().toString());
    }

    @Test
    public void aMarketplacePostAnsweredAfterBackIsListedWithoutACrash() throws Exception {
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        ResidentHostActivity host = openCommunity();
        loadedList(host, NewsFeedListFragment.class, 0);

        // Back pressed while the post is in flight: its answer comes to a detached form
        Fragment item = plus(host, 1);
        type(item.getView(), R.id.etTitle, "Desk lamp");
        type(item.getView(), R.id.etPrice, "12.50");
        item.getView().findViewById(R.id.btnPost).performClick();
        // Back comes right after the click, before the looper runs the answer, so the response
        // reaches a form that is no longer added.
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(item.isAdded());
        // The item still reaches the list, and the run continuing past the late answer is the
        // no-crash check.
        assertEquals("Desk lamp", title(loadedList(host, MarketPlaceListFragment.class, 1), 0));
    }

    @Test
    public void searchAndFilterWorkAfterComingBackFromAPlusForm() throws Exception {
        feature("c-news", "gnrl");
        feature("c-events", "events");
        server.community.addNewsPost("Lost keys", "Found in the lobby.", "Front desk");
        server.community.addNewsPost("Pool opens", "The pool opens on Saturday.", "Ana Diaz");
        ResidentHostActivity host = openCommunity();
        loadedList(host, NewsFeedListFragment.class, 2);
        // Opens and leaves the news form first, so search and filter are then used on a host that
        // came back from a plus form.
        assertTrue(plus(host, 0) instanceof AddNewsFeedFragment);
        host.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Search is opened from the toolbar and text is set directly in its field; only the post
        // with that word in it remains.
        host.findViewById(R.id.ivToolbarSearch).performClick();
        ((EditText) host.findViewById(R.id.etToolbarSearch)).setText("keys");
        assertEquals("Lost keys", title(loadedList(host, NewsFeedListFragment.class, 1), 0));
        ((ViewPager) host.findViewById(R.id.vpPager)).setCurrentItem(1);
        // On the second tab, events here, the filter must still put the date chooser in the
        // container.
        host.findViewById(R.id.ivToolbarFilter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof DateChooseFragment);
    }

    @Test
    public void theEventListAfterAddingWhileFilteredShowsEveryEvent() throws Exception {
        LocalDate nextWeek = LocalDate.now().plusDays(7);
        ResidentHostActivity host = twoEventsListed(nextWeek);
        chooseDate(host, nextWeek);
        // The list is filtered to the one event on nextWeek before the add.
        loadedList(host, EventListFragment.class, 1);

        // With events alone, index 0 is the events tab; its plus starts the new-event activity,
        // which is never built here.
        plus(host, 0);
        server.community.addEvent("Pool party", "Pool", atNoon(nextWeek.plusDays(3))); // the form's event
        // Holds back the server's next event-list answer as a task in this queue, so the test
        // decides when it is sent.
        BlockingQueue<Runnable> slow = server.community.holdNextEventList();
        // Delivering RESULT_OK to the host makes the events tab ask for its list again.
        shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Runnable oldDates = slow.poll(10, TimeUnit.SECONDS); // the list of the old dates, asked first, answers last
        // The newer request answers first with all three events, so the date filter no longer
        // applies after the add.
        loadedList(host, EventListFragment.class, 3);
        // Releasing the held answer now delivers it after the fresh one.
        oldDates.run();
        // Waits until OkHttp has no running call, so the late answer has arrived, then idles so
        // its main-thread callback runs.
        SignedInServer.waitFor(() -> NetworkModule.getOkHttpClientInstance().dispatcher().runningCallsCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Still three, because the late answer for the old dates must not replace the list.
        assertEquals(3, loadedList(host, EventListFragment.class, 3).getAdapter().getItemCount());
    }

    @Test
    public void theCommunityShownAgainAfterAMenuSwitchReloads() throws Exception {
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        server.community.addNewsPost("Lobby painting", "The lobby is painted on Monday.", "Front desk");
        ResidentHostActivity host = openCommunity();
        loadedList(host, NewsFeedListFragment.class, 1);
        // Switching the menu to Notifications hides the Community screen while the next post
        // arrives.
        PlainLogin.tapEntry(host, R.string.community_menu_notifications);

        server.community.addNewsPost("Pool opens", "The pool opens on Saturday.", "Ana Diaz"); // its push marks the hidden tab
        // Delivers the push straight to onMessageReceived on the test thread, with the News
        // category.
        Robolectric.buildService(FirebaseMessageListenerService.class).create().get().onMessageReceived(new RemoteMessage.Builder(
                "rise@fcm.googleapis.com").setData(Map.of("category", "News", "title", "Pool opens", "message", "The pool opens on Saturday.")).build());
        // Opening Community again must reload, so both posts show with the pushed one first.
        PlainLogin.tapEntry(host, R.string.community_menu_community);
        assertEquals("Pool opens", title(loadedList(host, NewsFeedListFragment.class, 2), 0));
    }

    /** Taps the first row of the tab's list and returns the screen it opens once it shows its item's title. */
    private static String openFirstRow(ResidentHostActivity host, Class<? extends Fragment> tab, Class<? extends Fragment> detail) throws Exception {
        // Clicks the first laid-out row, which opens the detail screen in the host container.
        loadedList(host, tab, 1).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment shown = host.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        assertTrue(detail.isInstance(shown));
        // The detail fills its title after opening, so the test waits until the title is
        // non-empty.
        SignedInServer.waitFor(() -> shown.getView() != null && ((TextView) shown.getView().findViewById(R.id.tvTitle)).length() > 0);
        String title = ((TextView) shown.getView().findViewById(R.id.tvTitle)).getText().toString();
        // Pops the detail so the tabs show again for the next call.
        HandleBackStack.popFragment();
        shadowOf(Looper.getMainLooper()).idle();
        return title;
    }

    @Test
    public void aTappedRowOpensItsDetailScreen() throws Exception {
        feature("c-news", "gnrl");
        feature("c-market", "mrktplc");
        feature("c-events", "events");
        server.community.addNewsPost("Lobby painting", "The lobby is painted on Monday.", "Front desk");
        server.community.addMarketPlaceItem("Bike for sale", 15, "Ana Diaz", "A city bike.");
        // A fixed UTC instant; no property zone is set because this test never filters by day.
        server.community.addEvent("Board meeting", "Club room", "2026-12-18T19:00:00.000Z");
        ResidentHostActivity host = openCommunity();

        // Each call pops its detail, so all three rows are opened one after another on the same
        // host.
        assertEquals("Lobby painting", openFirstRow(host, NewsFeedListFragment.class, NewsFeedDetailFragment.class));
        assertEquals("Bike for sale", openFirstRow(host, MarketPlaceListFragment.class, MarketPlaceDetailFragment.class));
        assertEquals("Board meeting", openFirstRow(host, EventListFragment.class, EventDetailsFragment.class));
    }
}

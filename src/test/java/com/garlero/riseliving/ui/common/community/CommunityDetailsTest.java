/*
 * Opens each detail screen a push notification leads to, built with the same arguments, on the
 * back stack of a signed-in resident host, then reads what it loaded. shown() adds a fragment,
 * waits until its title is filled and returns title, subtitle and content; each test compares one
 * of the three with the item seeded on the server. A poll id the server lacks ends in a snackbar
 * message. A marketplace item's pictures show in a carousel, and a click opens a full-screen pager
 * on the same page.
 */
package com.garlero.riseliving.ui.common.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.carousel.view.ImageCarouselFragment;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceChatSellerFragment;
import com.garlero.riseliving.ui.common.community.marketplaces.MarketPlaceDetailFragment;
import com.garlero.riseliving.ui.common.community.newsfeed.NewsFeedDetailFragment;
import com.garlero.riseliving.ui.common.community.polls.PollDetailFragment;
import com.garlero.riseliving.ui.common.events.detail.view.EventDetailsFragment;
import com.garlero.riseliving.ui.resident.community.SignedInServer;
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack;
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity;
import com.garlero.riseliving.ui.resident.valet.view.ValetDetailsFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** The detail screens a push notification opens (as GetFragmentIntentHelper builds them), each loading its item. */
@RunWith(RobolectricTestRunner.class)
public class CommunityDetailsTest {

    private AppServer server;
    private ResidentHostActivity host;

    @Before
    public void setUp() throws Exception {
        // Starts the server with a signed-in resident; tearDown stops it after each test.
        server = SignedInServer.start();
        // setup() takes the host through create, start and resume, so fragments added to the back
        // stack get views.
        host = Robolectric.buildActivity(ResidentHostActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** GetFragmentIntentHelper's arguments: the item's id under "service_id" (events: "CONTENT_ID"). */
    private static Bundle push(String key, String id) {
        Bundle bundle = new Bundle();
        // With both flags false, the push screens are shown without the bottom tabs or the default
        // toolbar.
        bundle.putBoolean("isVisibleBottomTabs", false);
        bundle.putBoolean("isDefaultToolbarVisible", false);
        bundle.putString(key, id);
        return bundle;
    }

    private static String[] shown(Fragment fragment) throws Exception {
        HandleBackStack.addFragmentAndBackStack("push", fragment);
        // A non-empty title means the item has loaded from the server; until then the view may be
        // missing or blank.
        SignedInServer.waitFor(() -> fragment.getView() != null
                && ((TextView) fragment.getView().findViewById(R.id.tvTitle)).length() > 0);
        // Index 0 holds the title, 1 the subtitle and 2 the content, so [2] in a test reads the
        // body text.
        String[] lines = new String[3];
        int[] ids = {R.id.tvTitle, R.id.tvSubtitle, R.id.tvContent};
        for (int i = 0; i < 3; i++) {
            lines[i] = ((TextView) fragment.getView().findViewById(ids[i])).getText().toString();
        }
        return lines;
    }

    @Test
    public void eachDetailScreenShowsTheItemOfItsPush() throws Exception {
        String news = server.community.addNewsPost("Lobby painting", "The lobby is painted on Monday.", "Front desk");
        String item = server.community.addMarketPlaceItem("Bicycle", 120, "Ana Lopez", "Barely used.");
        String event = server.community.addEvent("Pool party", "Roof deck", "2026-12-18T19:00:00.000Z");
        String poll = server.community.addPoll("New gym hours?", "Yes", 3, "No", 1);
        String valet = server.community.addValetRequest("Blue Civic", "On its way");

        assertEquals("The lobby is painted on Monday.", shown(NewsFeedDetailFragment.Companion.newInstance(push("service_id", news)))[2]);
        // The price 120 shows as $120.00, followed by a middle dot and the seller's name.
        assertEquals("$120.00 · Ana Lopez", shown(MarketPlaceDetailFragment.Companion.newInstance(push("service_id", item)))[1]);
        // The chat screen's title is the seller's name.
        assertEquals("Ana Lopez", shown(MarketPlaceChatSellerFragment.Companion.newInstance(push("service_id", item)))[0]);
        assertTrue(shown(EventDetailsFragment.Companion.newInstance(push("CONTENT_ID", event)))[1].endsWith("Roof deck"));
        // Each poll option is shown with its vote count, one option per line.
        assertEquals("Yes: 3\nNo: 1", shown(PollDetailFragment.Companion.newInstance(push("service_id", poll)))[2]);
        Bundle valetPush = push("service_id", valet);
        // Valet details also read a title argument, which the other screens don't get here.
        valetPush.putString("title", "Valet request");
        assertEquals("On its way", shown(ValetDetailsFragment.Companion.newInstance(valetPush))[2]);
    }

    @Test
    public void anItemTheServerNoLongerHoldsShowsItsMessage() throws Exception {
        // 404 is an id under which no poll was added.
        PollDetailFragment fragment = PollDetailFragment.Companion.newInstance(push("service_id", "404"));
        HandleBackStack.addFragmentAndBackStack("push", fragment);
        SignedInServer.waitFor(() -> fragment.getSnackbar() != null);
        TextView message = fragment.getSnackbar().getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("This item no longer exists.", message.getText().toString());
    }

    @Test
    public void theItemsPicturesShowInACarouselThatOpensFullScreen() throws Exception {
        // The picture addresses sit under the server's own base url, so the images load from it.
        String item = server.community.addMarketPlaceItem("Sofa", 300, "Ana Lopez", "Grey.",
                server.baseUrl() + "pictures/1.png", server.baseUrl() + "pictures/2.png");
        MarketPlaceDetailFragment detail = MarketPlaceDetailFragment.Companion.newInstance(push("service_id", item));
        shown(detail);
        ImageCarouselFragment carousel = (ImageCarouselFragment) detail.getChildFragmentManager().findFragmentById(R.id.flCarousel);
        RecyclerView pages = carousel.requireView().findViewById(R.id.rvData);
        assertEquals(2, pages.getAdapter().getItemCount());

        pages.scrollToPosition(1);
        // Lays the list out at 1000 by 600 so the RecyclerView binds the view holder for position
        // 1. Without a layout pass, findViewHolderForAdapterPosition returns null.
        pages.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        pages.layout(0, 0, 1000, 600);
        pages.findViewHolderForAdapterPosition(1).itemView.performClick();
        SignedInServer.waitFor(() -> carousel.getChildFragmentManager().findFragmentByTag("FullCarouselImageViewPagerFragment") != null);
        DialogFragment full = (DialogFragment) carousel.getChildFragmentManager().findFragmentByTag("FullCarouselImageViewPagerFragment");
        // The pager opens on index 1, the page that was clicked.
        assertEquals(1, ((ViewPager2) full.requireView().findViewById(R.id.vpImages)).getCurrentItem());
    }
}

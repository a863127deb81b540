/*
 * Screen tests of the news section against a local RSS server. They check that the news tab lists
 * the feeds, that a feed lists its entries and keeps them through recreation without a second
 * download, that a failed fetch shows a toast, and that an entry shows its HTML and opens its
 * link. localFeed aims a FeedItem at the server. waitForFetch polls until the progress view is
 * hidden.
 */
package com.garrorel.animeradio.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrorel.animeradio.data.FeedItem;
import com.garrorel.animeradio.data.FeedList;
import com.garrorel.classicalradio.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsTest extends AppTest {
    /**
     * Two items. The first has an escaped HTML description and a pubDate. The second has plain
     * text and no date.
     */
    private static final byte[] RSS = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss version=\"2.0\"><channel>"
            + "<title>News</title><link>http://127.0.0.1/</link><description>News</description>"
            + "<item><title>Bach week</title><link>http://127.0.0.1/bach</link>"
            + "<description>&lt;p&gt;Six cantatas&lt;/p&gt;</description><pubDate>Mon, 14 Dec 2026 10:00:00 GMT</pubDate></item>"
            + "<item><title>Opera night</title><link>http://127.0.0.1/opera</link><description>Tosca</description></item>"
            + "</channel></rss>").getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    /**
     * Atomic because the server's thread increments it while the test thread reads it.
     */
    private final AtomicInteger fetches = new AtomicInteger();

    @Before
    public void serveFeed() throws Exception {
        // Port 0 picks a free port, which localFeed reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rss", exchange -> {
            fetches.incrementAndGet();
            exchange.getResponseHeaders().add("Content-Type", "application/rss+xml");
            exchange.sendResponseHeaders(200, RSS.length);
            exchange.getResponseBody().write(RSS);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FeedItem localFeed(String name, String path) {
        // Only the id, name and URL are given, and every other field is null.
        return new FeedItem(0, name, "http://127.0.0.1:" + server.getAddress().getPort() + path, null, null, null, null);
    }

    private void openFeed(String path) {
        activity.showFragment(FeedListFragment.getInstance(localFeed("Local news", path)), true);
        idle();
    }

    /** Lets the feed's fetch thread finish and its result reach the screen. */
    private void waitForFetch() throws InterruptedException {
        FeedListFragment feed = screen();
        // Up to 500 rounds of 20 ms, about ten seconds. Each round runs the looper, so the fetch
        // result posted to the main thread can hide the progress view.
        for (int i = 0; i < 500 && feed.progress.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void newsTabListsTheFeeds() {
        // Points the second feed at the local server, so opening it needs no outside network.
        FeedList.getInstance().feedList.set(1, localFeed("Opera World", "/rss"));
        // Selects the tab whose screen is NewsListFragment.
        activity.getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        ListView list = ((NewsListFragment) screen()).listView;
        assertEquals(3, list.getAdapter().getCount());
        View flagged = list.getAdapter().getView(0, null, list);
        assertEquals("Classical Music News", text(flagged, R.id.tvListFeedTitle));
        ImageView flag = flagged.findViewById(R.id.ivListImage);
        assertEquals(R.drawable.flag_gb, shadowOf(flag.getDrawable()).getCreatedFromResId());
        // Row 0 shows a flag. Row 1, the local FeedItem with null extra fields, keeps its image
        // view but hides it.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.ivListImage).getVisibility());
        // Tapping row 1 opens that feed's entry list, titled with the feed's name.
        list.performItemClick(null, 1, 1);
        idle();
        assertTrue(screen() instanceof FeedListFragment);
        assertEquals("Opera World", activity.getTitle());
    }

    @Test
    public void feedListsItsEntriesAndKeepsThem() throws Exception {
        openFeed("/rss");
        waitForFetch();
        ListView list = ((FeedListFragment) screen()).listView;
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bach week", text(row, R.id.tvListItemTitle));
        // The subtitle begins with the item's pubDate.
        assertTrue(text(row, R.id.tvListItemSubTitle).startsWith("Mon, 14 Dec 2026"));

        // Recreation rebuilds the activity and its fragments. Two rows with only one fetch show
        // the entries came back without asking the server again.
        app.recreate();
        activity = app.get();
        idle();
        assertEquals(2, ((FeedListFragment) screen()).listView.getAdapter().getCount());
        assertEquals(1, fetches.get());
    }

    @Test
    public void failedFeedToastsAnError() throws Exception {
        // No context matches /missing, so the server answers 404.
        openFeed("/missing");
        waitForFetch();
        // After a failure the progress view is GONE, which is also what ends waitForFetch.
        assertEquals(View.GONE, ((FeedListFragment) screen()).progress.getVisibility());
        assertEquals("Could not load the feed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entryShowsItsHtmlAndOpensItsLink() throws Exception {
        openFeed("/rss");
        waitForFetch();
        ((FeedListFragment) screen()).listView.performItemClick(null, 0, 0);
        idle();
        FeedViewFragment entry = screen();
        assertEquals("Bach week", activity.getTitle());
        // The escaped description arrives unescaped as real HTML inside a body element.
        assertTrue(shadowOf(entry.webview).getLastLoadDataWithBaseURL().data.contains("<body><p>Six cantatas</p></body>"));
        clickMenu(R.id.item_open_in_browser);
        // The menu item starts an activity whose data is item 0's link.
        assertEquals("http://127.0.0.1/bach", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}

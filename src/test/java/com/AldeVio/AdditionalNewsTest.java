/*
 * Starts at the main screen with the first language, then opens Additional News on feeds given as
 * JSON arrays of typed entries. Each test checks how one entry type lays out, what a tap opens,
 * and what audio saves for the player bar. Text and video rows form grids of two and three
 * columns, and audio rows form a plain list; parseDate is checked on its own.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Additional news and the player bar's replay of its audio. */
@RunWith(RobolectricTestRunner.class)
public class AdditionalNewsTest {

    /**
     * The same feed address that MainActivity passes as the "link" extra.
     */
    private static final String FEED = "http://airworldservice.org/app/prasarbharati/additional_news.php";

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Flow.setUp();
        main = Flow.pick(Flow.startUp(), 0);
    }

    /** Opens Additional News from the main screen, serving entry as the feed unless it is null. */
    private RecyclerView open(String entry, int rows) {
        // With null the feed's default content is served, which the text test relies on for its
        // two rows.
        if (entry != null) {
            Flow.server.serve(FEED, "[" + entry + "]");
        }
        main.findViewById(R.id.additionalNews).performClick();
        AdditionalNewsActivity screen = Flow.next(main, AdditionalNewsActivity.class);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for the expected row count, so each test begins with the feed fully loaded.
        Flow.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        return list;
    }

    private static String row(RecyclerView list, int position) {
        // Rows are bound lazily, so the holder may not exist until layout reaches that position.
        Flow.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void textEntryShowsImageAndGridNewestFirstAndOpensTheArticle() {
        RecyclerView list = open(null, 2);
        AdditionalNewsActivity screen = (AdditionalNewsActivity) list.getContext();
        Flow.waitFor(() -> ((ImageView) screen.findViewById(R.id.imageView)).getDrawable() != null);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // The default feed's rows come newest first, with the election item above the budget one.
        assertEquals("Election schedule announced", row(list, 0));
        assertEquals("Budget highlights", row(list, 1));

        Flow.tap(list, 1);
        NewsActivity article = Flow.next(screen, NewsActivity.class);
        assertEquals("Budget highlights", Flow.text(article, R.id.title));
        // The article shows the date as reformatted by the screen, weekday first and with a
        // 12-hour time.
        assertEquals("Mon, 14-12-2026 | 11:00 AM", Flow.text(article, R.id.date));
        article.findViewById(R.id.link).performClick();
        assertEquals("http://airworldservice.org/news/budget", Flow.next(article, WebviewActivity.class).getIntent().getStringExtra("link"));

        // Pull to refresh empties the list at once and reloads the feed; a tap then opens one article.
        Flow.server.serve(FEED, "[{\"type\":\"text\",\"data\":[{\"title\":\"Only\",\"body\":\"b\",\"image\":\"\",\"news_url\":\"u\",\"date\":\"d\"}]}]");
        SwipeRefreshLayout pull = screen.findViewById(R.id.pullToRefresh);
        // Holding back the fetch lets the test see the list emptied before the new feed arrives;
        // release then runs it.
        List<Runnable> fetch = Flow.holdBackgroundWork();
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Flow.waitFor(() -> list.getChildCount() == 0);
        Flow.release(fetch);
        Flow.waitFor(() -> list.getAdapter().getItemCount() == 1);
        Flow.tap(list, 0);
        assertEquals("Only", Flow.text(Flow.next(screen, NewsActivity.class), R.id.title));
        // Null here proves the tap started only the one article.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // Offline, a tap tells so on the main screen.
        Flow.setOnline(false);
        Flow.tap(list, 0);
        Flow.waitFor(() -> Flow.shows(main, "Can't Connect to Internet. Try Again Later."));
        // Offline, no screen is started either.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void videoEntryPausesTheAudioAndPlaysInTheWebView() {
        // Starting audio first lets the later check show that opening a video pauses it.
        MainActivity.mediaPlayerService.initialise("http://feeds-portal.example/audio/a.mp3", false);
        RecyclerView list = open("{\"type\":\"video\",\"data\":[{\"title\":\"Clip\",\"body\":\"b\",\"image\":\"http://x.example/i.png\","
                + "\"video_url\":\"http://airworldservice.org/video/clip\",\"news_url\":\"n\",\"date\":\"2026-12-14 11:00:00\"}]}", 1);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        Flow.tap(list, 0);
        // The web view sits beside the list in the same parent, so the clip plays on this screen.
        WebView web = ((View) list.getParent()).findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("http://airworldservice.org/video/clip", shadowOf(web).getLastLoadedUrl());
        assertFalse(MainActivity.mediaPlayerService.getPlayer().getPlayWhenReady());
    }

    @Test
    public void audioEntryPlaysAndThePlayerBarReplaysIt() {
        RecyclerView list = open("{\"type\":\"audio\",\"data\":[{\"title\":\"Bulletin\",\"content\":\"at noon\",\"link\":\"http://x.example/a 1.mp3\"},"
                + "{\"title\":\"Report\",\"content\":\"at six\",\"link\":\"http://x.example/b.mp3\"}]}", 2);
        // Audio rows use a plain list, not a grid.
        assertFalse(list.getLayoutManager() instanceof GridLayoutManager);
        Flow.tap(list, 1);
        // Tapping the second row plays that row's own link.
        assertEquals("http://x.example/b.mp3", Flow.playing());
        SharedPreferences saved = main.getSharedPreferences("AudioDetails", 0);
        assertEquals("Additional News", saved.getString("type", null));
        // The category is saved as the topic, a plus and 0; the reopened player below shows only
        // the topic as its heading.
        assertEquals("Special Reports+0", saved.getString("category", null));
        assertEquals(FEED, saved.getString("url", null));

        // A fresh main screen reads the saved details, so the player bar alone can rebuild the
        // player intent.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        back.findViewById(R.id.playerBar).performClick();
        AudioPlayerActivity player = Flow.next(back, AudioPlayerActivity.class);
        // The reopened player titles the item with its title and content joined by a space.
        Flow.waitFor(() -> Flow.text(player, R.id.title).equals("Report at six"));
        assertEquals("Special Reports", Flow.text(player, R.id.headingPage));
    }

    @Test
    public void infoEntryOpensItsLink() {
        // An info entry has only a name and a link.
        RecyclerView list = open("{\"type\":\"info\",\"data\":[{\"name\":\"Helpline\",\"link\":\"http://airworldservice.org/help\"}]}", 1);
        assertEquals("Helpline", row(list, 0));
        Flow.tap(list, 0);
        assertEquals("http://airworldservice.org/help",
                Flow.next((AdditionalNewsActivity) list.getContext(), WebviewActivity.class).getIntent().getStringExtra("link"));
    }

    @Test
    public void parseDateReadsBothFormatsAndKeepsOthers() {
        AdditionalNewsFragment fragment = new AdditionalNewsFragment();
        // A database-style timestamp becomes weekday, day-month-year and a 12-hour time, so 15:00
        // shows as 03:00 PM.
        assertEquals("Mon, 14-12-2026 | 03:00 PM", fragment.parseDate("2026-12-14 15:00:00"));
        // A date already in the display form is parsed again and gains its weekday.
        assertEquals("Wed, 16-12-2026 | 04:30 PM", fragment.parseDate("16-12-2026 | 04:30 PM"));
        // 12:30 checks the noon edge of the 12-hour clock, shown as 12:30 PM.
        assertEquals("Mon, 14-12-2026 | 12:30 PM", fragment.parseDate("2026-12-14 12:30:00"));
        // Text in neither format comes back unchanged.
        assertEquals("yesterday", fragment.parseDate("yesterday"));
    }
}

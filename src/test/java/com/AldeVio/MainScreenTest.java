/*
 * Runs the main screen from the language pick. It checks which sections each language offers and
 * where each button leads. It also checks the news tabs, headline and grid built from a served
 * feed, relative post times, and pull to refresh. The last tests cover right-to-left alignment and
 * opening an article online or offline. item and feed build the news JSON with post times relative
 * to now, so labels such as "5 mins ago" hold whenever the test runs. Each test gets a fresh
 * server and player state from Flow.setUp.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** The main screen, news and a news article. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The news feed's address for a language is this prefix with the language name appended, as in
     * the English feed served below.
     */
    private static final String NEWS = "http://airworldservice.org/app/prasarbharati/api_pb_news_.php?langs=";

    @Before
    public void setUp() throws Exception {
        Flow.setUp();
    }

    /** A news item posted minutesAgo, its date in the feed's first or second format. */
    private static String item(String title, String origin, long minutesAgo, boolean dayFirst) {
        // minutesAgo is turned into milliseconds before now; 61 minutes back, for example, is the
        // item expected to show as 1 hr ago.
        Date date = new Date(System.currentTimeMillis() - minutesAgo * 60000);
        // dayFirst picks the 12-hour, day-first format; otherwise the 24-hour, year-first format
        // is used, so both date forms appear in one feed.
        String posted = new SimpleDateFormat(dayFirst ? "dd-MM-yyyy | hh:mm aa" : "yyyy-MM-dd HH:mm:ss").format(date);
        return "{\"title\":{\"rendered\":\"" + title + "\"},\"content\":{\"rendered\":\"Text of " + title + "\"},"
                + "\"source\":{\"rendered\":\"Desk\"},\"origin\":{\"rendered\":\"" + origin + "\"},\"post_date\":{\"rendered\":\"" + posted + "\"}}";
    }

    /** The app keeps a post's time to the minute: the feed is made early in a minute, so the screen shows it in that minute. */
    private static String feed() throws InterruptedException {
        // Worked number: at 45 seconds into a minute, the test sleeps 15 seconds to the next
        // minute's start; at 20 seconds, it goes on at once.
        long second = System.currentTimeMillis() % 60000;
        if (second > 30000) Thread.sleep(60000 - second);
        // Only National & State gets a tab: Podcasts has no tab and World is empty. Its newest
        // item, "Now", becomes the headline.
        return "[{\"category\":\"Podcasts\",\"news\":[" + item("Talk", "Delhi", 5, false) + "]},"
                + "{\"category\":\"World\",\"news\":[]},"
                + "{\"category\":\"National & State\",\"news\":[" + item("Three days", "Pune", 3 * 24 * 60, false) + ","
                + item("Now", "Delhi", 0, false) + "," + item("One hour", "Agra", 61, true) + ","
                + item("Five minutes", "Goa", 5, false) + "," + item("One day", "Leh", 24 * 60 + 5, true) + ","
                + item("Three hours", "Puri", 3 * 60 + 5, false) + "," + item("One minute", "Ooty", 1, false) + "]}]";
    }

    private static MainActivity mainScreen(int language) {
        return Flow.pick(Flow.startUp(), language);
    }

    /**
     * Each call takes the next started activity off the queue, so calls must follow the clicks in
     * order.
     */
    private static String started(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void mainScreenOffersTheLanguagesSectionsAndOpensEveryScreen() {
        ListenLanguageActivity languages = Flow.startUp();
        // Work is held before the pick, so the news fetch cannot finish while the buttons are
        // clicked.
        List<Runnable> newsFetch = Flow.holdBackgroundWork();
        MainActivity main = Flow.pick(languages, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.news).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.audioNews).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.programs).getVisibility());
        assertTrue(main.checkConnection());

        main.findViewById(R.id.programs).performClick();
        Intent programs = shadowOf(main).getNextStartedActivity();
        assertEquals("Programs", programs.getStringExtra("type"));
        // The programs address ends with the picked language, english.
        assertEquals("http://airworldservice.org/app/prasarbharati/programs.php?langs=english", programs.getStringExtra("url"));
        main.findViewById(R.id.liveRadio).performClick();
        assertEquals("Radio", shadowOf(main).getNextStartedActivity().getStringExtra("type"));
        main.findViewById(R.id.regionalMap).performClick();
        assertEquals(MapsActivity.class.getName(), started(main));
        main.findViewById(R.id.additionalNews).performClick();
        assertEquals("Special Reports", shadowOf(main).getNextStartedActivity().getStringExtra("topic"));
        main.findViewById(R.id.aboutUs).performClick();
        assertEquals(AboutUsActivity.class.getName(), started(main));
        main.findViewById(R.id.changeLanguage).performClick();
        assertEquals("y", shadowOf(main).getNextStartedActivity().getStringExtra("changeLanguage"));
        main.findViewById(R.id.audioNews).performClick();
        // Audio news replaces the main screen's fragment container with a PodcastFragment.
        Flow.waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof PodcastFragment);
        // The news fetch ends after its screen has gone.
        Flow.release(newsFetch);
        // Idling runs the late news result on the main thread while PodcastFragment is shown.
        shadowOf(Looper.getMainLooper()).idle();

        // Urdu offers text news alone; a start from a notification opens the notification screen.
        main.getSharedPreferences("UserDetails", 0).edit().putString("language", "urdu").commit();
        // The language is read from the saved preference, and the notification extra makes this
        // screen start NotificationActivity at once.
        MainActivity urdu = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("notification", true)).setup().get();
        assertEquals(View.VISIBLE, urdu.findViewById(R.id.news).getVisibility());
        assertEquals(View.GONE, urdu.findViewById(R.id.audioNews).getVisibility());
        assertEquals(View.GONE, urdu.findViewById(R.id.programs).getVisibility());
        assertEquals(NotificationActivity.class.getName(), started(urdu));
        // With no active network, checkConnection reports false.
        Flow.setOnline(false);
        assertFalse(urdu.checkConnection());
    }

    @Test
    public void newsShowsATabPerCategoryWithHeadlineAndGridNewestFirst() throws Exception {
        // The feed is built before it is served, since building it may sleep into the next minute.
        String feed = feed();
        Flow.server.serve(NEWS + "english", feed);
        MainActivity main = mainScreen(0);
        // The first main screen shows the gesture popup.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        Flow.waitFor(() -> Flow.text(main, R.id.firstNewsHeadline).length() > 0);

        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(1, tabs.getTabCount());
        assertEquals("National & State", tabs.getTabAt(0).getText().toString());
        // The newest item is the headline. The grid holds the rest, newest first, with singular
        // and plural labels: 61 minutes shows as 1 hr and 1445 minutes as 1 day.
        assertEquals("Now", Flow.text(main, R.id.firstNewsHeadline));
        assertEquals("Delhi just now", Flow.text(main, R.id.firstNewstime).trim());
        String[] expected = {"One minute|Ooty 1 min ago", "Five minutes|Goa 5 mins ago", "One hour|Agra 1 hr ago",
                "Three hours|Puri 3 hrs ago", "One day|Leh 1 day ago", "Three days|Pune 3 days ago"};
        RecyclerView grid = main.findViewById(R.id.newsview);
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(expected.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            // Waits until all six rows are laid out as children, so that getChildAt(i) is row i.
            Flow.waitFor(() -> grid.getChildCount() == expected.length);
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            assertEquals(expected[i], ((TextView) row.findViewById(R.id.title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.time)).getText().toString().trim());
        }

        // Pull to refresh loads the feed again; the gesture popup is not shown a second time.
        Flow.server.serve(NEWS + "english", feed.replace("\"Now\"", "\"Fresh\""));
        SwipeRefreshLayout pull = main.findViewById(R.id.pullToRefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(pull, "mListener")).onRefresh();
        Flow.waitFor(() -> Flow.text(main, R.id.firstNewsHeadline).equals("Fresh"));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        // A second main screen would make any new popup the latest one, so the check below sees
        // whether it is showing.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void newsOfARightToLeftLanguageAlignsRightAndTabsMapToTheirCategory() {
        // Language index 2 is a right-to-left language, and only the horizontal part of the
        // headline's gravity is compared.
        MainActivity main = mainScreen(2);
        Flow.waitFor(() -> Flow.text(main, R.id.firstNewsHeadline).length() > 0);
        assertEquals(Gravity.RIGHT, ((TextView) main.findViewById(R.id.firstNewsHeadline)).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

        // English: Podcasts and the empty World get no tab, and the Sports tab shows Sports.
        main.getSharedPreferences("UserDetails", 0).edit().putString("language", "english").commit();
        // The new screen reads the language from the saved preference written just above.
        MainActivity english = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = english.findViewById(R.id.tabs);
        // The English feed gives two tabs.
        Flow.waitFor(() -> tabs.getTabCount() == 2);
        assertEquals("Sports", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Selecting the Sports tab loads that category's items, and both headlines must become
        // visible.
        Flow.waitFor(() -> Flow.shows(english, "India win the series") && Flow.shows(english, "Monsoon review meeting held"));
    }

    @Test
    public void aTapOpensTheArticleOrTellsWhenOffline() {
        MainActivity main = mainScreen(0);
        Flow.waitFor(() -> Flow.text(main, R.id.firstNewsHeadline).length() > 0);
        // The headline view opens the headline article, which shows its origin, formatted date and
        // text.
        main.findViewById(R.id.firstNews).performClick();
        NewsActivity article = Flow.next(main, NewsActivity.class);
        assertEquals("Monsoon review meeting held", Flow.text(article, R.id.title));
        assertEquals("Chennai", Flow.text(article, R.id.category));
        assertEquals("Wed, 16-12-2026 | 10:15 AM", Flow.text(article, R.id.date));
        assertEquals("Officials reviewed the season.", Flow.text(article, R.id.description).trim());
        // An article whose content has no anchor hides the link view.
        assertEquals(View.GONE, article.findViewById(R.id.link).getVisibility());

        // Tapping grid row 0 opens the next article.
        Flow.tap(main.findViewById(R.id.newsview), 0);
        NewsActivity second = Flow.next(main, NewsActivity.class);
        assertEquals("Parliament opens winter session", Flow.text(second, R.id.title));
        // The content's first anchor is the article's link, and a news item has no image.
        assertEquals(View.GONE, second.findViewById(R.id.image).getVisibility());
        second.findViewById(R.id.link).performClick();
        assertEquals("http://airworldservice.org/news/winter-session", Flow.next(second, WebviewActivity.class).getIntent().getStringExtra("link"));

        // Offline, the tap shows the no-connection message and starts no activity.
        Flow.setOnline(false);
        main.findViewById(R.id.firstNews).performClick();
        Flow.waitFor(() -> Flow.shows(main, "Can't Connect to Internet. Try Again Later."));
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}

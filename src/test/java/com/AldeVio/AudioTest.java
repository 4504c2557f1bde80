/*
 * Drives the app's audio screens through Robolectric, starting from the main screen with the first
 * language: audio news categories and items, live radio, programs, and the database cache's
 * filters. The radio tests cover favourites, sharing, channel stepping, the list, grid and map
 * layouts, and the volume knob. Each test clicks views and polls the main looper until adapter row
 * counts match. It then checks shown titles, the link the shared player plays, and what
 * DatabaseHelper returns. Some tests hold background fetches back so that the list can be checked
 * before the fetch's result is posted to the main thread.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.exoplayer2.ui.PlayerControlView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import feedstub.FeedServer;

/** Audio news, live radio, programs and the main screen's player bar, with the cache's rules. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {

    /**
     * The main screen reached in setUp; open clicks its buttons, and several tests build
     * DatabaseHelper instances on it.
     */
    private MainActivity main;

    /**
     * Flow.setUp must run before startUp: it starts a new feed server, releases any player an
     * earlier test left, and sets the network online, so Splash can cache both feeds before
     * language index 0 is picked.
     */
    @Before
    public void setUp() throws Exception {
        Flow.setUp();
        main = Flow.pick(Flow.startUp(), 0);
    }

    /**
     * Clicks the main-screen button and builds the activity it started; Flow.next fails the test
     * if the started activity is not an AudioPlayerActivity.
     */
    private AudioPlayerActivity open(int button) {
        main.findViewById(button).performClick();
        return Flow.next(main, AudioPlayerActivity.class);
    }

    /**
     * Waits for an exact count only: a list that passes the count or stays below it keeps polling
     * until Flow.waitFor gives up after 15 seconds.
     */
    private static void waitForRows(RecyclerView list, int count) {
        Flow.waitFor(() -> list.getAdapter().getItemCount() == count);
    }

    @Test
    public void audioNewsListsCategoriesAndPlaysAnItemAndSearchFinds() throws Exception {
        main.findViewById(R.id.audioNews).performClick();
        // The category view exists only once the audio news screen has been put in place, so the
        // list is read after that.
        Flow.waitFor(() -> main.findViewById(R.id.category) != null);
        RecyclerView categories = main.findViewById(R.id.recyclerView);
        waitForRows(categories, 2);

        // The list is reloaded when a feed fetch ends while it is on screen.
        Flow.server.serve("http://feeds-portal.example/jsonfiles/podcast.json", "[{\"title\":\"Desk\",\"language\":\"English\","
                + "\"pubdatetime\":\"x\",\"image\":\"\",\"audiourl\":\"http://feeds-portal.example/a.mp3?id=1&lang=en\",\"newscategory\":\"Sport\","
                + "\"servertime\":\"2026-12-17 10:00:00\"}]");
        // The one-item feed replaces the cache, and the list on screen drops from two rows to the
        // single Sport category without the test touching it.
        new DatabaseHelper(main).fetchPodcasts();
        Flow.waitFor(() -> categories.getAdapter().getItemCount() == 1);
        // The stored link keeps its whole query string, and the look-up with lowercase "english"
        // still finds the item.
        assertEquals("http://feeds-portal.example/a.mp3?id=1&lang=en", new DatabaseHelper(main).getAllAudios("english", "Sport").get(0).getAudioLink());

        // A fresh server serves the default feed again, and a second fetch brings the list back to
        // two category rows.
        Flow.server = FeedServer.start();
        new DatabaseHelper(main).fetchPodcasts();
        waitForRows(categories, 2);
        Flow.tap(categories, 0);
        // The tap starts the player with type Podcast and row 0's category, and the test builds
        // that player from the same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("Podcast", intent.getStringExtra("type"));
        assertEquals("Bulletins", intent.getStringExtra("category"));
        AudioPlayerActivity player = Robolectric.buildActivity(AudioPlayerActivity.class, intent).setup().get();
        RecyclerView items = player.findViewById(R.id.audioListView);
        waitForRows(items, 2);
        assertEquals("AUDIO NEWS", Flow.text(player, R.id.headingPage));
        Flow.tap(items, 1);
        assertEquals("Evening Bulletin", Flow.text(player, R.id.title));
        // Row 1 plays its link with the space encoded as %20, which is what the shared player
        // receives.
        assertEquals("http://feeds-portal.example/audio/evening%201612.mp3", Flow.playing());

        // The search box is filled with upper-case text and still finds one item, so the matching
        // here does not depend on case.
        player.findViewById(R.id.search).performClick();
        ((EditText) player.findViewById(R.id.searchText)).setText("MORN");
        RecyclerView results = player.findViewById(R.id.searchListView);
        waitForRows(results, 1);
        Flow.tap(results, 0);
        assertEquals("Morning Bulletin", Flow.text(player, R.id.title));
        // Playing a search result leaves relativeLayout1 visible.
        assertEquals(View.VISIBLE, player.findViewById(R.id.relativeLayout1).getVisibility());

        // The player bar reopens the last audio at its item, on the player still playing.
        MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A new main screen shows the last played title in its player bar. Clicking the bar opens
        // the player at that item, and its control view is bound to the very player instance the
        // service holds.
        assertEquals("Morning Bulletin", Flow.text(back, R.id.playerTitle));
        back.findViewById(R.id.playerBar).performClick();
        AudioPlayerActivity reopened = Flow.next(back, AudioPlayerActivity.class);
        assertEquals("Morning Bulletin", Flow.text(reopened, R.id.title));
        assertSame(MainActivity.mediaPlayerService.getPlayer(), ((PlayerControlView) reopened.findViewById(R.id.playerControlView)).getPlayer());
    }

    @Test
    public void liveRadioPlaysCountsKeepsFavouritesSharesAndSteps() {
        // From here on, background work, including the channel fetch, is collected in this list
        // until Flow.release runs it.
        List<Runnable> fetch = Flow.holdBackgroundWork();
        AudioPlayerActivity radio = open(R.id.liveRadio);
        RecyclerView channels = radio.findViewById(R.id.audioListView);
        // The list changes on the main thread alone, when the fetch's result reaches it.
        Flow.release(fetch);
        // Checked before the main looper has run anything, so zero rows here means that the
        // adapter is filled only by the posted result.
        assertEquals(0, channels.getAdapter().getItemCount());
        waitForRows(channels, 3);
        // With no saved layout choice, the radio list uses a grid.
        assertTrue(channels.getLayoutManager() instanceof GridLayoutManager);
        Flow.tap(channels, 0);
        assertEquals("Delhi FM Gold", Flow.text(radio, R.id.titleRadio));
        assertEquals("http://broadcaster.example/live/fm%20gold.mp3", Flow.playing());
        // Playing a channel posts its id to the feed server, and the wait ends once exactly one
        // post with rid 101 has arrived.
        Flow.waitFor(() -> Flow.server.posts("{\"rid\":\"101\"}") == 1);

        // favButton toggles. The first click stores channel 101 and shows one favourite and its
        // title. The second click empties the favourites and hides the title.
        radio.findViewById(R.id.favButton).performClick();
        assertTrue(new DatabaseHelper(radio).getFavRadioChannels().containsKey("101"));
        assertEquals(1, ((RecyclerView) radio.findViewById(R.id.favRadioListView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, radio.findViewById(R.id.favouritesTitle).getVisibility());
        radio.findViewById(R.id.favButton).performClick();
        assertTrue(new DatabaseHelper(radio).getFavRadioChannels().isEmpty());
        assertEquals(View.GONE, radio.findViewById(R.id.favouritesTitle).getVisibility());

        radio.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser, and the share intent inside it, under EXTRA_INTENT,
        // names the playing channel.
        Intent share = shadowOf(radio).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("Delhi FM Gold"));

        // From the first of three channels, previous wraps to Mumbai Vividh Bharati. Next then
        // returns to Delhi FM Gold, and next again gives Delhi Rainbow.
        radio.findViewById(R.id.prevChannel).performClick();
        assertEquals("Mumbai Vividh Bharati", Flow.text(radio, R.id.titleRadio));
        radio.findViewById(R.id.nextChannel).performClick();
        assertEquals("Delhi FM Gold", Flow.text(radio, R.id.titleRadio));
        radio.findViewById(R.id.nextChannel).performClick();
        assertEquals("Delhi Rainbow", Flow.text(radio, R.id.titleRadio));
    }

    @Test
    public void radioLayoutIsKeptAndTheMapShowsALocationsChannels() {
        AudioPlayerActivity radio = open(R.id.liveRadio);
        waitForRows(radio.findViewById(R.id.audioListView), 3);
        // Choosing the list view is saved, so the next radio screen opened uses a non-grid layout
        // manager.
        radio.findViewById(R.id.listView).performClick();
        AudioPlayerActivity again = open(R.id.liveRadio);
        assertFalse(((RecyclerView) again.findViewById(R.id.audioListView)).getLayoutManager() instanceof GridLayoutManager);

        // Choosing the map view is saved in the same way, for the radio screen opened next.
        again.findViewById(R.id.mapView).performClick();
        // The channels come before the map is ready.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The inline executor applies only while this activity is created. Resetting it right
        // after returns later background work to normal scheduling.
        AudioPlayerActivity map = open(R.id.liveRadio);
        ShadowPausedAsyncTask.overrideExecutor(null);
        RecyclerView channels = map.findViewById(R.id.audioListView);
        waitForRows(channels, 3);
        // In map mode, the map layout is visible and the channel list is hidden.
        assertEquals(View.VISIBLE, map.findViewById(R.id.mapLayout).getVisibility());
        assertEquals(View.GONE, channels.getVisibility());
        // The map fragment's view holds one TextView per location, Delhi first and then Mumbai.
        ViewGroup markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        assertEquals("Delhi", ((TextView) markers.getChildAt(0)).getText().toString());
        assertEquals("Mumbai", ((TextView) markers.getChildAt(1)).getText().toString());
        // Clicking the Delhi marker narrows the list to that location's two channels, and row 1 is
        // Delhi Rainbow.
        markers.getChildAt(0).performClick();
        waitForRows(channels, 2);
        Flow.tap(channels, 1);
        assertEquals("Delhi Rainbow", Flow.text(map, R.id.titleRadio));
    }

    @Test
    public void volumeKnobSetsTheMusicVolumeAndFollowsTheKeys() {
        AudioPlayerActivity radio = open(R.id.liveRadio);
        AudioManager audio = (AudioManager) radio.getSystemService(Context.AUDIO_SERVICE);
        CircularSeekBar knob = radio.findViewById(R.id.volumeSeekBar);
        // The touch is placed at the knob's right edge, so it needs a laid-out width first.
        Flow.waitFor(() -> knob.getWidth() > 0);
        // A drag to the right of the ring is a quarter of the way round.
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, knob.getWidth(), knob.getHeight() / 2f, 0));
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, knob.getWidth(), knob.getHeight() / 2f, 0));
        // Worked number: if the stream maximum were 15, a quarter would be 3.75, which Math.round
        // makes 4.
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max / 4f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The test sets the volume itself and then sends the key. The knob's progress field must
        // copy the stream volume on key down and on key up.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(2, (int) ReflectionHelpers.getField(knob, "progress"));
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        radio.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals(9, (int) ReflectionHelpers.getField(knob, "progress"));
    }

    @Test
    public void programsLoadEachCategorysArchiveAndPlayATappedOne() {
        // The programs fetch is held back, as for radio, so the empty list can be seen before its
        // result is posted.
        List<Runnable> fetch = Flow.holdBackgroundWork();
        AudioPlayerActivity programs = open(R.id.programs);
        RecyclerView list = programs.findViewById(R.id.audioListView);
        Flow.release(fetch);
        assertEquals(0, list.getAdapter().getItemCount());
        // Five rows come from the category archives fetched for the programs screen.
        waitForRows(list, 5);
        assertEquals("PROGRAMS", Flow.text(programs, R.id.headingPage));
        Flow.tap(list, 3);
        assertEquals("Science Talk", Flow.text(programs, R.id.title));
        // The played link keeps both query parameters intact.
        assertEquals("http://airworldservice.org/archive/audio/science-talk.mp3?session=2026&part=1", Flow.playing());
        Flow.tap(list, 0);
        assertEquals("Raga Hour", Flow.text(programs, R.id.title));
    }

    /**
     * Rows with id 1 are category headers and show as "# " plus the category; other rows show
     * their name, so one list shows the grouping order.
     */
    private static List<String> names(List<Info> rows) {
        List<String> names = new ArrayList<>();
        for (Info row : rows) {
            names.add(row.getId() == 1 ? "# " + row.getCategory() : row.getName());
        }
        return names;
    }

    @Test
    public void cacheFiltersByLanguageAndTypeAndGroupsTheWeeklyProgram() {
        DatabaseHelper db = new DatabaseHelper(main);
        // Language "All" returns bulletins in every language, and the lowercase category
        // "bulletins" still matches.
        assertEquals(List.of("Samachar", "Morning Bulletin", "Evening Bulletin"), names(db.getAllAudios("All", "bulletins")));
        assertEquals(List.of("Morning Bulletin", "Evening Bulletin"), names(db.getAllAudios("english", "Bulletins")));
        // getDiffTypes gives one header per category for a language. Hindi has no Weekly Program,
        // which "All" adds.
        assertEquals(List.of("# Bulletins", "# Regional News"), names(db.getDiffTypes("hindi")));
        assertEquals(List.of("# Bulletins", "# Regional News", "# Weekly Program"), names(db.getDiffTypes("All")));

        // Five rows hold the two program headers, two Sports Roundup episodes, newest first, and
        // one Science Week episode.
        List<String> weekly = names(db.getAllAudiosWeekly("english", "Weekly Program"));
        assertEquals(5, weekly.size());
        int sports = weekly.indexOf("# Sports Roundup");
        assertEquals(List.of("Sports Roundup 2026-12-13", "Sports Roundup 2026-12-06"), weekly.subList(sports + 1, sports + 3));
        assertEquals("Science Week 2026-12-12", weekly.get(weekly.indexOf("# Science Week") + 1));
    }
}

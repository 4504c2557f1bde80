/*
 * Drives the regional map from the first language's main screen, where the map fragment's view
 * holds one button per marker, to check which media strips each place shows, audio playback and
 * its reopening from the player bar, and a video's player. setUp leaves the map open with its
 * three markers added. Each test taps a marker before using a strip's rows.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The regional map and a map video. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    private MapsActivity map;
    private ViewGroup markers;

    @Before
    public void setUp() throws Exception {
        Flow.setUp();
        MainActivity main = Flow.pick(Flow.startUp(), 0);
        main.findViewById(R.id.regionalMap).performClick();
        map = Flow.next(main, MapsActivity.class);
        // The fragment's view is the vertical layout that addMarker fills, so its children are the
        // markers in the order they were added.
        markers = (ViewGroup) map.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        // getMapAsync posts its callback to the main looper, so markers appear only after the
        // activity's setup returns, and the count has to be polled.
        Flow.waitFor(() -> markers.getChildCount() == 3);
    }

    /**
     * Takes View visibility constants; each list and its label must share one visibility.
     */
    private void assertStrips(int videos, int audio) {
        assertEquals(videos, map.findViewById(R.id.videosListView).getVisibility());
        assertEquals(videos, map.findViewById(R.id.videosTextView).getVisibility());
        assertEquals(audio, map.findViewById(R.id.audioListView).getVisibility());
        assertEquals(audio, map.findViewById(R.id.audioTextView).getVisibility());
    }

    @Test
    public void aMarkerPerPlaceShowsItsStripsAndAnAudioTapPlays() {
        assertEquals("Delhi, New Delhi, Delhi", ((TextView) markers.getChildAt(0)).getText().toString());
        assertEquals("Kochi, Ernakulam, Kerala", ((TextView) markers.getChildAt(2)).getText().toString());
        assertStrips(View.GONE, View.GONE);
        // Each tap replaces the strips shown: place 1 has videos alone, Kochi audio alone and
        // Delhi both.
        markers.getChildAt(1).performClick();
        assertStrips(View.VISIBLE, View.GONE);
        markers.getChildAt(2).performClick();
        assertStrips(View.GONE, View.VISIBLE);
        markers.getChildAt(0).performClick();
        assertStrips(View.VISIBLE, View.VISIBLE);

        // Delhi's marker was tapped last, so row 0 is Delhi's audio.
        Flow.tap(map.findViewById(R.id.audioListView), 0);
        assertEquals("http://media-feed.example/audio/delhi%20news.mp3", Flow.playing());
        // Mode 0 is MODE_PRIVATE; the audio tap records its category in the AudioDetails
        // preferences.
        assertEquals("Regional News", map.getSharedPreferences("AudioDetails", 0).getString("category", null));

        // The player bar reopens it from the audio-news cache, or, with no cached row, an empty list.
        assertEquals("Delhi regional news", Flow.text(reopen(), R.id.title));
        // Reopening the player keeps the same stream.
        assertEquals("http://media-feed.example/audio/delhi%20news.mp3", Flow.playing());
        markers.getChildAt(2).performClick();
        Flow.tap(map.findViewById(R.id.audioListView), 0);
        // Kochi's audio has no cached row, so the reopened player's list is empty while Kochi
        // plays.
        assertEquals(0, ((RecyclerView) reopen().findViewById(R.id.audioListView)).getAdapter().getItemCount());
        assertEquals("http://media-feed.example/audio/kochi.mp3", Flow.playing());
    }

    /**
     * A fresh, fully set-up MainActivity is needed, because the player bar is on the main screen
     * and the map screen is open.
     */
    private AudioPlayerActivity reopen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.playerBar).performClick();
        return Flow.next(main, AudioPlayerActivity.class);
    }

    @Test
    public void aVideoTapOpensItsPlayerWhichCountsAViewAndPausesTheAudio() {
        // A stream is loaded in the shared player first, so there is audio for the video screen to
        // pause.
        MainActivity.mediaPlayerService.initialise("http://media-feed.example/audio/kochi.mp3", false);
        markers.getChildAt(0).performClick();
        Flow.tap(map.findViewById(R.id.videosListView), 0);
        MapVideoPlayActivity video = Flow.next(map, MapVideoPlayActivity.class);
        assertEquals("Delhi at night", Flow.text(video, R.id.title));
        assertEquals("120 Views", Flow.text(video, R.id.description));
        // The player view shows "Video: " followed by the cued id.
        assertEquals("Video: delhi000001", Flow.text(video, R.id.youtube_view));
        assertFalse(MainActivity.mediaPlayerService.getPlayer().getPlayWhenReady());
        // The view count is posted in the background; exactly one POST with this body must arrive.
        Flow.waitFor(() -> Flow.server.posts("{\"link\":\"delhi000001\"}") == 1);
    }
}

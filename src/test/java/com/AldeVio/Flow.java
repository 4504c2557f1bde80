package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import feedstub.FeedServer;

/**
 * Does the host's part for the tests and the start: the feed stand-in as the proxy, Picasso's
 * provider, the network state, the app's background work, and the activities the app starts.
 */
final class Flow {

    /** The device's geocoder: it has no backend, so a look-up finds nothing, and at once. */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return Collections.emptyList();
        }
    }

    static FeedServer server;

    static void setUp() throws Exception {
        server = FeedServer.start();
        Robolectric.setupContentProvider(PicassoProvider.class, "com.AldeVio.com.squareup.picasso");
        if (MainActivity.mediaPlayerService != null && MainActivity.mediaPlayerService.getPlayer() != null) {
            MainActivity.mediaPlayerService.getPlayer().release();
        }
        MainActivity.mediaPlayerService = null;
        setOnline(true);
    }

    static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main thread's work, time going on, until the condition holds (15 s at most). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Creates and shows the activity that from started last, which must be of that type. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app at Splash and follows it online to the language screen, both feeds cached. */
    static ListenLanguageActivity startUp() {
        return followSplash(Robolectric.buildActivity(Splash.class).setup().get());
    }

    /** Waits, online, for Splash to cache both feeds and open the language screen. */
    static ListenLanguageActivity followSplash(final Splash splash) {
        final DatabaseHelper db = new DatabaseHelper(splash);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null && !db.getDiffTypes("All").isEmpty());
        return next(splash, ListenLanguageActivity.class);
    }

    /** From the language screen, picks the language at index and goes on to the main screen. */
    static MainActivity pick(ListenLanguageActivity languages, int index) {
        ((RadioGroup) languages.findViewById(R.id.radioGroup)).getChildAt(index).performClick();
        languages.findViewById(R.id.button).performClick();
        return next(languages, MainActivity.class);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Whether the activity's window shows a view with exactly this text. */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the row at position as a finger would, apart from the last tap so that it is no double tap. */
    static void tap(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 1));
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Holds the app's background work back from now on, for the test to run it (release). */
    static List<Runnable> holdBackgroundWork() {
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /**
     * Lets background work run again, and ends the held work here: its results are queued for
     * the main thread, which has not run them yet.
     */
    static void release(List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(Runnable::run);
    }

    /** The link of the audio the player plays. */
    static String playing() {
        return MainActivity.mediaPlayerService.getPlayer().getCurrentMediaItem().playbackProperties.uri.toString();
    }
}

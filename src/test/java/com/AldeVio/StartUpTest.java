/*
 * Covers the splash and the language screen: an online start caches the language and audio feeds
 * and then opens language choice, an offline start shows an error with a retry, and a language
 * pick is saved before main opens. Each test starts from Flow.setUp, and Flow.startUp goes through
 * the splash to the language screen.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Start-up and the language screen. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    @Before
    public void setUp() throws Exception {
        Flow.setUp();
    }

    @Test
    public void onlineStartCachesBothFeedsAndOpensTheLanguageScreen() {
        ListenLanguageActivity languages = Flow.startUp();
        DatabaseHelper db = new DatabaseHelper(languages);
        // Distinct languages of the cached feed, in this order.
        assertEquals(Arrays.asList("english", "hindi", "urdu"), db.getDiffLang());
        assertEquals(Arrays.asList("y", "y", "n"), db.getLangInfo("Hindi"));
        // English audio rows are split across the two categories and must total five.
        assertEquals(5, db.getAllAudios("english", "Bulletins").size() + db.getAllAudios("english", "Weekly Program").size());
    }

    @Test
    public void offlineStartShowsErrorAndRetryChecksAgain() {
        // Going offline before the splash is built makes its first connectivity check fail.
        Flow.setOnline(false);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        View retry = splash.findViewById(R.id.retry);
        // The retry and error views appear asynchronously, so the test polls for them.
        Flow.waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.error).getVisibility());

        Flow.setOnline(true);
        retry.performClick();
        // Retry hides both views at once, before the new check finishes.
        assertEquals(View.GONE, retry.getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.error).getVisibility());
        Flow.followSplash(splash);
    }

    @Test
    public void languageScreenAsksForAPickThenSavesItAndOpensMain() {
        ListenLanguageActivity languages = Flow.startUp();
        RadioGroup group = languages.findViewById(R.id.radioGroup);
        // Child 1 is the entry that the pick at index 1 below chooses, which saves hindi.
        assertEquals("\u0939\u093f\u0928\u094d\u0926\u0940 (Hindi)", ((RadioButton) group.getChildAt(1)).getText().toString());

        languages.findViewById(R.id.button).performClick();
        assertEquals("Choose a language", ShadowToast.getTextOfLatestToast());
        // Pressing on with nothing checked only shows the toast and starts no activity.
        assertNull(shadowOf(languages).getNextStartedActivity());

        Flow.pick(languages, 1);
        assertTrue(new PrefManager(languages).isUserDetailsSet());
        assertEquals("hindi", languages.getSharedPreferences("UserDetails", 0).getString("language", null));

        // A user already set up goes straight on, unless sent back to change the language.
        ListenLanguageActivity again = Robolectric.buildActivity(ListenLanguageActivity.class).setup().get();
        // Flow.next requires that MainActivity was started without any tap.
        Flow.next(again, MainActivity.class);
        ListenLanguageActivity change = Robolectric.buildActivity(ListenLanguageActivity.class,
                new android.content.Intent().putExtra("changeLanguage", "y")).setup().get();
        // The changeLanguage extra "y" keeps the screen open for a saved user.
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}

package com.AldeVio;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, not a test: runs the app under Robolectric, its host here, with the feed stand-in as
 * its proxy. It follows the app's own flow from Splash through the language screen (the first
 * language picked) to the main screen and its sections, and prints what each screen shows.
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Flow.setUp();
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        show("Splash", splash);
        ListenLanguageActivity languages = Flow.followSplash(splash);
        show("Language screen", languages);

        MainActivity main = Flow.pick(languages, 0);
        Flow.waitFor(() -> main.findViewById(R.id.firstNewsHeadline) != null
                && ((TextView) main.findViewById(R.id.firstNewsHeadline)).getText().length() > 0);
        show("Main screen, News", main);

        main.findViewById(R.id.audioNews).performClick();
        Flow.waitFor(() -> main.findViewById(R.id.category) != null);
        show("Main screen, Audio News", main);

        main.findViewById(R.id.programs).performClick();
        AudioPlayerActivity programs = Flow.next(main, AudioPlayerActivity.class);
        Flow.waitFor(() -> programs.findViewById(R.id.audioTitle) != null);
        show("Programs", programs);
    }

    private static void show(String screen, Activity activity) {
        System.out.println("== " + screen);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

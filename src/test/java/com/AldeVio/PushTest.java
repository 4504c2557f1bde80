/*
 * Checks the about-us screen, delivery of push messages through FireBaseMessagingService and the
 * notification screen they open, and token refresh. A message is a service start whose intent
 * extras become a RemoteMessage: title and body make its notification, and every other extra, here
 * region, becomes its data. The posted notifications are then read back from the shadowed
 * NotificationManager.
 */
package com.AldeVio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/** About us, a push message and the notification screen. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Before
    public void setUp() throws Exception {
        Flow.setUp();
    }

    @Test
    public void aboutUsShowsItsTextsAndTheSiteLink() {
        MainActivity main = Flow.pick(Flow.startUp(), 0);
        main.findViewById(R.id.aboutUs).performClick();
        AboutUsActivity about = Flow.next(main, AboutUsActivity.class);
        assertEquals("All India Radio", Flow.text(about, R.id.air));
        TextView website = about.findViewById(R.id.website);
        // The website text carries URL spans; the first one must be the site link.
        URLSpan[] links = ((Spanned) website.getText()).getSpans(0, website.length(), URLSpan.class);
        assertEquals("http://prasarbharati.org", links[0].getURL());
        // Without LinkMovementMethod the span would show but not open on a tap.
        assertTrue(website.getMovementMethod() instanceof LinkMovementMethod);
        about.findViewById(R.id.back).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * startCommand(0, 1) runs onStartCommand with no flags and start id 1, which calls
     * onMessageReceived on this thread, so the notification is posted before deliver returns.
     */
    private static void deliver(String title, String body) {
        Intent message = new Intent().putExtra("title", title).putExtra("body", body).putExtra("region", "east");
        Robolectric.buildService(FireBaseMessagingService.class, message).create().startCommand(0, 1);
    }

    @Test
    public void aPushMessagePostsANotificationThatOpensTheNotificationScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // A saved user is set up first; the messages must leave its language as hindi, as checked
        // below.
        new PrefManager(app).saveLoginDetails("hindi", "", "", "hindi");
        // A message with data alone has no notification to post.
        Robolectric.buildService(FireBaseMessagingService.class, new Intent().putExtra("region", "east")).create().startCommand(0, 1);
        deliver("Flood alert", "Rivers are rising");
        deliver("Rain update", "Showers expected");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        // Only the two messages with a title and body post anything; the data-only one adds none.
        assertEquals(2, posted.size());
        Notification first = posted.get(0);
        // The notification's channel must already be registered with the manager.
        assertNotNull(manager.getNotificationChannel(first.getChannelId()));
        assertEquals("Flood alert", shadowOf(first).getContentTitle().toString());
        assertEquals("Rivers are rising", shadowOf(first).getContentText().toString());
        assertEquals("Rain update", shadowOf(posted.get(1)).getContentTitle().toString());
        assertEquals("hindi", app.getSharedPreferences("UserDetails", 0).getString("language", null));

        Intent[] opened = shadowOf(first.contentIntent).getSavedIntents();
        // The tap opens the notification screen over its parent, which Back then shows.
        assertEquals(MainActivity.class.getName(), opened[0].getComponent().getClassName());
        // Index 1 follows the parent intent and is the screen the tap shows.
        Intent tap = opened[1];
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, tap).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The list fills asynchronously; it has one row although two messages were delivered, and
        // that row holds the second, latest one.
        Flow.waitFor(() -> list.getChildCount() == 1);
        assertEquals("Rain update", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("Showers expected", ((TextView) list.getChildAt(0).findViewById(R.id.message)).getText().toString());

    }

    @Test
    public void aTokenRefreshAsksForAToken() {
        // The private field is read by reflection because getToken would create a token; it stays
        // null until something calls getToken.
        assertNull(ReflectionHelpers.getField(FirebaseInstanceId.getInstance(), "token"));
        Robolectric.buildService(FireBaseInstanceIDService.class).create().startCommand(0, 1);
        // Starting the service runs onTokenRefresh, and only getToken sets the field, so the app's
        // refresh handler must have asked for a token.
        assertNotNull(ReflectionHelpers.getField(FirebaseInstanceId.getInstance(), "token"));
    }
}

package com.AldeVio;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;
import android.util.Log;

/**
 * The Application: records which screen is shown and registers the channel that push
 * notifications are posted to.
 */
public class TrackerApplicationClass extends Application {

    /** The channel FireBaseMessagingService posts to. */
    static final String CHANNEL_ID = "com.parsarbharti.airnews.ID";

    private static TrackerApplicationClass instance;

    public static TrackerApplicationClass getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "News", NotificationManager.IMPORTANCE_HIGH);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
    }

    public void trackScreenView(String screenName) {
        Log.i("Tracker", "Screen: " + screenName);
    }
}

package com.AldeVio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Firebase Message Service
 */

public class FireBaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Static, so each notification in this process gets a new id and does not replace the previous
     * one. The counter starts again at 0 in a new process.
     */
    private static int count = 0;

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Title and body come only from the notification payload; getData() is passed along but
        // never read. A message with data alone has no notification payload and posts nothing.
        if (remoteMessage.getNotification() != null)
            sendNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody(), remoteMessage.getData());
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title FCM message title received.
     * @param body FCM message body received.
     */

    private void sendNotification(String title, String body, Map<String, String> data) {

        Intent notificationIntent = new Intent(this, NotificationActivity.class);
        notificationIntent.putExtra("notification", true);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        // Building with the parent stack makes Back from NotificationActivity go to its declared
        // parent.
        stackBuilder.addNextIntentWithParentStack(notificationIntent);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent, and its extras are replaced by the latest ones.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder;
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Android 8.0 and later need a channel id. There, priority and sound come from the
        // channel, not from this builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            notificationBuilder = new NotificationCompat.Builder(this, "com.parsarbharti.airnews.ID")
                    .setSmallIcon(R.mipmap.bg).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(alarmSound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(count, notificationBuilder.build());
            count++;
        }
        else
        {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.bg).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(title).setContentText(body).setAutoCancel(true).setSound(alarmSound)
                    .setContentIntent(pendingIntent);

            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.notify(count, notificationBuilder.build());
            count++;
        }

        PrefManager prefManager = new PrefManager(getApplicationContext());

        SharedPreferences settings = getSharedPreferences("UserDetails", MODE_PRIVATE);

        // Unset preferences default to "english". The message body is passed as the date argument.
        String language = settings.getString("language", "english");
        String listen_language = settings.getString("listenLanguage", "english");

        prefManager.saveLoginDetails(language, title, body, listen_language);
    }
}

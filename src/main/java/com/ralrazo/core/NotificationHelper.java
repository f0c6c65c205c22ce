/*
 * Builds, posts and cancels notifications as a ContextWrapper around the given Context. On Android
 * 8.0 and later the constructor registers a silent, non-vibrating channel with ID "tianqi", and
 * createBuilder ties each builder to that same ID, so a notification built here has its channel
 * ready on any instance. notify and cancel share one NotificationManager that is looked up lazily
 * and cached in a field.
 */
package com.ralrazo.core;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;

/**
 * 通知管理类
 */
public class NotificationHelper extends ContextWrapper {

    /**
     * Filled on the first getNotificationManager call and reused after that, so the system service
     * is looked up at most once per helper.
     */
    private NotificationManager notificationManager;
    private NotificationChannel notificationChannel;

    public NotificationHelper(Context base) {
        super(base);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel("tianqi", "通知栏天气", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.enableLights(false);
            notificationChannel.enableVibration(false);
            notificationChannel.setBypassDnd(true);
            notificationChannel.setDescription("通知栏天气");
            // A null sound makes the channel silent, matching the lights and vibration that are
            // switched off above.
            notificationChannel.setSound(null, null);
            // Creating a channel whose ID already exists does not reset the settings the user has
            // changed, so constructing the helper again keeps them.
            getNotificationManager().createNotificationChannel(notificationChannel);
        }
    }

    public NotificationCompat.Builder createBuilder(String title, String body) {
        NotificationCompat.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel ID has to match the one registered in the constructor. On API 26 and
            // later the system does not show a notification posted to a channel that does not
            // exist.
            builder = new NotificationCompat.Builder(this, "tianqi");
        } else {
            builder = new NotificationCompat.Builder(this);
            // Below API 26 there are no channels, so the priority set on the builder decides how
            // prominent the notification is.
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.icon))
                .setAutoCancel(false);
        return builder;
    }

    public void notify(int id, Notification notification) {
        // Skips the post without error if getSystemService returned no manager.
        if (getNotificationManager() != null) {
            getNotificationManager().notify(id, notification);
        }
    }

    public void cancel(int id) {
        if (getNotificationManager() != null) {
            getNotificationManager().cancel(id);
        }
    }

    /**
     * Lazily fetches the manager and caches it. The constructor also goes through this method, so
     * the cache is filled there on API 26 and later.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}

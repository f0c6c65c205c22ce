/*
 * Builds and posts notifications through the system NotificationManager, wrapping a context so it
 * can serve as the builders' context. When ComfunHelp.isApiAtLeast26 is true, the constructor
 * registers the "tianqi" channel with default importance and no lights, vibration or sound,
 * allowed to bypass Do Not Disturb, and both builder methods attach to that channel; otherwise
 * they set default priority instead. Callers finish a returned builder, build it, and post it with
 * showNotification under an id that cancelNotification later removes.
 */
package com.ralrazo.ComFun;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.v4.app.NotificationCompat;

import com.ralrazo.UI.R;
import com.nd.rj.common.util.ComfunHelp;

public class NotificationHelper extends ContextWrapper {

    /**
     * Fetched on first use by getNotificationManager and reused after that.
     */
    private NotificationManager notificationManager;
    private NotificationChannel channel;

    public NotificationHelper(Context context) {
        super(context);
        if (ComfunHelp.isApiAtLeast26()) {
            channel = new NotificationChannel("tianqi", "通知栏天气", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setBypassDnd(true);
            channel.setDescription("通知栏天气");
            // 通知渠道的设置一旦被用户改变就只能用户自己改回来
            channel.setSound(null, null);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    public NotificationCompat.Builder buildDefaultNotification(CharSequence content) {
        return buildNotification(R.drawable.icon_small, content, System.currentTimeMillis());
    }

    public NotificationCompat.Builder buildNotification(int iconRes, CharSequence displayString,
            long when) {
        NotificationCompat.Builder builder;
        if (ComfunHelp.isApiAtLeast26()) {
            // This id must match the channel registered in the constructor, or the platform will
            // not show the notification.
            builder = new NotificationCompat.Builder(this, "tianqi");
        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        // Default and weather notifications use different group keys, so the system never bundles
        // them together.
        builder.setGroup("default");
        builder.setSmallIcon(iconRes).setTicker(displayString).setWhen(when).build();
        return builder;
    }

    /**
     * 通知栏显示天气
     */
    public NotificationCompat.Builder buildWeatherNotification(String title, String content) {
        NotificationCompat.Builder builder;
        if (ComfunHelp.isApiAtLeast26()) {
            builder = new NotificationCompat.Builder(this, "tianqi");
        } else {
            builder = new NotificationCompat.Builder(this);
            builder.setPriority(Notification.PRIORITY_DEFAULT);
        }
        builder.setGroup("weather_notification");
        builder.setContentTitle(title);

        builder.setContentText(content);
        builder.setSmallIcon(R.drawable.icon_small);
        // With auto-cancel off, a tap leaves the weather notification in place; only
        // cancelNotification removes it.
        builder.setAutoCancel(false);
        return builder;
    }

    public void showNotification(int id, Notification notification) {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.notify(id, notification);
        }
    }

    public void cancelNotification(int id) {
        NotificationManager manager = getNotificationManager();
        if (manager != null) {
            manager.cancel(id);
        }
    }

    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}

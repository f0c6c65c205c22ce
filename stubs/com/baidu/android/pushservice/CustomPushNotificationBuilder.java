// Stand-in for the Baidu push SDK's CustomPushNotificationBuilder (obfuscated setter names as the app calls them):
// keeps the look of push notifications.
package com.baidu.android.pushservice;

public class CustomPushNotificationBuilder {
    private final int layoutId;
    private final int iconViewId;
    private final int titleViewId;
    private final int textViewId;
    private int flags;
    private int defaults;
    private int statusbarIcon;
    private int layoutDrawable;

    public CustomPushNotificationBuilder(int layoutId, int iconViewId, int titleViewId, int textViewId) {
        this.layoutId = layoutId;
        this.iconViewId = iconViewId;
        this.titleViewId = titleViewId;
        this.textViewId = textViewId;
    }

    /** The drawable shown in the notification layout. */
    public void a(int drawableId) {
        layoutDrawable = drawableId;
    }

    /** The status bar icon. */
    public void b(int iconId) {
        statusbarIcon = iconId;
    }

    /** Notification flags (e.g. Notification.FLAG_AUTO_CANCEL). */
    public void c(int notificationFlags) {
        flags = notificationFlags;
    }

    /** Notification defaults (sound, vibrate). */
    public void d(int notificationDefaults) {
        defaults = notificationDefaults;
    }
}

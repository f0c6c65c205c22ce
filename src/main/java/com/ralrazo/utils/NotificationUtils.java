/*
 * Measures the text colors and sizes that the system's default notification layout uses, so custom
 * RemoteViews can match them. loadStyles builds a throwaway notification with title "title", text
 * "content" and the current time, and inflates its content view. It then searches the view tree
 * for TextViews showing those exact strings and copies their color and size into static fields.
 * The apply and get methods call loadStyles first, so measuring happens lazily on first use. The
 * class also checks whether notifications are allowed and shows a dialog leading to the settings
 * screen.
 */
package com.ralrazo.utils;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.UI.CalendarApp;
import com.jalveDex.commonDialog.CommonAlertDialog;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;

public class NotificationUtils {
    private static int titleNeedsInvert = 0; // 0标题颜色不需要反转，-1需要反转
    /**
     * These defaults hold until loadStyles succeeds, and they become black if measuring fails.
     */
    private static int titleColor = Color.WHITE;
    private static int contentColor = Color.WHITE;
    private static int timeColor = Color.WHITE;
    /**
     * Sizes are in sp, and 0 means not measured.
     */
    private static float titleTextSize = 0;
    private static float contentTextSize = 0;
    private static float timeTextSize = 0;

    /**
     * Set before measuring starts, so even a failed attempt is never repeated in this process.
     */
    private static volatile boolean initialized = false;

    public static void applyTitleStyle(RemoteViews views, int id, Context ctx) {
        views.setTextColor(id, getTitleColor(ctx));
        applyTextSize(views, id, titleTextSize);
    }

    public static void applyContentStyle(RemoteViews views, int id, Context ctx) {
        views.setTextColor(id, getContentColor(ctx));
        applyTextSize(views, id, contentTextSize);
    }

    /**
     * Sizes of 1 or less, including the 0 left by a failed measurement, leave the view's own size
     * untouched. API 16 and above apply the size in sp, while older versions call setTextSize
     * reflectively with an adjusted value. Failures are only printed.
     */
    public static void applyTextSize(RemoteViews views, int id, float size) {
        if (size > 1) {
            try {
                if (ComfunHelp.isApiAtLeast16()) {
                    views.setTextViewTextSize(id, TypedValue.COMPLEX_UNIT_SP, size);
                } else {
                    views.setFloat(id, "setTextSize", com.nd.calendar.util.ComfunHelp.adjustTextSize(size));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static int getTitleColor(Context ctx) {
        loadStyles(ctx);
        return titleColor;
    }

    public static int getContentColor(Context ctx) {
        loadStyles(ctx);
        return contentColor;
    }

    private NotificationUtils() {
        // Inaccessible
    }

    /**
     * Rebuilds a Date with seconds zeroed. Time's year must be reduced by 1900 for Date's
     * constructor, while both count months from 0. The result is formatted with the user's
     * 12/24-hour time format, so the string can be looked up as the time text in the inflated
     * layout.
     */
    private static String formatTime(long timeMillis, Context context) {
        Time time = new Time();
        time.set(timeMillis);
        time.second = 0;
        Date t = new Date(time.year - 1900, time.month, time.monthDay, time.hour, time.minute, 0);
        return DateFormat.getTimeFormat(context).format(t);
    }

    /**
     * A null context skips the work and leaves initialized false, so a later call can still
     * measure.
     */
    public static void loadStyles(Context ctx) {
        if (!initialized && ctx != null) {
            initialized = true;
            Context context = ctx.getApplicationContext();

            try {
                long now = System.currentTimeMillis();
                String timeString = formatTime(now, context);

                new NotificationHelper(context);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "tianqi").setContentTitle("title")
                        .setContentText("content").setShowWhen(true).setWhen(now);

                final Notification notifi = builder.build();

                RemoteViews contentView = notifi.contentView;

                // If contentView has not be initialized yet, need call recoverBuilder.
                if (contentView == null) {
                    Notification.Builder bb = Notification.Builder.recoverBuilder(context, notifi);
                    contentView = bb.createContentView();
                }

                // apply the remote views to get the view hierarchy
                View hierachy = contentView.apply(context, new LinearLayout(context));

                if (hierachy instanceof ViewGroup) {
                    TextView title = findTextView((ViewGroup) hierachy, "title");
                    if (title != null) {
                        // The text size is read in pixels and converted to sp so applyTextSize can
                        // apply it in sp. A near-black title on a device that is not Xiaomi or
                        // Meizu sets titleNeedsInvert to -1.
                        titleColor = title.getCurrentTextColor();
                        titleTextSize = title.getTextSize();
                        titleTextSize = com.nd.calendar.util.ComfunHelp.pxToSp(ctx, titleTextSize);
                        if (isColorSimilar(Color.BLACK, titleColor) && !isXiaomiOrMeizu()) { // 颜色接近，很有可能是黑色
                            titleNeedsInvert = -1;
                        } else {
                            titleNeedsInvert = 0;
                        }
                    }

                    TextView content = findTextView((ViewGroup) hierachy, "content");
                    if (content != null) {
                        contentColor = content.getCurrentTextColor();
                        contentTextSize = content.getTextSize();
                        contentTextSize = com.nd.calendar.util.ComfunHelp.pxToSp(ctx, contentTextSize);
                        Log.e("xxx", "contentTextSize text size " + contentTextSize);

                    }

                    // Matched by the formatted time, so if the layout renders the time differently
                    // no view is found and the time fields keep their earlier values.
                    TextView time = findTextView((ViewGroup) hierachy, timeString);
                    if (time != null) {
                        timeColor = time.getCurrentTextColor();
                        timeTextSize = time.getTextSize();
                        timeTextSize = com.nd.calendar.util.ComfunHelp.pxToSp(ctx, timeTextSize);
                        Log.e("xxx", "timeTextSize text size " + timeTextSize);

                    }
                }
            } catch (Throwable e) {
                // Any failure, including a method missing on the running platform, falls back to
                // black text with no size override and marks the title as needing inversion.
                titleNeedsInvert = -1;
                titleColor = Color.BLACK;
                contentColor = Color.BLACK;
                timeColor = Color.BLACK;
                titleTextSize = 0;
                contentTextSize = 0;
                timeTextSize = 0;
            }
        }
    }

    /**
     * Depth-first search that returns the first TextView whose text exactly equals the given
     * string, or null if there is none.
     */
    private static TextView findTextView(ViewGroup vg, String text) {
        if (vg == null) {
            return null;
        }

        int count = vg.getChildCount();
        for (int i = 0; i < count; ++i) {
            View v = vg.getChildAt(i);

            if (v instanceof TextView) {
                TextView tv = (TextView) v;

                if (TextUtils.equals(tv.getText(), text)) {
                    return tv;
                }
            } else if (v instanceof ViewGroup) {
                TextView tv = findTextView((ViewGroup) v, text);

                if (tv != null) {
                    return tv;
                }
            }
        }

        return null;
    }

    /**
     * Alpha is forced to opaque so only RGB counts, and the Euclidean distance must be below 180.
     * For example, 0x555555 is 85 per channel and gives about 147.2, so it is similar to black.
     * 0x757575 is 117 per channel and gives about 202.6, so it is not.
     */
    private static boolean isColorSimilar(int color1, int color2) {
        color1 |= 0xFF000000;
        color2 |= 0xFF000000;

        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);

        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        return (Math.sqrt((r1 - r2) * (r1 - r2) + (g1 - g2) * (g1 - g2) + (b1 - b2) * (b1 - b2)) < 180);
    }

    /**
     * 判断是否小米或者魅族
     */
    public static boolean isXiaomiOrMeizu() {
        // The lowercased manufacturer must equal one of the two names exactly.
        String mm = TelephoneUtil.getManufacturer().toLowerCase();
        return !TextUtils.isEmpty(mm) && (mm.equals("xiaomi") || mm.equals("meizu"));
    }

    /**
     * 判断是否开启通知
     */
    @SuppressLint("NewApi")
    public static boolean isNotificationEnabled(Context context) {
        // Stays true below API 19, where nothing is checked.
        boolean notificationEnable = true;
        if (ComfunHelp.isApiAtLeast24()) {
            notificationEnable = NotificationManagerCompat.from(context).
                    areNotificationsEnabled();
        } else if (ComfunHelp.isApiAtLeast19()) {
            // Between API 19 and 23 the hidden OP_POST_NOTIFICATION constant and checkOpNoThrow
            // are reached by reflection. Any reflection failure reports notifications as disabled.
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;
            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow",
                        Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument to get is ignored.
                int value = (int) opPostNotificationValue.get(Integer.class);

                Object result = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                notificationEnable = ((int) result == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {
                notificationEnable = false;
                e.printStackTrace();
            }
        }
        return notificationEnable;
    }

    /**
     * 显示通知权限弹框
     */
    public static void showNotificationPermissionDialog(final Context context) {
        final CommonAlertDialog alertDialog = new CommonAlertDialog(context).build();

        String appName = CalendarApp.getAppName(context);
        String message = "开启"+appName+"消息通知权限，每日轻松获得天气预报。点击确认前往系统设置，开启"+appName+"推送权限。";
        // The extra hint about the second permission is added only on API 26 and above, and not on
        // Oppo devices.
        if(!ComfunHelp.isApiAtLeast26() || TelephoneUtil.isOppo()) {
            // 不追加额外的权限提示
        } else {
            message = message + "(需要同时开启‘通知栏天气’中的权限)";
        }
        alertDialog
                .setTitle("开启消息通知")
                .setMessage(message)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent localIntent = null;
                        // Vivo devices below API 26 open the app details page. All others open the
                        // app's notification settings with the package passed as an extra.
                        if(TelephoneUtil.isVivo() && !ComfunHelp.isApiAtLeast26()) {
                            localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
                        } else {
                            localIntent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                            localIntent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
                        }

                        // Starting the activity only when one resolves avoids
                        // ActivityNotFoundException, and if none resolves the click does nothing.
                        ResolveInfo ri = context.getPackageManager().resolveActivity(localIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (ri != null) {
                            context.startActivity(localIntent);
                        }
                    }
                })
                .setNegativeButton("取消", null);

        alertDialog.show();
    }

}

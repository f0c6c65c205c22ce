/*
 * Detects when the weather widget has stopped being updated and prompts the user to restore it,
 * either with a one-time dialog or with a notification shown at most twice. Update timestamps, a
 * normal-end flag and a stop time are persisted through ConfigHelper. refreshUpdateTime turns two
 * gaps of more than four minutes in a row into a recorded stop time. isStagnant treats a stop time
 * within the last 48 hours as stagnation, and showing the dialog or the notice clears it.
 * Construction loads state and posts a delayed message whose handler shows the notice, unless
 * showStagnationDialog cancels that message first.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.activity.PushDialogActivity;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;

import java.util.UUID;

public class StagnationNotifier {
    /**
     * Static and replaced by every new instance; it keeps its previous value, or null, when
     * construction fails, and null reads then end in the catch blocks or the null check in
     * showStagnationDialog.
     */
    static com.ralrazo.UI.provider.ProviderPreferences stagnationStore;
    /**
     * Set by initFirstUpdateTime when it seeds the first timestamp, so the next refreshUpdateTime
     * reloads the persisted state once.
     */
    private static boolean needInit = false;
    private Context context;
    ConfigHelper settings;
    private long lastUpdateTime = 0;
    /**
     * Zero means no stop time, which isStagnant reads as not stagnant because now is far more than
     * 48 hours past zero.
     */
    private long stagnationStopTime = 0;
    /**
     * Set false after a gap longer than four minutes; a second such gap while it is still false
     * marks stagnation.
     */
    private boolean lastEndedNormally = true;
    /**
     * The no-argument Handler uses the looper of the constructing thread. Message 0 posted by
     * loadState lands here and shows the notice, and a RuntimeException is reported to CrabSDK
     * instead of propagating.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                showStagnationNotice();
            } catch (RuntimeException e) {
                e.printStackTrace();
                String message = e.getMessage() + " crash in showStagnationNotice";
                CrabSDK.uploadException(new Exception(message, e));
            }
        }
    };

    public StagnationNotifier(Context context) {
        this.context = context;
        settings = ConfigHelper.getInstance(context);
        try {
            stagnationStore = new com.ralrazo.UI.provider.ProviderPreferences(context, "WidgetStagnation");
        }catch (Exception e){
            e.printStackTrace();
        }
        // loadState also runs the gap check and schedules the notice for one second later.
        loadState();
    }

    public void checkStagnation() {
        // Refreshing first may record a new stop time, which isStagnant then sees.
        refreshUpdateTime();
        if (isStagnant()) //根据是否stagnant弹出dialog
        {
            showStagnationDialog();
        }
    }

    public void onWidgetExit() {
        markEndedNormally();
    }


    static public void initFirstUpdateTime(Context context) {
        ConfigHelper settings = ConfigHelper.getInstance(context);
        // Runs only while no timestamp is stored; seeding the flag as false means the first gap
        // over four minutes already records a stop time.
        if (settings.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0) == 0) {
            settings.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", System.currentTimeMillis());
            settings.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", false);
            settings.commit();
            needInit = true;
        }
    }

    public void recordUpdate() {
        // A fresh update ends any pending stagnation before the new timestamp is stored.
        clearStopTime();
        lastUpdateTime = System.currentTimeMillis();
        settings.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastUpdateTime);
        settings.commit();
    }

    private void markEndedNormally() {
        // Example: with the last update at 10:00, an exit at 10:03 is under five minutes and
        // counts as a normal end; an exit at 10:06 leaves the flag unchanged.
        if (isVendorSupported() && Math.abs(lastUpdateTime - System.currentTimeMillis()) < 5 * 60 * 1000) //5分钟之内
        {
            lastEndedNormally = true;
            settings.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", lastEndedNormally);
            settings.commit();
        }
    }

    private void loadState() {
        lastUpdateTime = settings.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0);
        stagnationStopTime = settings.getLong("SETTING_KEY_FINDWIDGETSTOPTIME", 0);
        lastEndedNormally = settings.getBoolean("SETTING_KEY_LASTTIMEISNORMALEND", true);
        refreshUpdateTime();
        // Every loadState call, including the reload from refreshUpdateTime, posts another delayed
        // message 0.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * 上一次的更新时间和本次是否相差4分钟
     */
    synchronized public void refreshUpdateTime() {
        // needInit is cleared before loadState calls back into this method, so the reload happens
        // once and the recursion stops there.
        if (needInit) {
            needInit = false;
            loadState();//首次需要重新加载
        }

        if (!isVendorSupported()) {
            return;
        }
        long now = System.currentTimeMillis();
        // Example: last update at 10:00, and a call at 10:05 with the flag true only sets the flag
        // false; a call at 10:10, again more than four minutes later, finds it false and records
        // 10:10 as the stop time.
        if (Math.abs(now - lastUpdateTime) > 4 * 60 * 1000  //4分钟
                ) {
            if (!lastEndedNormally)//两次连起来都是false
            //标记开始异常的时间
            {
                // Saved by the single commit at the end, together with the new update time.
                stagnationStopTime = now;
                settings.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", stagnationStopTime);
                Analytics.submitEvent(context,
                        370011, AppVersionUtil.getAppVersion());
            }
            lastEndedNormally = false;
            settings.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", lastEndedNormally);
        }
        // Every call on a supported vendor moves the last update to now, so the next gap is
        // measured from here.
        lastUpdateTime = now;
        settings.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastUpdateTime);
        settings.commit();
    }


    public boolean isStagnant() {
        long nowStagnation = System.currentTimeMillis();
        // Example: a stop time recorded 47 hours ago counts as stagnant; one recorded 49 hours
        // ago, or zero, does not.
        if (Math.abs(nowStagnation - stagnationStopTime) < 48 * 60 * 60 * 1000)
        {
            return true;
        }
        return false;
    }


    /**
     * 检测厂商是否支持天气Widget
     *
     * @return boolean 是否支持
     */
    private boolean isVendorSupported() {
        String vendor = AppVersionUtil.getManufacturer().toLowerCase();
        if (TextUtils.isEmpty(vendor)) {
            return false;
        }
        // A vendor counts as supported only if it is on this list and the widget preferences hold
        // a nonzero value for either server key.
        if (vendor.equals("vivo")
                || vendor.equals("huawei")
                || vendor.equals("xiaomi")
                || vendor.equals("oppo")
                || vendor.equals("yulong")
                || vendor.equals("coolpad")
                || vendor.equals("letv")
                || vendor.equals("lenovo")
                || vendor.equals("gionee")
                || vendor.equals("meizu")) {
            int two = 0;
            int one = 0;
            SharedPreferences mSettings = WidgetUtil.getWidgetPreferences(context,
                    "widgeFileName");
            two = mSettings.getInt("widgeTwoServer", 0);
            one = mSettings.getInt("widgeOneServer", 0);
            if (two != 0 || one != 0) {
                return true;
            }
        }
        return false;
    }


    public void showStagnationDialog() {
        if (!isStagnant()) {
            return;
        }
        // This counter lives in ConfigHelper, so clearing the store does not reset it.
        int count = settings.getInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", 0);
        Log.e("TAG", "showCount" + count);
        if (stagnationStore != null) {
            if (count <= 0)//只弹出一次
            {
                try {
                    if (stagnationStore != null) {
                        long lastTime = stagnationStore.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0L);
                        // No dialog within 48 hours of the last notice.
                        if (lastTime > 0 && Math.abs(lastTime - System.currentTimeMillis()) < 48 * 60 * 60 * 1000) {
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A store failure drops the stagnation, so it is not retried.
                    clearStopTime();
                    return;
                }
                // Cancels the pending notice so the user does not also get a notification.
                handler.removeMessages(0);
                // The counter rises even when first_to_push is false, so later calls skip the
                // dialog in both cases.
                settings.putInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", ++count);
                settings.commit();
                if (settings.getBoolean("first_to_push", false)) {
                    // Bound to the calling thread's looper and runs 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                int count = stagnationStore.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                                // clear wipes every key in the store, so the notice count is read
                                // first and written back.
                                stagnationStore.clear();
                                stagnationStore.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", count);
                                stagnationStore.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());
                            } catch (Exception e) {
                                e.printStackTrace();
                                clearStopTime();
                                return;
                            }
                            Intent intent = new Intent(context, PushDialogActivity.class);
                            // Needed because context is not known to be an Activity.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                            Analytics.submitEvent(context, 370014);
                        }
                    }, 500);
                }
                // Runs whether or not the dialog was launched.
                clearStopTime();
            }
        }
    }

    public void showStagnationNotice() {
        if (canShowNotice()) {
            String openAssist = settings.getString("widget_open_assist", "");
            if (!TextUtils.isEmpty(openAssist)) {
                Intent intent = JumpUrlControl.getJumpIntent(context, openAssist);
                NotificationManager systemService = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                intent.putExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", true);
                // A random request code gives each notification its own PendingIntent instead of
                // updating an earlier one.
                PendingIntent pi = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                Notification.Builder builder = new Notification.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle(context.getText(R.string.app_name))
                        .setContentText(context.getText(R.string.widget_stagnation_notice))
                        .setContentIntent(pi);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // The fixed id 1 replaces any earlier stagnation notice still on screen.
                systemService.notify(1, notification);
                Analytics.submitEvent(context, 370012);
                try {
                    int count = stagnationStore.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                    stagnationStore.clear();
                    // Counts this notice and stamps its time for canShowNoticeFarTooMuch.
                    stagnationStore.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", ++count);
                    stagnationStore.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Cleared even when nothing was shown, so one stagnation episode gets one attempt.
        clearStopTime();
    }

    private void clearStopTime() {
        stagnationStopTime = 0;
        settings.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", stagnationStopTime);
        settings.commit();
    }

    private boolean canShowNotice() {
        return isStagnant()
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && canShowNoticeFarTooMuch();
    }


    private boolean canShowNoticeFarTooMuch() {
        //headupnotification最多显示两次
        try {
            // Counts 0 and 1 pass, so at most two notices are shown, at least 48 hours apart; any
            // store error blocks the notice.
            if (stagnationStore.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0) > 1) {
                return false;
            } else {
                long lastTime = stagnationStore.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0L);
                if (lastTime > 0 && Math.abs(lastTime - System.currentTimeMillis()) < 48 * 60 * 60 * 1000) {
                    return false;
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

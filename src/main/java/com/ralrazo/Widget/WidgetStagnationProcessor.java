/*
 * Detects when the home-screen widget stopped being updated and prompts the user to recover it.
 * Each update or activity call stamps the last-active time in ConfigHelper. A gap of more than
 * four minutes, after a run that did not end normally, records a stop time. A stop under two days
 * old can trigger a one-time dialog, or a notification from the handler message the constructor
 * schedules. Both are limited by counters kept in a separate "WidgetStagnation" store. Stop
 * detection runs only while isVendorWidgetEnabled holds.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ralrazo.UI.R;

import com.ralrazo.ComFun.NotificationHelper;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.Accessibility.activity.PushDialogActivity;
import com.ralrazo.UI.provider.PreferencesStorageModule;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.TelephoneUtil;
import com.nd.rj.common.util.ComfunHelp;

import java.util.UUID;

/**
 * @ClassName: WidgetStagnationProcessor
 * @Description:  桌面卡死自动恢复机制
 *
 */
public class WidgetStagnationProcessor {
	private Context context;
	private long lastUpdateTime = 0;//初始化为0
    private long stagnationStopTime = 0;//初始化为0
    private boolean lastTimeNormalEnd = true;//上一次是否正常退出，初始化为true
    /**
     * Set by initWidgetUpdateTime on first initialization; the next updateLastActive clears it and
     * reloads state from ConfigHelper.
     */
    private static boolean firstRun = false;//是否第一次运行
    private NotificationHelper notificationHelper;

    /**
     * Static, so every instance shares it and the latest constructor replaces it. It stays null if
     * creation failed, which the dialog path checks for.
     */
    static PreferencesStorageModule storage;

	public WidgetStagnationProcessor(Context context) {
		this.context = context;
        // configHelper must be set before loadState, which reads it.
        configHelper = ConfigHelper.getInstance(context);

        try {
            storage = new PreferencesStorageModule(context, "WidgetStagnation");
        } catch (Exception e) {
            e.printStackTrace();
        }

		// loadState also runs updateLastActive and schedules the first notice check, so
		// construction alone can already record a stop.
		loadState();
    }
	
    /**
     * 检测桌面卡死状态，调用入口
     * 
     */
	public void checkStagnation() {	    
	    //判断卡死，显示对话框
	    updateLastActive();
        if (isRecentlyStopped())
            showStagnationDialog();
	}
	
	/**
	 * 标记正常结束运行状态
	 */
	public void onExit()
	{
		//标记正常退出
		markNormalEnd();
	}

	/**
	 * 初始化widget更新的时间
	 *
	 * @param context
	 */
	public static void initWidgetUpdateTime(Context context) {
		ConfigHelper configHelper = ConfigHelper.getInstance(context);
		// A stored time of 0 means never initialized. The first call stores the current time,
		// records the last run as not ended normally and sets firstRun.
		long lastWidgeUpdateTime = configHelper.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0);
		//第一次初始化，大于即不再初始化
		if (lastWidgeUpdateTime == 0) {
			lastWidgeUpdateTime = System.currentTimeMillis();
			configHelper.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastWidgeUpdateTime);
			configHelper.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", false);
			configHelper.commit();
			firstRun = true;
		}
	}

    ConfigHelper configHelper;

    public void onWidgetUpdated() {
        // An actual widget update clears any recorded stop before refreshing the last-update time.
        clearStopTime();
        lastUpdateTime = System.currentTimeMillis();
        configHelper.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastUpdateTime);
        configHelper.commit();
    }
    
    /**
     * 标记正常退出
     */
    private void markNormalEnd()
    {
        if (isVendorWidgetEnabled())
        {
            long current = System.currentTimeMillis();
            //将桌面正常退出所存储的时间近期限制为5分钟内
            if (Math.abs(lastUpdateTime - current) < 300000)
            {
                lastTimeNormalEnd = true;
                configHelper.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", lastTimeNormalEnd);
                configHelper.commit();
            }

        }
    }
    
    /**
     * 初始化加载当前状态
     */
    private void loadState() {
        lastUpdateTime = configHelper.getLong("SETTING_KEY_WIDGETLASTUPDATETIME", 0);
        stagnationStopTime = configHelper.getLong("SETTING_KEY_FINDWIDGETSTOPTIME", 0);
        lastTimeNormalEnd = configHelper.getBoolean("SETTING_KEY_LASTTIMEISNORMALEND", true);
        updateLastActive();
        // Message 0 makes the handler run showStagnationNotice about one second later.
        // showStagnationDialog removes this message when it gets as far as showing the dialog.
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    /**
     * Any message dispatched here triggers showStagnationNotice; runtime errors from it are
     * printed and not rethrown.
     */
    Handler handler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            try {
                showStagnationNotice();
            } catch (RuntimeException e) {
                e.printStackTrace();
                String s = e.getMessage()+" crash in showStagnationNotice";

            }
        }
    };

    public synchronized void updateLastActive()
    {
    	if(firstRun)
    	{
    		firstRun = false;
    		loadState();
    	}
    	
    	if (isVendorWidgetEnabled())
    	{
    		long current = System.currentTimeMillis();
    		// Example: the last update was at t and now is t plus 5 minutes, which is more than 4.
    		// If the last run was not marked normal, the stop time becomes now and an analytics
    		// event is sent.
    		if (Math.abs(current - lastUpdateTime) > 4*60*1000)
    		{
    			//如果距离上一次更新超过4分钟才判断是否卡死
    			if (!lastTimeNormalEnd)
    			{ 
    			    stagnationStopTime = current;
    			    configHelper.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", stagnationStopTime);

                    Analytics.submitEvent(context, 370011, TelephoneUtil.getModel());
    			}
    			// Reset to false after every long gap, so only a later markNormalEnd within five
    			// minutes of activity sets it back to true.
    			lastTimeNormalEnd = false;
                configHelper.putBoolean("SETTING_KEY_LASTTIMEISNORMALEND", lastTimeNormalEnd);
    		}
    		// Every call made while vendor widgets are enabled moves the last-active time to now,
    		// whether or not there was a gap.
    		lastUpdateTime = current;
            configHelper.putLong("SETTING_KEY_WIDGETLASTUPDATETIME", lastUpdateTime);
            configHelper.commit();
    	}
    }
    
    /**
     * 是否最近 被暂停 两天内
     */
    public boolean isRecentlyStopped() {
        // With a real current time, a cleared stop time of 0 is far more than two days away, so it
        // reads as not stopped.
        return (Math.abs(System.currentTimeMillis() - stagnationStopTime) < 172800000);
    }

    
    /**
     * 是否有手机厂商自带桌面小元
     * 
     * @return boolean 有：返回true 没有：返回false
     */
    private boolean isVendorWidgetEnabled() {
        // True only for the listed manufacturers, and only when widgeTwoServer or widgeOneServer
        // in the widget preferences is non-zero.
        String systemVers = TelephoneUtil.getManufacturer().toLowerCase();
        if (TextUtils.isEmpty(systemVers)) return false;
        if (systemVers.equals("vivo")||systemVers.equals("huawei")||systemVers.equals("xiaomi")||
        		systemVers.equals("oppo")||systemVers.equals("yulong")||systemVers.equals("coolpad")
        		||systemVers.equals("letv")||systemVers.equals("lenovo")||systemVers.equals("gionee")||systemVers.equals("meizu")) {
        	SharedPreferences setting = WidgetUtil.getWidgetPreferences(context, "widgeFileName");
        	int twoserver = setting.getInt("widgeTwoServer", 0); 
        	int oneserver = setting.getInt("widgeOneServer", 0); 
        	if(twoserver != 0 || oneserver != 0)
        	    return true;
        }
        
        return false;
    }
    public void showStagnationDialog(){
        if(!isRecentlyStopped())
            return;
        // The dialog is shown at most once: the ConfigHelper count is raised before showing, and
        // any count above 0 returns here.
        int showCount = configHelper.getInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", 0);
        Log.e("TAG","showCount"+showCount);
        if(storage == null || showCount > 0)
            return;

            try {
                if (storage != null) {
                    long lastShowTime = storage.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0L);
                    // The dialog is also skipped when the stored show time is less than two days
                    // old. A store failure clears the stop time and gives up.
                    if (lastShowTime > 0 && Math.abs(lastShowTime - System.currentTimeMillis()) < 172800000L) {
                        return;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                clearStopTime();
                return;
            }

        // Removes the pending notice check, so the scheduled notification does not also run for
        // this stop.
        handler.removeMessages(0);
        configHelper.putInt("SETTING_KEY_WIDGET_STAGNATION_SHOW_DIALOG_COUNT", showCount+1);
        configHelper.commit();

        // The dialog activity is launched only when "first_to_push" is true. Otherwise the show
        // count is still used up and the stop is cleared.
        if (configHelper.getBoolean("first_to_push", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        int count = storage.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                        // Clearing and rewriting the store keeps only the notice count, unchanged
                        // here, and the new show time.
                        storage.clear();
                        storage.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", count);
                        storage.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());
                    } catch (Exception e) {
                        e.printStackTrace();
                        clearStopTime();
                        return;
                    }

                    Intent intent = new Intent(context,PushDialogActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a non-activity
                    // context.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    Analytics.submitEvent(context, 370014);
                }
            }, 500);

        }
        // Runs right after scheduling and before the delayed launch, so the stop is cleared even
        // if the launch later fails.
        clearStopTime();

    }
    
    /**
     *  获取通知栏帮助类
     */
    private NotificationHelper getNotificationHelper(Context context) {
    	
    	// Created on first use and reused afterwards.
    	if(notificationHelper == null)
    		notificationHelper = new NotificationHelper(context);
    	
    	return notificationHelper;
    }
    
    
    /**
     * 卡死引导提示
     */
    public void showStagnationNotice() {
        if (shouldShowNotice()) {

            // Without a configured "widget_open_assist" jump URI no notification is built, but the
            // stop time is still cleared below.
            String intentUri = configHelper.getString("widget_open_assist", "");

            if (!TextUtils.isEmpty(intentUri)) {
                Intent intent = JumpUrlControl.getJumpIntent(context, intentUri);

                intent.putExtra("WIDGET_STAGNATION_SHOW_GUIDE_EVENT", true);

                // A random request code keeps each PendingIntent separate instead of updating an
                // earlier one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, UUID.randomUUID().hashCode(),
                        intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                CharSequence contentTitle = context.getText(R.string.app_name);
                Notification notification = getNotificationHelper(context).buildDefaultNotification(contentTitle)
                        .setContentTitle(contentTitle)
                        .setContentText(context.getText(com.ralrazo.UI.R.string.widget_stagnation_notice))
                        .setContentIntent(pendingIntent).build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                // Uses notification id 1, so a new notice replaces an earlier one with the same
                // id.
                getNotificationHelper(context).showNotification(1, notification);
                Analytics.submitEvent(context, 370012);

                try {
                    int count = storage.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                    storage.clear();
                    // Same clear-and-rewrite as the dialog path, but the notice count goes up by
                    // one.
                    storage.putInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", count + 1);
                    storage.putLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        clearStopTime();

    }

    private void clearStopTime() {
        stagnationStopTime = 0;
        configHelper.putLong("SETTING_KEY_FINDWIDGETSTOPTIME", stagnationStopTime);
        configHelper.commit();
    }

    private boolean shouldShowNotice() {
        // Needs a stop within two days and an API level of 17 or above. Counts 0 and 1 pass, so at
        // most two notices are shown, and none within two days of the last recorded show. Example:
        // with count 1 and the last show three days ago, this returns true; after showing, the
        // count becomes 2 and later checks return false. Any failure reading the store, including
        // a null store, gives false.
        if (isRecentlyStopped() && !ComfunHelp.isApiBelow17()) {

            try {
                int count = storage.getInt("SETTING_KEY_WIDGET_STAGNATION_NOTICE_COUNT", 0);
                if (count <= 1) {
                    long lastShowTime = storage.getLong("SETTING_KEY_LAST_WIDGET_STAGNATION_NOTICE_SHOW", 0L);
                    if (lastShowTime > 0 && Math.abs(lastShowTime - System.currentTimeMillis()) < 172800000L) {
                        return false;
                    }
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return false;

    }

}

/*
 * Wraps a content SDK news feed. initSdk starts the SDK and sets the static sdkReady flag, and
 * loadMore does nothing until that flag is set. Each instance buffers fetched ResourceItems in a
 * first-in, first-out queue that callers drain with pollItem. loadMore fetches pages on a
 * background thread until the buffer reaches maxCount or a page comes back empty, and it saves the
 * next page number under pageKey. After setCacheKey, restorePageState resumes that page only if
 * the timestamp under cacheKey is from today. openDetail sets a static flag that the next
 * launchPendingActivity call uses up to open the content activity once.
 */
package com.ralrazo.UI.news.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.CalendarApp;
import com.dalneno.content.ContentSdk;
import com.dalneno.content.activity.ContentMainActivity;
import com.dalneno.content.feed.FeedHelper;
import com.dalneno.content.model.CPConfig;
import com.dalneno.content.model.ResourceItem;
import com.dalneno.sdk.common.ThreadUtil;
import com.nd.calendar.config.AppConstants;
import com.nd.calendar.common.ConfigHelper;

import java.io.IOException;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * 资讯SDK管理类
 */
public class DalnenoNewsManager {
    /**
     * Read by restorePageState and written by the background load, which uses it to keep the page
     * number across runs.
     */
    ConfigHelper prefs = ConfigHelper.getInstance(CalendarApp.appContext);
    private LinkedList<ResourceItem> items = new LinkedList<ResourceItem>();
    /**
     * Set only after ContentSdk.start returns without throwing. Any exception during setup leaves
     * it false.
     */
    public static boolean sdkReady = false;
    private static boolean pendingLaunch = false;
    /**
     * The 1-based page number requested from FeedHelper.loadFeed on the next fetch.
     */
    private int currentPage = 1;
    private String cacheKey;
    private String pageKey;
    // true from a load's start until its last page is in
    private volatile boolean loading;

    public static void initSdk(Application app) {
        CPConfig config = new CPConfig();
        String cuid = AppConstants.cuid;
        // An empty cuid is replaced with a fixed value, so the SDK always gets one.
        if (TextUtils.isEmpty(cuid)) {
            cuid = "91";
        }
        config.setPid(108774).setCuid(cuid).setXmlyAppKey("YOUR_XMLY_APP_KEY")
                .setXmlyAppSecret("YOUR_XMLY_APP_SECRET")
                .setPackageId("com.ralrazo.UI")
                .setClosePlayerWhenClickHome(true)
                .setChannelId(ComDataDef.CalendarData.getChannel())
                .setShowNotification(false);
        ZipFile zipFile = null;
        // Any exception in this block, including a failure to open the APK, skips the start and is
        // reported through CrabSDK.
        try {
            String apk = app.getApplicationInfo().sourceDir;
            zipFile = new ZipFile(apk);
            zipFile.getEntry("lib/armeabi/libxmediaplayerv7.so");
            ContentSdk.getInstance().start(app, config);
            sdkReady = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            CrabSDK.uploadException(ex);
        } finally {
            // The zip is closed whether or not the SDK started.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void launchPendingActivity(Context context) {
        if (pendingLaunch) {
            // The flag is cleared before the activity starts, so a second call with no new
            // openDetail does nothing.
            pendingLaunch = false;
            ContentMainActivity.startWithBackView(context, true);
        }
    }

    public static void openDetail(Context context, ResourceItem item) {
        pendingLaunch = true;
        FeedHelper.onItemClick(context, item);
    }

    /**
     * Synchronized because the worker thread appends under the same monitor. Items come out oldest
     * first, and null means the buffer is empty.
     */
    public synchronized ResourceItem pollItem() {
        if (items.isEmpty()) {
            return null;
        } else {
            return items.removeFirst();
        }
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setCacheKey(String key) {
        cacheKey = key;
        // For example, the key "news" stores its page under "news_page". This must be called
        // before restorePageState, which returns at once while cacheKey is empty.
        pageKey = cacheKey + "_page";
    }

    public void restorePageState() {
        if (TextUtils.isEmpty(cacheKey)) return;
        long time = prefs.getLong(cacheKey, 0L);
        int page = prefs.getInt(pageKey, 1);
        DateInfo timeInfo = new DateInfo(new Date(time));
        // The stored time defaults to 0 when it has never been saved, which is never today, so the
        // first run resets. A time from yesterday also sets page 1, stores the current time and
        // empties the buffer.
        if (timeInfo.isToday()) {
            currentPage = page;
        } else {
            currentPage = 1;
            prefs.putLong(cacheKey, System.currentTimeMillis());
            prefs.putInt(pageKey, currentPage);
            prefs.commit();
            synchronized (this) {
                items.clear();
            }
        }
    }

    public void loadMore(Context context, final int maxCount) {
        if (!sdkReady) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // A load starts only when the buffer is below maxCount. With 4 items buffered and maxCount
        // 10 it starts, but with 10 buffered nothing happens and loading is not changed.
        if (maxCount - getItemCount() > 0) {
            loading = true;
            ThreadUtil.executeCached(new Runnable() {
                @Override
                public void run() {
                    List<ResourceItem> list = FeedHelper.loadFeed(appContext,
                            1000, currentPage, 4);
                    // A null result is treated as an empty page.
                    int size = list == null ? 0 : list.size();
                    synchronized (DalnenoNewsManager.this) {
                        for (int i = 0; i < size; ++i) {
                            ResourceItem item = list.get(i);
                            items.addLast(item);
                        }
                    }
                    // A non-empty page moves on to the next page number. An empty page wraps back
                    // to page 1, so the next load starts the feed over.
                    if (size > 0) {
                        currentPage += 1;
                    } else if (currentPage != 1) {
                        currentPage = 1;
                    }
                    prefs.putInt(pageKey, currentPage);
                    prefs.commit();
                    // Calling loadMore again queues one more fetch. With maxCount 10 and pages of
                    // 4, the buffer grows 4, 8, 12, and after the third fetch loading becomes
                    // false. An empty page also ends the chain.
                    if (getItemCount() < maxCount && size != 0) {
                        loadMore(appContext, maxCount);
                    } else {
                        loading = false;
                    }
                }
            });
        }
    }
}

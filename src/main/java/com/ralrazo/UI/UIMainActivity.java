/*
 * Hosts the app's main screen as a TabActivity with six tabs (Weather, HuangLi, Calendar, Circle,
 * Information, More) driven by a custom bottom bar of clickable frames. It routes intent actions
 * from widgets, pushes and broadcasts to the right tab. Intents are read in onCreate and
 * onNewIntent; onNewIntent stores the action in mWidgetAction, which onResume consumes once
 * through showTabInter. Worker threads check for upgrades, widget skins and scene message counts,
 * then post results to mHandler, which updates red dots and count badges on the bar on the main
 * thread. Two receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.ralrazo.UI;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.UpgradeInfo;
import com.ralrazo.Control.ImageCache;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Control.UpdateWeatherControl;
import com.ralrazo.ComFun.WidgetSkinManager;
import com.ralrazo.core.EventTracker;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Ctrl.CustomTabHost;
import com.ralrazo.UI.baidu.assistant.model.AssistantInfo;
import com.ralrazo.UI.baidu.push.PushUtils;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.calendar.UICalendarAty;
import com.ralrazo.UI.huangli.popup.AlmanacPopup;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.InformationListTabActivity;
import com.ralrazo.UI.information.SohuInformationActivity;
import com.ralrazo.UI.more.UILiveActivity;
import com.ralrazo.UI.popup.MainPopup;
import com.ralrazo.UI.setting.PostPushSwichTask;
import com.ralrazo.UI.tools.TaskManager;
import com.ralrazo.UI.tools.ViewCache;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.skin.WidgetSkinList;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.jni.WatchDogService;
import com.ralrazo.logic.CacheManager;
import com.ralrazo.scenelib.activity.SceneActivity;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.msg.MsgCounter;
import com.ralrazo.scenelib.util.SceneMessageType.MessageType;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.belnevio.mobomarket.download.common.AppConfig2;
import com.belnevio.mobomarket.download.database.DownloadPaths;
import com.belnevio.mobomarket.download.flow.DownloadTaskHelper;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.config.SettingsStore;
import com.nd.calendar.util.StorageUtil;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.util.CalendarInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class UIMainActivity extends TabActivity implements View.OnClickListener, TabHost.OnTabChangeListener,
        ViewSwitcher.ViewFactory {
    /**
     * Set true in onCreate and false in onDestroy or on a confirmed back-press exit; static, so
     * other classes can read it without an instance.
     */
    public static boolean isRun = false;
    private boolean isFirstRun = true;
    private Bitmap fuzzyBitmap;
    private Bitmap bitmap;
    /**
     * Either 0 or 1: 1 means a back press happened within the last 2000 ms and the next one exits;
     * a Timer thread resets it to 0.
     */
    private int backCount = 0;
    public static Context mCtx;
    private Context mAppContext;
    private WidgetDataManager m_caleMgr = null;
    private CustomTabHost mTabHost;
    /**
     * One-shot request set by toRefreshWidget; refreshWidget consumes it, doing one full widget
     * refresh and then clearing it.
     */
    private boolean mbRefreshWidget = false;
    private SettingsStore mConfigHelper;
    private int mCurrThemeType = 1;
    /**
     * Intent action waiting to become a tab switch, set from the launch intent in initActivity and
     * from onNewIntent, and reset to null after each use so a later resume does not repeat the
     * switch.
     */
    private String mWidgetAction = null;
    /**
     * Intent of the preferred information tab activity, kept so the receiver and onTabChanged can
     * set its ACTION_CALL_onHiddenChanged extra; stays null when InformationListTabActivity backs
     * the tab.
     */
    private Intent SohuInfomationIntent;
    private ViewGroup mFlWeather;
    private ViewGroup mFlHuangLi;
    private ViewGroup mFlCircle;
    private ViewGroup mFlScene;
    private ViewGroup mFlMore;
    private View mTabLight;
    /**
     * Container for the circle badges: the new-flag dot, the message count text and the scene dot
     * are all added here, the last two sharing the id tab_personal_new_flag.
     */
    private ViewGroup mFlCircleFlag;
    private Toast mToast;
    /**
     * Bitmap cache keyed by resource id as a string, filled by getDefaultBitmap.
     */
    private ImageCache memoryCache;
    private int mImgId;

    /**
     * The handler is built while the activity is constructed on the main thread, so it binds to
     * the main looper and every message sent from the worker threads below is handled on the UI
     * thread.
     */
    public UIMainActivity() {
        super();
        mHandler = new MyHandler();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginSdk.init(getApplicationContext());
        AppConfig.GetInstance().onOpenApp(this);
        isRun = true;
        mAppContext = getApplicationContext();
        DownloadTaskHelper.init(this.mAppContext, AppConfig2.calendarDir);
        m_caleMgr = WidgetDataManager.getInstance(this);
        mConfigHelper = SettingsStore.getInstance(this.mAppContext);
        memoryCache = new ImageCache(this);
        // requestWindowFeature must come before setContentView, which is why the content view is
        // set only after the title and status bar flags.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (SettingsStore.supportsTranslucentStatus()) { //打开全透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.main_activity);
        Intent intent = getIntent();
        // The layout's tab host must be a CustomTabHost, or this cast throws ClassCastException.
        mTabHost = (CustomTabHost) getTabHost();

        // With the alternate-style flag, the whole bottom bar and the tab light are hidden and the
        // content's bottom margin is zeroed so the pages fill the space the bar used.
        if (AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
            mTabHost.getTabWidget().setVisibility(View.GONE);
            findViewById(R.id.tabs).setVisibility(View.GONE);
            View tabContent = findViewById(android.R.id.tabcontent);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabContent.getLayoutParams();
            layoutParams.bottomMargin = 0;
            tabContent.setLayoutParams(layoutParams);
            findViewById(R.id.tab_light).setVisibility(View.GONE);
        }
        // Must run before the isHideCircle check below, since it is what assigns mFlCircle.
        initActivity(savedInstanceState, this.mCurrThemeType);
        if (RemoteConfigUpdater.isHideCircle(mConfigHelper)) {
            mFlCircle.setVisibility(View.GONE);
        }
        // All these actions are dispatched by myBroadcastReceiver, which stays registered until
        // onDestroy.
        IntentFilter myFilter = new IntentFilter();
        myFilter.addAction(ACTION_FLUSH_CONFIG);
        myFilter.addAction(ACTION_SHOW_NOCITY_THEME);
        myFilter.addAction(SHOW_DYNAMIC);
        myFilter.addAction(SHOW_DYNAMIC_AND_BITMAP);
        myFilter.addAction(SHOW_LOCAL_BITMAP);
        myFilter.addAction(SHOW_SERVER_BITMAP);
        myFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        myFilter.addAction(APP_DOWNLOADED);
        myFilter.addAction(SWITCH_FIND_TAB);
        // The app's own actions: from API 33 a receiver of non-system broadcasts says it is not
        // open to other apps, which apps targeting API 34 must do.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(myBroadcastReceiver, myFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(myBroadcastReceiver, myFilter);
        }
        // Package-added broadcasts carry a package: data URI, so the filter needs the package
        // scheme or it would match nothing.
        IntentFilter appAddFilter = new IntentFilter();
        appAddFilter.addAction(APP_INSTALLED);
        appAddFilter.addDataScheme("package");
        registerReceiver(appAddBroadcastReceiver, appAddFilter);
        // Redraws the persisted almanac, personal and find dots before any tab interaction.
        showTipFlag();
        // A launch intent may carry infoAct or url extras that open a page on top of the tabs.
        if (intent != null) {
            JumpToWeb(intent);
        }
        WeatherManager instance = WeatherManager.getInstance(getApplicationContext());
        // Resets the city selection held in the shared WeatherManager singleton.
        if (instance.selectedCityCode != null) {
            instance.selectedCityCode = null;
        }

        // Defers push setup, analytics and the watchdog start by 200 ms, until after onCreate
        // returns; onDestroy removes the runnable if the activity dies first.
        mHandler.postDelayed(delayActionRunnable, 200);
    }

    /**
     * getIntent here still returns the launch intent even after an onNewIntent, because
     * onNewIntent in this class never calls setIntent.
     */
    private Runnable delayActionRunnable = new Runnable() {       //将延迟需要执行的动作抽出来
        @Override
        public void run() {

            checkAppFolder();
            Intent intent1 = UIMainActivity.this.getIntent();
            Bundle bundle = intent1.getExtras();
            WidgetUtil.isWidgetEnabled(mAppContext);
            String str = getIntent().getAction();
            // The extras bundle may be null; analyticsUserAction copes with a null action or
            // bundle.
            analyticsUserAction(str, bundle);
            // A failure in push registration or notification styling is printed and swallowed so
            // the rest of the deferred work still runs.
            try {
                PushManager.a(getApplicationContext(), 0, PushUtils.getMetaData(UIMainActivity.this, "api_key"));
                setPushNotifiyStyle();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            // The push-switch state is posted while the stored notify_swich_post flag is false,
            // which is also its default.
            if (!mConfigHelper.getBoolean("notify_swich_post", false)) {
                new PostPushSwichTask(UIMainActivity.this).execute();
            }

            // 启动守护
            WatchDogService.start(UIMainActivity.this);
        }

    };

    /**
     * Looks up the notification layout and view ids by name at run time; getIdentifier returns 0
     * for a name absent from the package, and that 0 is passed on to the builder unchanged.
     */
    protected void setPushNotifiyStyle() {
        Resources res = this.getResources();
        String packageName = this.getPackageName();
        int builderId = res.getIdentifier("notification_custom_builder", "layout", packageName);
        int iconId = res.getIdentifier("notification_icon", "id", packageName);
        int titleId = res.getIdentifier("notification_title", "id", packageName);
        int textId = res.getIdentifier("notification_text", "id", packageName);
        CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(builderId, iconId, titleId, textId);
        // Notification flags and defaults are bit masks, so vibrate and sound are combined with |.
        cBuilder.c(Notification.FLAG_AUTO_CANCEL);
        cBuilder.d(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND);
        int layoutBtnId = getApplicationInfo().icon;
        cBuilder.b(layoutBtnId);
        int layoutBkgId = res.getIdentifier("icon", "drawable", packageName);
        cBuilder.a(layoutBkgId);
        PushManager.a(this, 1, cBuilder);
    }

    /**
     * Message codes for MyHandler; worker threads send them so the follow-up UI work runs on the
     * main thread.
     */
    static final int MSG_NEW_FLAG = 200;
    static final int MSG_UPDATE = 300;
    static final int MSG_UPDATE_NEW = 301;
    static final int MSG_CHECK_APP_STATE = 400;
    static final int MSG_CHECK_FORCE_UPDATE = 500;
    static final int MSG_CHECK_SCENE_MSG = 600;
    static final int MSG_CHECK_NEW_SCENE = 700;
    /**
     * Same string as the system package-added action, matched by appAddBroadcastReceiver.
     */
    public static final String APP_INSTALLED = Intent.ACTION_PACKAGE_ADDED;
    /**
     * Broadcast action whose filepath extra names a downloaded file; handled by
     * doDownloadedAction.
     */
    public static final String APP_DOWNLOADED = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.app.downloaded";

    Handler mHandler;

    /**
     * Dispatches the codes above on the main thread; unknown codes fall through to the base
     * handler.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The dot shows if either stored flag is true, so the arg1 sent by checkWidgetSkin
                // is not read: the worker has already saved widget_skin_new before posting.
                case MSG_NEW_FLAG: { //提示联网检查图文回答和壁纸返回状态
                    boolean newAnswer = mConfigHelper.getBoolean("has_new_answer", false);
                    boolean newSkin = mConfigHelper.getBoolean("widget_skin_new", false);
                    showNewFlag(newAnswer || newSkin);
                    break;
                }
                case MSG_UPDATE: {
                    // arg1 == 1 marks a message from CheckUpdate carrying UpgradeInfo in obj; any
                    // exception, including a wrong obj type, is swallowed so the handler keeps
                    // running.
                    if (msg.arg1 == 1) { //升级版本检查
                        try {
                            if (UpdateDialogs.isUpdateAllowed(UIMainActivity.this)) {
                                UpgradeInfo info = (UpgradeInfo) msg.obj;
                                UpdateDialogs.startUpgradeCheck(UIMainActivity.this, info, false, true);
                                // showUpdate posts the system notification at most once per
                                // publish id.
                                showUpdate(info.pulishId, info.pulishInfo);
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
                case MSG_UPDATE_NEW: {
                    if (msg.arg1 == 1) { //升级版本检查
                        try {
                            if (UpdateDialogs.isUpdateAllowed(UIMainActivity.this)) {
                                UpgradeInfo info = (UpgradeInfo) msg.obj;
                                Bundle bundle = msg.getData();
                                // The bundle key must match the one CheckUpdate uses when it
                                // builds this message.
                                AssistantInfo newApkInfo = (AssistantInfo) bundle.getSerializable("updateInfoForBaiduAssistant");
                                // Without a download URL the normal upgrade flow runs; with one,
                                // the dialog carrying the extra apk info is used only when
                                // iSmartUpdateType is 5.
                                if (newApkInfo.getDownloadUrl() == null || TextUtils.isEmpty(newApkInfo.getDownloadUrl())) {
                                    UpdateDialogs.handleUpgradeInfo(UIMainActivity.this, info, false, true, false);
                                } else {
                                    if (info.iSmartUpdateType == 5) {
                                        UpdateDialogs.showUpgradeDialog(UIMainActivity.this, info, false, true, false, newApkInfo);
                                    } else {
                                        UpdateDialogs.handleUpgradeInfo(UIMainActivity.this, info, false, true, false);
                                    }
                                }
                                showUpdate(info.pulishId, info.pulishInfo);
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                }
                case MSG_CHECK_APP_STATE: {
                    // Update and commerce checks use the network, so they run on a new thread;
                    // CheckUpdate reports back through MSG_UPDATE, MSG_UPDATE_NEW or
                    // MSG_CHECK_FORCE_UPDATE.
                    new Thread() {
                        @Override
                        public void run() {
                            if (UpdateDialogs.isUpdateAllowed(UIMainActivity.this)) {
                                CheckUpdate();
                            }
                            checkECommerceInfos();
                            super.run();
                        }
                    }.start();
                    break;
                }
                case MSG_CHECK_FORCE_UPDATE: {
                    if (UpdateDialogs.isUpdateAllowed(UIMainActivity.this)) {
                        UpdateDialogs.checkForceUpdate(UIMainActivity.this);
                    }
                    break;
                }
                case MSG_CHECK_SCENE_MSG: {
                    // arg1 is the total message count computed by checkSceneMsg.
                    int count = msg.arg1;
                    showMsgCountFlag(count);
                    break;
                }
                case MSG_CHECK_NEW_SCENE: {
                    long msgOld = 0;
                    {
                        // The stored last-scene value for the city must parse as a decimal long
                        // and obj must be a Long; e.g. stored 100 with obj 150 shows the dot,
                        // while obj 100 is not newer and removes it.
                        String cc = UpdateDialogs.getCityCode(UIMainActivity.this.mAppContext);
                        msgOld = Long.parseLong(ScenePrefs.getInstance(UIMainActivity.this.mAppContext).getCityLastScene(cc));
                    }
                    boolean newScene = msgOld < (Long) msg.obj;
                    showNewSceneFlag(newScene);
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Its filter holds a single action, so only package-added broadcasts arrive here.
     */
    private BroadcastReceiver appAddBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals(APP_INSTALLED)) {
                doInstalledAction(intent);
            }
        }
    };

    /**
     * The data string has the form package:<name>, and substring(8) drops the eight-character
     * package: prefix, so package:com.example.app becomes com.example.app. Each file in appsDir is
     * parsed as an APK and the first whose package name ends with that name wins; the cached page
     * stored beside it is then loaded.
     */
    protected void doInstalledAction(Intent intent) {
        String appInfo = intent.getDataString().substring(8);
        File f = new File(DownloadPaths.appsDir);
        if (f.exists()) {
            PackageManager pm = getPackageManager();
            File[] files = f.listFiles();
            int i;
            // listFiles can return null, e.g. for a path that is not a directory; the count of 0
            // then skips the loop.
            int iCount = files == null ? 0 : files.length;
            File file;
            String filePath = null;
            for (i = 0; i < iCount; ++i) {
                file = files[i];
                if (file != null) {
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                            PackageManager.GET_ACTIVITIES);
                    if (packageInfo != null && packageInfo.applicationInfo.packageName.endsWith(appInfo)) {
                        String fileName = file.getName();
                        // The side file shares the archive's name up to the first dot, so
                        // game.v2.apk gives game.txt in the same folder.
                        int pos = fileName.indexOf(".");
                        filePath = DownloadPaths.appsDir + fileName.substring(0, pos) + ".txt";
                        break;
                    }
                }
            }

            // Nothing is loaded when no archive matched; the type passed for installs is 4, while
            // doDownloadedAction passes 3.
            if (filePath != null && !filePath.isEmpty()) {
                SubmitViewShowTool.loadCachedHtml(filePath, 4);
            }
        }
    }


    /**
     * Each broadcast runs one branch at most; actions are compared exactly, so each constant must
     * match the sender's action string.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_FLUSH_CONFIG)) {
                    // Re-reads settings written by another component; flushConfig is the sender of
                    // this action.
                    mConfigHelper.reload();
                } else if (action != null && action.equals(ACTION_SHOW_NOCITY_THEME)) {
                    showNoCityTheme(intent);
                } else if (action != null && action.equals(SHOW_DYNAMIC)) {
                    showDynamic(intent);
                } else if (action != null && action.equals(SHOW_DYNAMIC_AND_BITMAP)) {
                    showAll(intent);
                } else if (action != null && action.equals(SHOW_SERVER_BITMAP)) {
                    showServerBitmap(intent);
                } else if (action != null && action.equals(SHOW_LOCAL_BITMAP)) {
                    showLocalBitmap(intent);
                } else if (action != null && action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    // The system sends this when dialogs are dismissed for the home or recent-apps
                    // keys; both popups are closed with them.
                    AlmanacPopup.getInstance().dismiss();
                    MainPopup.getInstance().dismiss();
                } else if (action != null && action.equals(APP_DOWNLOADED)) {
                    doDownloadedAction(intent);
                } else if (action != null && action.equals(SWITCH_FIND_TAB)) {
                    // The extra is set to true just before setCurrentTabByTag, whose onTabChanged
                    // call then puts it back to false on the same intent.
                    if(null != SohuInfomationIntent) {
                        SohuInfomationIntent.putExtra("ACTION_CALL_onHiddenChanged", true);
                    }
                    setCurrentTabByTag(TAB_INFORMATION);
                }
            }
        }
    };

    /**
     * filepath comes from the APP_DOWNLOADED broadcast; a missing or empty value is ignored.
     */
    protected void doDownloadedAction(Intent intent) {
        String filePath = intent.getStringExtra("filepath");
        if (filePath != null && !filePath.isEmpty()) {
            SubmitViewShowTool.loadCachedHtml(filePath, 3);
        }

    }

    protected void showLocalBitmap(Intent intent) {
    }


    protected void showAll(Intent intent) {
    }

    protected void showDynamic(Intent intent) {
    }

    private void doDynamicAction(Intent intent) {
    }

    protected void showServerBitmap(Intent intent) {
    }

    protected void showNoCityTheme(Intent intent) {
    }

    /**
     * Decodes a resource bitmap once and serves later calls from memoryCache, using the resource
     * id's decimal string as the key.
     */
    private Bitmap getDefaultBitmap(int resId) {
        Bitmap b = memoryCache.getBitmap(Integer.toString(resId));
        if (b == null) {
            b = BitmapFactory.decodeResource(getResources(), resId);
            memoryCache.putBitmap(Integer.toString(resId), b);
        }
        return b;
    }

    private void showDefaultBackground() {
    }

    @Override
    protected void onResume() {
        // A non-null mWidgetAction means onNewIntent delivered an action since the last resume; it
        // is passed as byWidget so widget events and pending selections apply.
        boolean changedCity = false;

        {
            changedCity = mWidgetAction != null;
        }

        showTabInter(mWidgetAction, changedCity);
        mWidgetAction = null;   //  每次使用后，需要将动作设置为空
        CommitOperatorLog(mTabHost.getCurrentTabTag());
        // Both calls refresh badges from stored values at once and may start background checks
        // that update them later.
        checkShowNewFlag();
        checkSceneMsg();
        Analytics.onStartSession(this);
        CrabSDK.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Widgets are refreshed only when the top task is no longer this app, so moving between
        // this app's own screens does not trigger it.
        if (!isOurs()) {
            refreshWidget();
        }
    }

    /**
     * Whether the top running task belongs to this application.
     */
    public boolean isOurs() {
        // Caches the package name in a static field on first use; an empty task list or a null
        // package name yields false, which makes onStop refresh the widgets.
        if (AppPackageName == null) {
            AppPackageName = getApplication().getPackageName();
        }
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        if (list.size() > 0) {
            String name = list.get(0).topActivity.getPackageName();
            if (name != null) {
                return name.equalsIgnoreCase(AppPackageName);
            }
        }
        return false;
    }

    private static String AppPackageName;

    /**
     * With a pending request it refreshes all widgets once and clears the request; otherwise it
     * only calls isWidgetEnabled.
     */
    private void refreshWidget() {
        if (mbRefreshWidget) {
            mbRefreshWidget = false;
            WidgetUtil.refreshAll(mAppContext);
        } else {
            WidgetUtil.isWidgetEnabled(mAppContext);
        }
    }

    public void toRefreshWidget() {
        mbRefreshWidget = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Analytics.onStopSession(this);
        CrabSDK.onPause(this);
    }

    /**
     * Analytics and jumps are skipped only when the intent has neither action nor extras and the
     * alternate-style flag is on. analyticsUserAction runs before mWidgetAction takes the new
     * action, so the tab switch for this action happens in onResume, which follows onNewIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            String action = intent.getAction();
            Bundle bundle = intent.getExtras();
            if (action != null || bundle != null || !AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {
                analyticsUserAction(action, bundle);
                JumpToWeb(intent);
            }
            mWidgetAction = action;
        }
    }

    //处理网址跳转和资讯
    private void JumpToWeb(Intent intent) {
        // Both extras are handled independently, so an intent carrying infoAct and url starts two
        // activities.
        String infoAct = intent.getStringExtra("infoAct");
        if (infoAct != null && !infoAct.isEmpty()) {
            Intent in = null;
            // An infoAct containing cact, in any letter case, is resolved as a jump link; anything
            // else opens the plain information list with infoAct passed along.
            if (infoAct.toLowerCase().indexOf("cact") != -1) {
                in = JumpUrlControl.getJumpIntent(UIMainActivity.this, infoAct);
            } else {
                in = new Intent(this, InformationListActivity.class);
            }
            if (in != null) {
                in.putExtra("infoAct", infoAct);
                startActivity(in);
            }
        }

        String url = intent.getStringExtra("url");
        // A null intent from getJumpIntent means the URL is not handled, and nothing starts.
        if (url != null) {
            Intent in = JumpUrlControl.getJumpIntent(UIMainActivity.this, url);
            if (in != null) {
                startActivity(in);
            }
        }
    }

    /**
     * Needs both action and extras to treat the launch as a widget or push jump; with neither it
     * falls back to the configured start tab, and with only one of them it does nothing.
     */
    private void analyticsUserAction(String action, Bundle bundle) {
        if (action != null && bundle != null) {   // 历史、未来的跳转
            // The history and future checks come before the generic show_ prefix, so those
            // calendar actions send a widget refresh and an event but switch no tab here.
            if (action.contains(ACT_SHOW_CALENDAR + WidgetBaseProvider.HISTORY_SUFFIX)) {
                WidgetUtil.sendRefresh(this, 11);
                {
                    Analytics.submitEvent(this, 420003);
                }
            } else if (action.contains(ACT_SHOW_CALENDAR + WidgetBaseProvider.FUTURE_SUFFIX)) {
                WidgetUtil.sendRefresh(this, 11);
                {
                    Analytics.submitEvent(this, 420103);
                }
            } else if (action.contains(ACT_SHOW_NOTIFY_CITY)) {
                showTabInter(mWidgetAction, false);
            } else if (action.startsWith(ACT_TAG)) {
                // showTab receives mWidgetAction, not action; from the deferred runnable that
                // field is already null after initActivity, so the call returns at once.
                showTab(mWidgetAction);
            }

            // Push launches set submit; push_item_type defaults to 0 when absent.
            if (bundle.getBoolean("submit")) {
                int type = bundle.getInt("push_item_type", 0);
                EventTracker.trackEvent(this, type);
            }
        } else if (action == null && bundle == null) {
            // getDefaultStartTabTag also submits an event for Weather and HuangLi, so this branch
            // records a default entry.
            String tag = getDefaultStartTabTag();
            if (mTabHost.getCurrentTabTag() != tag) {
                setCurrentTabByTag(tag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRun = false;
        // Releases the tab pages' shared singletons, all fetched with the application context.
        ViewCache.getInstance().clear();
        TaskManager.getInstance().shutdown();
        WeatherManager.getInstance(CalendarApp.appContext).clear();
        UpdateWeatherControl.getInstance(CalendarApp.appContext).release();
        CacheManager.getInstance(CalendarApp.appContext).clear();
        // Receivers are unregistered and their fields nulled, so a second pass cannot unregister
        // them twice.
        if (myBroadcastReceiver != null) {
            unregisterReceiver(myBroadcastReceiver);
            myBroadcastReceiver = null;
        }
        if (appAddBroadcastReceiver != null) {
            unregisterReceiver(appAddBroadcastReceiver);
            appAddBroadcastReceiver = null;
        }
        // Drops the deferred startup work if the activity is destroyed within 200 ms of onCreate.
        mHandler.removeCallbacks(delayActionRunnable);
    }

    /**
     * Press-back-twice-to-exit: the first back ACTION_DOWN shows a toast and arms backCount for
     * 2000 ms, and a second inside that window refreshes widgets, closes popups and finishes.
     * Presses at 0 s and 1.5 s exit; presses at 0 s and 2.5 s show the toast twice. Both back-down
     * cases return false without calling super, so the framework's own back handling does not run;
     * back-up and other keys go to super, and any exception yields false.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean bResult = false;
        try {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                switch (event.getAction()) {
                    case KeyEvent.ACTION_UP:
                        break;
                    case KeyEvent.ACTION_DOWN:
                        int delay = 2000;
                        if (backCount == 1) {
                            refreshWidget();
                            AlmanacPopup.getInstance().dismiss();
                            MainPopup.getInstance().dismiss();
                            finish();
                            // mToast is set here, since backCount only becomes 1 right after the
                            // toast is created.
                            mToast.cancel();
                            isRun = false;
                            return bResult;
                        } else if (backCount == 0) {
                            mToast = Toast.makeText(this, "再按一下返回键退出程序！", Toast.LENGTH_SHORT);
                            mToast.show();
                            backCount = 1;
                            // The Timer runs on its own thread and resets backCount there.
                            new Timer().schedule(new TimerTask() {
                                public void run() {
                                    backCount = 0;
                                }
                            }, delay);
                            return bResult;
                        }
                        break;
                    default:
                        break;
                }
            }

            bResult = super.dispatchKeyEvent(event);
        } catch (Exception e) {
        }
        return bResult;
    }

    /**
     * The two gravity constants share no bits, so + gives the same value as |; margins are dp
     * values converted to pixels.
     */
    final View getNewFlagView() {
        ImageView iv = new ImageView(this);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP;
        fp.leftMargin = DensityUtil.dip2px(FLAG_MARGIN_LEFT);
        fp.topMargin = DensityUtil.dip2px(3);

        iv.setId(R.id.tab_new_flag);
        iv.setImageResource(R.drawable.icon_new_flag);

        iv.setLayoutParams(fp);
        return iv;
    }

    public static final int FLAG_MARGIN_LEFT = 16;

    /**
     * The dot is added lazily on first show and removed, not hidden, on hide, so mFlCircleFlag
     * holds at most one view with tab_new_flag.
     */
    public void showNewFlag(boolean show) {
        ViewGroup flCircle = mFlCircleFlag;
        if (show) {
            View iv = flCircle.findViewById(R.id.tab_new_flag);
            if (iv == null) {
                iv = getNewFlagView();
                flCircle.addView(iv);
            }
            flCircle.findViewById(R.id.tab_new_flag).setVisibility(View.VISIBLE);
        } else {
            View v = flCircle.findViewById(R.id.tab_new_flag);
            if (v != null) {
                flCircle.removeView(v);
            }
        }
    }

    /**
     * Shows the stored skin flag now; checkWidgetSkin may start a background check whose result
     * arrives later through MSG_NEW_FLAG.
     */
    private final void checkShowNewFlag() {
        boolean bExist = checkWidgetSkin();
        showNewFlag(bExist);
    }

    public static final boolean IS_SHOW_RED_DOT = true;
    public static final int BG_ALPHA = 127;

    /**
     * Uses the application context and limits the broadcast to this package, so only in-app
     * receivers such as myBroadcastReceiver get it.
     */
    public static final void flushConfig(Context context) {
        Context appC = context.getApplicationContext();
        Intent intent = new Intent();
        intent.setAction(ACTION_FLUSH_CONFIG);
        intent.setPackage(appC.getPackageName());
        appC.sendBroadcast(intent);
    }

    public static final String SHOW_DYNAMIC = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic";
    public static final String SHOW_DYNAMIC_AND_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.dynamic.and.bitmap";
    public static final String SHOW_SERVER_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.server.bitmap";
    public static final String SHOW_LOCAL_BITMAP = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.show.local.bitmap";
    public static final String ACTION_SHOW_NOCITY_THEME = "com.ralrazo.UI.UIMainActivity.MyBroadcastReceiver.nocity";
    public static final String ACTION_FLUSH_CONFIG = "nd.calendar.share.flush";

    public final static String TAB_CALENDAR = "Calendar";
    public final static String TAB_CIRCLE = "Circle";
    public final static String TAB_MORE = "More";
    public final static String TAB_WEATHER = "Weather";
    public final static String TAB_HULI_INFO = "HuangLi";
    public final static String TAB_INFORMATION = "Information";
    public final static String SWITCH_FIND_TAB = "switch_find_tab";
    /**
     * Every routable action starts with this prefix; showTabInter matches the longer names with
     * startsWith, and analyticsUserAction hands anything with this prefix to showTab.
     */
    public final static String ACT_TAG = "show_";
    public final static String ACT_SHOW_WEATHER = ACT_TAG + "weather";
    public final static String ACT_SHOW_HULI = ACT_TAG + "huli";
    public final static String ACT_SHOW_CALENDAR = ACT_TAG + "calendar";
    public final static String ACT_SHOW_CIRCLE = ACT_TAG + "circle";
    public final static String ACT_SHOW_MORE = ACT_TAG + "more";
    public final static String ACT_SHOW_PERSON_FORTUNE = ACT_TAG + "person_fortune";
    public final static String ACT_SHOW_FIRST_CITY = ACT_TAG + "first_city";
    /**
     * These suffixes are checked with endsWith on first-city actions, e.g.
     * show_first_city_tomorrow sets UIWeatherHomeAty.isLocked.
     */
    public final static String ACT_FLAG_SHOW_TOMORROW = "tomorrow";
    public final static String ACT_FLAG_SHOW_WARNING = "warning";
    public final static String ACT_SHOW_NOTIFY_CITY = ACT_TAG + "notify_city";
    public final static String ACT_SCENE_CAMERA = ACT_TAG + "scene_camera";
    public final static String ACT_INFORMATION = ACT_TAG + "information";
    public final static String ACT_SDK_DONWLOAD = ACT_TAG + "sdk_download";

    /**
     * Bundle key under which onSaveInstanceState saves the current tab and initActivity restores
     * it.
     */
    private final String TAG_PARAM = "tab_tag";

    private void checkAppFolder() {
        if (StorageUtil.getBaseDir().length() > 0) {
        }
    }

    public void CommitOperatorLog(String tabStr) {
    }

    /**
     * Reads username and sid from the JSON extra on a new thread, jumping into the catch if the
     * JSON or either key is missing, then switches to the Weather tab on the UI thread.
     */
    private void doLoginForSid(Bundle bundle) {
        if (bundle != null && bundle.containsKey("callFrom91U")) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final String value = bundle.getString("callFrom91U");
                    try {
                        JSONObject jsonObj = new JSONObject(value);
                        jsonObj.getString("username");
                        jsonObj.getString("sid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!mTabHost.getCurrentTabTag().equals(TAB_WEATHER)) {
                                setCurrentTabByTag(TAB_WEATHER);
                            }
                        }
                    });
                    Log.i("callFrom91U", "login info received");
                }
            }).start();
        }
    }

    /**
     * Runs on a worker thread. syncServerInfo runs every call, but upgrade info is fetched only
     * when no check date is stored or a whole day has passed: the gap divided by 86,400,000 ms
     * must be at least 1. E.g. a check 10 hours ago gives 36,000,000 / 86,400,000 = 0, so only
     * MSG_CHECK_FORCE_UPDATE is sent. The date is saved only if the sync succeeded, and then
     * MSG_UPDATE_NEW carries the synced info plus the extra apk info. Exceptions are swallowed.
     */
    void CheckUpdate() {
        try {
            UpgradeInfo upgradeInfo = new UpgradeInfo();
            boolean bSucc = UpdateDialogs.syncServerInfo(this, upgradeInfo);
            long LastCheckTime = mConfigHelper.getLong("updateCheckDate", 0l);
            long CurrentTime = System.currentTimeMillis();
            if (!(LastCheckTime > 0 && ((CurrentTime - LastCheckTime) / (60 * 60 * 1000 * 24) < 1))) {
                UpgradeInfo upInfo = new UpgradeInfo();
                if (UpdateDialogs.fetchUpgradeInfo(this, upInfo)) {
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE, 1, 0, upInfo));
                }
                if (bSucc) {
                    SettingsStore config = SettingsStore.getInstance(mAppContext);
                    config.putLong("updateCheckDate", System.currentTimeMillis());
                    config.commit();

                    AssistantInfo newApkInfo = new AssistantInfo();
                    UpdateDialogs.sendBaiduAssistantRequest(this, newApkInfo);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("updateInfoForBaiduAssistant", newApkInfo);

                    Message msg = mHandler.obtainMessage(MSG_UPDATE_NEW, 1, 0, upgradeInfo);
                    msg.setData(bundle);
                    mHandler.sendMessage(msg);
                }
            } else {
                mHandler.sendEmptyMessage(MSG_CHECK_FORCE_UPDATE);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Ids of 0 or less or empty text are ignored, and the id is saved in last_publish_id after
     * posting so the same release is not announced twice. The app id doubles as the notification
     * id, cancelling any earlier one first; tapping relaunches the launcher activity with
     * FLAG_ACTIVITY_CLEAR_TOP, and FLAG_IMMUTABLE is what API 31 and up require for pending
     * intents.
     */
    private void showUpdate(int publishId, String mPublishInfo) {
        if (publishId > 0 && !TextUtils.isEmpty(mPublishInfo)) {
            if (publishId != mConfigHelper.getInt("last_publish_id", 0)) {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                Notification notification = new Notification(R.drawable.icon, "发现新版本",
                        System.currentTimeMillis());
                notification.contentView = new RemoteViews(getApplicationInfo().packageName,
                        R.layout.notification_update);
                notification.contentView.setTextViewText(R.id.tv_notification, mPublishInfo);
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                Intent intent = getPackageManager().getLaunchIntentForPackage(getApplicationInfo().packageName);
                intent.setAction("#14");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingintent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                notification.contentIntent = pendingintent;
                notificationManager.cancel(ComDataDef.CalendarData.GET_APPID());
                notificationManager.notify(ComDataDef.CalendarData.GET_APPID(), notification);
                mConfigHelper.putInt("last_publish_id", publishId);
                mConfigHelper.commit();
            }
        }
    }

    /**
     * Binds the bar frames, adds the six tabs in bar order, then picks the first tab: a launch
     * action wins, then a tag saved in savedInstanceState, then the configured default.
     */
    @SuppressWarnings("deprecation")
    private void initActivity(Bundle savedInstanceState, int mCurrThemeType) {
        mFlWeather = (ViewGroup) findViewById(R.id.flWeather);
        mFlHuangLi = (ViewGroup) findViewById(R.id.flHuangli);
        mFlCircle = (ViewGroup) findViewById(R.id.flCircle);
        mFlScene = (ViewGroup) findViewById(R.id.flScene);
        mFlMore = (ViewGroup) findViewById(R.id.flMore);
        mFlCircleFlag = (ViewGroup) findViewById(R.id.flCircleFlag);
        mTabLight = findViewById(R.id.tab_light);
        mFlWeather.setOnClickListener(this);
        mFlHuangLi.setOnClickListener(this);
        mFlScene.setOnClickListener(this);
        mFlCircle.setOnClickListener(this);
        mFlMore.setOnClickListener(this);

        newTabSpec(TAB_WEATHER, UIWeatherHomeAty.class);
        newTabSpec(TAB_HULI_INFO, UICalendarHuLiInfoAty.class);
        newTabSpec(TAB_CALENDAR, UICalendarAty.class);
        newTabSpec(TAB_CIRCLE, UICircleActivity.class);

        int InformationType = mConfigHelper.getInt("information_type", ComDataDef.SOHU_INFORMATION);
        int SohuInformationCrashCount = mConfigHelper.getInt("sohu_crash_count", 3);
        int SohuInformationCurrentCrashTime = mConfigHelper.getInt("sohu_current_crash_time", 0);
        boolean sohuInfomationIsCrash = mConfigHelper.getBoolean("sohu_sdk_is_crash", false);
        // The preferred information activity is used only above ICE_CREAM_SANDWICH_MR1, when
        // information_type selects it, when its recorded crash count is below the limit (default
        // 3) and when no crash flag is set; e.g. a count of 3 against a limit of 3 fails 3 < 3 and
        // falls back.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && InformationType == ComDataDef.SOHU_INFORMATION &&
                SohuInformationCurrentCrashTime < SohuInformationCrashCount && sohuInfomationIsCrash == false) {
            // current_information_type records the choice so sohuUserAction knows which activity
            // backs the tab.
            mConfigHelper.putInt("current_information_type", ComDataDef.SOHU_INFORMATION);
            newTabSpec(TAB_INFORMATION, SohuInformationActivity.class);
        } else {
            mConfigHelper.putInt("current_information_type", ComDataDef.DALNENO_INFORMATION);
            // The crash flag is cleared on fallback, so a later start can pick the preferred
            // activity again while the count allows it.
            mConfigHelper.putBoolean("sohu_sdk_is_crash", false);
            newTabSpec(TAB_INFORMATION, InformationListTabActivity.class);
        }

        newTabSpec(TAB_MORE, UILiveActivity.class);
        mTabHost.setOnTabChangedListener(this);
        // The launch action is consumed here and cleared at the end, so the first onResume sees
        // null.
        mWidgetAction = this.getIntent().getAction();
        if (mWidgetAction != null) {
            showTabInter(mWidgetAction, true);
        } else {
            String tag = null;
            if (savedInstanceState != null) {
                tag = savedInstanceState.getString(TAG_PARAM);
            }
            if (TextUtils.isEmpty(tag)) {
                tag = getDefaultStartTabTag();
            }
            setCurrentTabByTag(tag);
        }
        mWidgetAction = null;
    }

    /**
     * Also calls onTabChanged directly: TabHost notifies its listener only when the tab index
     * changes, so re-selecting the current tab would otherwise leave the bar unrefreshed. When the
     * tab does change, onTabChanged runs twice.
     */
    private void setCurrentTabByTag(String tag) {
        mTabHost.setCurrentTabByTag(tag);
        onTabChanged(tag);
    }

    /**
     * Tapping the bar item of the tab already shown sends an in-app action broadcast for that page
     * instead of switching; tapping another item switches directly on mTabHost, so onTabChanged
     * then runs only through the listener. Leaving the information tab sends sohuUserAction(true),
     * while the scene item always sends false.
     */
    @Override
    public void onClick(View view) {
        Intent i = null;
        String tag = mTabHost.getCurrentTabTag();
        switch (view.getId()) {
            case R.id.flScene: {
                // The scene item maps to the Information tab; the find dot is removed on entering
                // it.
                if (TAB_INFORMATION.equals(tag)) {
                    i = new Intent(SceneActivity.ACTION_SCENE);
                } else {
                    tag = TAB_INFORMATION;
                    showFIndFlag(false);
                }
                Analytics.submitEvent(this, 100004);
                sohuUserAction(false);
                break;
            }
            case R.id.flWeather: {
                if (TAB_WEATHER.equals(tag)) {
                    i = new Intent("com.ralrazo.action.FIRST_CITY");
                } else if (TAB_INFORMATION.equals(tag)) {
                    sohuUserAction(true);
                    tag = TAB_WEATHER;
                } else
                    tag = TAB_WEATHER;
                Analytics.submitEvent(this, 1001, getString(R.string.tab_click_enter));
                Analytics.submitEvent(this, 140001);
                Analytics.submitEvent(this, 100001);
                break;
            }
            case R.id.flHuangli:
                if (TAB_HULI_INFO.equals(tag)) {
                    i = new Intent("com.ralrazo.action.TODAY");
                } else if (TAB_INFORMATION.equals(tag)) {
                    sohuUserAction(true);
                    tag = TAB_HULI_INFO;
                    removeAlmanacFlag();
                } else {
                    tag = TAB_HULI_INFO;
                    removeAlmanacFlag();
                }
                Analytics.submitEvent(this, 100002);
                break;
            case R.id.flCircle:
                // The scene dot is cleared on every circle tap, before the branch.
                removeNewSceneFlag();
                if (TAB_CIRCLE.equals(tag)) {
                    i = new Intent("com.ralrazo.action.CIRCLE");
                } else if (TAB_INFORMATION.equals(tag)) {
                    sohuUserAction(true);
                    tag = TAB_CIRCLE;
                    removePersonalFlag();
                } else {
                    tag = TAB_CIRCLE;
                    removePersonalFlag();
                }
                Analytics.submitEvent(this, 180001);
                break;
            case R.id.flMore:
                Reporter.getInstance().reportAction("S101");
                if (TAB_MORE.equals(tag)) {
                    i = new Intent("com.ralrazo.action.MORE");
                } else if (TAB_INFORMATION.equals(tag)) {
                    sohuUserAction(true);
                    tag = TAB_MORE;
                    removeNewSceneFlag();
                } else {
                    tag = TAB_MORE;
                    removeNewSceneFlag();
                }
                Analytics.submitEvent(this, 100005);
                break;
        }
        if (i != null) {
            sendBroadcast(i);
        } else {
            mTabHost.setCurrentTabByTag(tag);
        }
    }

    /**
     * Acts only when the preferred information activity backs the tab; the broadcast's boolean
     * extra carries pause, true when leaving the tab.
     */
    private void sohuUserAction(boolean pause) {
        int InformationType = mConfigHelper.getInt("current_information_type", ComDataDef.DALNENO_INFORMATION);
        if (InformationType == ComDataDef.SOHU_INFORMATION) {
            Intent i = new Intent("action.sohuinformation.config");
            i.putExtra("action.sohuinformation.hide", pause);
            sendBroadcast(i);
        }
    }

    public void showTab(String action) {
        showTabInter(action, false);
    }

    /**
     * Maps an action prefix to a tab, applies side effects, then calls setCurrentTabByTag; a null
     * action returns early and an unmatched one falls back to getDefaultStartTabTag. E.g.
     * show_first_city_tomorrow selects Weather, sets isLocked and pending city index 0, while
     * show_sdk_download matches no branch and opens the default tab. byWidget gates the
     * widget-entry events and the pending date or city selections.
     */
    private void showTabInter(String action, boolean byWidget) {
        if (action == null) {
            return;
        }
        String tag = null;
        if (action.startsWith(ACT_SHOW_NOTIFY_CITY)) {
            tag = TAB_WEATHER;
            Intent i = new Intent("com.ralrazo.action.CITY");
            sendBroadcast(i);
        } else if (action.startsWith(ACT_SHOW_FIRST_CITY)) {
            tag = TAB_WEATHER;
            if (action.endsWith(ACT_FLAG_SHOW_WARNING)) {
                UIWeatherHomeAty.skipRefresh = true;
            }
            if (action.endsWith(ACT_FLAG_SHOW_TOMORROW)) {
                UIWeatherHomeAty.isLocked = true;
            }
            UIWeatherHomeAty.setPendingCityIndex(0);

            if (byWidget) {
                Analytics.submitEvent(this, 1001, getString(R.string.widget_hot_enter));
            }
        } else if (action.startsWith(ACT_SHOW_WEATHER)) {
            tag = TAB_WEATHER;
            if (byWidget) {
                UIWeatherHomeAty.setWidgetCityPending();
                Analytics.submitEvent(this, 1001, getString(R.string.widget_hot_enter));
            }
        } else if (action.startsWith(ACT_SHOW_HULI) || action.startsWith(ACT_SHOW_PERSON_FORTUNE)) {
            tag = TAB_HULI_INFO;
            if (byWidget) {
                UICalendarHuLiInfoAty.setPendingDate(CalendarInfo.getToday());
                Analytics.submitEvent(this, 1002, getString(R.string.widget_hot_enter));
            }
            if (action.startsWith(ACT_SHOW_PERSON_FORTUNE)) {
                UICalendarHuLiInfoAty.requestSwitch();
            } else if (action.endsWith("#12")) {
                UICalendarHuLiInfoAty.requestScrollReset();
            }
        } else if (action.startsWith(ACT_SHOW_CALENDAR)) {
            tag = TAB_CALENDAR;
        } else if (action.startsWith(ACT_SHOW_CIRCLE)) {
            tag = TAB_CIRCLE;
        } else if (action.startsWith(ACT_SHOW_MORE)) {
            // More-tab actions also open SceneActivity on top of the tab.
            tag = TAB_MORE;
            Intent i = new Intent(this, SceneActivity.class);
            startActivity(i);
        } else if (action.startsWith(ACT_SCENE_CAMERA)) {
            if (byWidget) {
                Analytics.submitEvent(this, 1003, getString(R.string.widget_hot_enter));
            }
            Analytics.submitEvent(this, 390112);
            SceneActivity.setOpenCamera(true);
            // The camera action selects the Circle tab and asks SceneActivity to open its camera
            // before starting it.
            tag = TAB_CIRCLE;
            Intent i = new Intent(this, SceneActivity.class);
            startActivity(i);
        } else if (action.startsWith(ACT_INFORMATION)) {
            tag = TAB_INFORMATION;
        }

        setCurrentTabByTag(TextUtils.isEmpty(tag) ? getDefaultStartTabTag() : tag);
    }

    /**
     * Each tab's indicator is its tag text. Only the first intent for the preferred information
     * activity is kept in the field, so its extras can be changed later.
     */
    private void newTabSpec(String tag, Class<?> cls) {
        Intent intent;
        if (SohuInfomationIntent == null && cls == SohuInformationActivity.class) {
            SohuInfomationIntent = new Intent(this, cls);
            intent = SohuInfomationIntent;
        } else {
            intent = new Intent(this, cls);
        }
        mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(tag).setContent(intent));
    }

    /**
     * 根据系统设置获取默认启动tab标签
     */
    private String getDefaultStartTabTag() {
        // Begin setting: 0 Weather, 1 Calendar, 2 HuangLi, 3 More, 5 Circle; any other value, such
        // as 4, falls back to Weather. Picking Weather or HuangLi also submits an event, so each
        // call has an analytics side effect.
        int begin = mConfigHelper.getInt("Begin", 0);
        String tag = null;
        switch (begin) {
            case 0:
                tag = TAB_WEATHER;
                Analytics.submitEvent(this, 1001, getString(R.string.default_enter));
                break;
            case 1:
                tag = TAB_CALENDAR;
                break;
            case 2:
                tag = TAB_HULI_INFO;
                Analytics.submitEvent(this, 1002, getString(R.string.default_enter));
                break;
            case 3:
                tag = TAB_MORE;
                break;
            case 5:
                tag = TAB_CIRCLE;
                break;
            default:
                tag = TAB_WEATHER;
                Analytics.submitEvent(this, 1001, getString(R.string.default_enter));
                break;
        }
        return tag;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saving the tag lets initActivity restore the same tab after recreation, unless a launch
        // action overrides it.
        if (outState != null && mTabHost != null) {
            String current_tag = mTabHost.getCurrentTabTag();
            outState.putString(TAG_PARAM, current_tag);

        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Returns the stored widget_skin_new flag at once. Only when it is false and the network is up
     * is the last check time examined: with no parseable date, or 24 hours or more away in either
     * direction, a worker reloads local skins, asks WidgetSkinManager whether newer ones exist,
     * stores the flag and check time, and posts MSG_NEW_FLAG so the dot updates later.
     */
    private final boolean checkWidgetSkin() {
        boolean bExist = mConfigHelper.getBoolean("widget_skin_new", false);
        if (!bExist && NetworkUtil.isNetworkAvailable(this)) {
            Date lastDate = DensityUtil.parseDateTime(mConfigHelper.getString("widget_skin_check"));
            if (lastDate == null || Math.abs(System.currentTimeMillis() - lastDate.getTime()) >= 1000 * 60 * 60
                    * 24) { // 一天一检查
                new Thread() {
                    @Override
                    public void run() {
                        WidgetSkinList widgets = new WidgetSkinList();
                        // The raw ArrayList cast requires WidgetSkinList to be an ArrayList
                        // subtype.
                        WidgetSkinManager.loadLocalSkins((ArrayList) widgets);
                        boolean bExists = false;
                        // With no local skins, false is stored without asking the manager.
                        if (widgets.size() > 0) {
                            WidgetSkinManager helper = WidgetSkinManager.getInstance(getApplicationContext());
                            bExists = helper.updateSkins(widgets);
                        }

                        SettingsStore config = mConfigHelper;
                        config.putBoolean("widget_skin_new", bExists);
                        config.putString("widget_skin_check", DensityUtil.formatNow());
                        config.commit();

                        Message msg = mHandler.obtainMessage(MSG_NEW_FLAG, bExists ? 1 : 0, 0);
                        mHandler.sendMessage(msg);
                        super.run();
                    }
                }.start();
            }
        }
        return bExist;
    }


    /**
     * The count badge uses tab_personal_new_flag, the same id as the scene dot, so code finding
     * that id checks the view type to tell them apart; it has a fixed 20 dp height and white 8 sp
     * text.
     */
    final View getMsgFlagView() {
        TextView tv = new TextView(this);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                DensityUtil.dip2px(20));
        fp.gravity = Gravity.TOP + Gravity.RIGHT;
        fp.leftMargin = DensityUtil.dip2px(FLAG_MARGIN_LEFT);
        fp.topMargin = DensityUtil.dip2px(3);

        tv.setId(R.id.tab_personal_new_flag);
        tv.setTextSize(8f);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.white));
        tv.setBackgroundResource(R.drawable.scene_bg_msg_count);

        tv.setLayoutParams(fp);
        return tv;
    }

    /**
     * Builds a dot ImageView with the given id, so the same view serves as the scene, find,
     * almanac and personal dots.
     */
    final View getNewSceneView(int id) {
        ImageView iv = new ImageView(this);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fp.gravity = Gravity.CENTER_HORIZONTAL + Gravity.TOP;
        fp.leftMargin = DensityUtil.dip2px(FLAG_MARGIN_LEFT);
        fp.topMargin = DensityUtil.dip2px(3);

        iv.setId(id);
        iv.setBackgroundResource(R.drawable.scene_icon_new_dot);

        iv.setLayoutParams(fp);
        return iv;
    }

    /**
     * A count replaces the dot sharing its id, but a count of zero or less leaves an existing dot
     * alone. Otherwise the count view is created if missing and shows the number capped at 99+: 7
     * shows 7, 150 shows 99+, and 0 removes the view.
     */
    public void showMsgCountFlag(int count) {
        {
            View iv = mFlCircleFlag.findViewById(R.id.tab_personal_new_flag);
            if (iv != null && iv instanceof ImageView) {   //通知和数字提示同时到的情况下，只有数字
                if (count <= 0) {
                    return;
                }
                mFlCircleFlag.removeView(iv);
            }
        }
        // With the dot removed, only a TextView or nothing can hold this id here.
        TextView tv = (TextView) mFlCircleFlag.findViewById(R.id.tab_personal_new_flag);
        if (tv == null) {
            tv = (TextView) getMsgFlagView();
            mFlCircleFlag.addView(tv);
        }
        tv.setVisibility(View.VISIBLE);
        if (count > 0) {
            String txt = "";
            if (count <= 99) {
                txt = String.valueOf(count);
            } else {
                txt = "99+";
            }
            tv.setText(txt);
        } else {
            mFlCircleFlag.removeView(tv);
        }
    }

    /**
     * If the circle tab's icon view is GONE, removeNewSceneFlag runs and nothing is shown.
     * Otherwise a count text with the shared id is removed, a dot is added if missing and removed
     * again when show is false, so hiding also drops a count badge.
     */
    public void showNewSceneFlag(boolean show) {
        ViewGroup flCircle = mFlCircleFlag;
        {
            View ivIcon = mFlCircle.findViewById(R.id.ivIcon);
            if (View.GONE == ivIcon.getVisibility()) {
                removeNewSceneFlag();
                return;
            }
        }
        {
            View iv = flCircle.findViewById(R.id.tab_personal_new_flag);
            if (iv != null && iv instanceof TextView) {
                flCircle.removeView(iv);
            }
        }

        ImageView iv = (ImageView) flCircle.findViewById(R.id.tab_personal_new_flag);

        if (iv == null) {
            iv = (ImageView) getNewSceneView(R.id.tab_personal_new_flag);
            flCircle.addView(iv);
        }
        iv.setVisibility(View.VISIBLE);
        if (!show) {
            flCircle.removeView(iv);
        }
    }

    /**
     * Any call sets is_show_find_red_dot to true, which showTipFlag reads in onCreate. Showing
     * adds the dot to the scene frame if missing; hiding removes it and stores first_to_find as
     * false, only when a dot was there.
     */
    public void showFIndFlag(boolean show) {
        ViewGroup flCircle = mFlScene;
        if (!mConfigHelper.getBoolean("is_show_find_red_dot", false)) {
            mConfigHelper.putBoolean("is_show_find_red_dot", true);
        }
        if (show) {
            View iv = flCircle.findViewById(R.id.tab_scene_new_flag);
            if (iv == null) {
                iv = getNewSceneView(R.id.tab_scene_new_flag);
                flCircle.addView(iv);
            }
            flCircle.findViewById(R.id.tab_scene_new_flag).setVisibility(View.VISIBLE);
        } else {
            View v = flCircle.findViewById(R.id.tab_scene_new_flag);
            if (v != null) {
                flCircle.removeView(v);
                mConfigHelper.putBoolean("first_to_find", false);
            }
        }
    }

    /**
     * Ensures the group holds a dot with flagId: a TextView with that id is swapped for a dot, and
     * an existing dot is kept; groupId must exist in the layout.
     */
    public void addTipFlag(int groupId, int flagId) {
        ViewGroup vg = (ViewGroup) findViewById(groupId);
        View iv = vg.findViewById(flagId);
        if (iv != null && iv instanceof TextView) {
            vg.removeView(iv);
        }

        ImageView iv2 = (ImageView) vg.findViewById(flagId);

        if (iv2 == null) {
            iv2 = (ImageView) getNewSceneView(flagId);
            vg.addView(iv2);
        }
    }

    /**
     * Restores dots from persisted flags; the remove methods below clear those flags so a
     * dismissed dot is not restored on the next start.
     */
    public void showTipFlag() {
        if (mConfigHelper.getBoolean("TIP_ALMANAC_ENABLE", false)) {
            addTipFlag(R.id.flHuangli, R.id.tab_almanac_new_flag);
        }
        if (mConfigHelper.getBoolean("TIP_PERSONAL_ENABLE", false)) {
            addTipFlag(R.id.flCircleFlag, R.id.tab_personal_new_flag);
        }
        if (mConfigHelper.getBoolean("is_show_find_red_dot", false)) {
            showFIndFlag(true);
        }
    }

    /**
     * Removes an ImageView with tab_personal_new_flag from the scene frame; a count TextView with
     * that id is left in place.
     */
    public void removeNewSceneFlag() {
        ViewGroup flCircle = mFlScene;
        View iv = flCircle.findViewById(R.id.tab_personal_new_flag);
        if (iv != null && iv instanceof ImageView) {
            flCircle.removeView(iv);
        }
    }

    /**
     * The persisted flag is cleared only when a dot was actually present.
     */
    public void removeAlmanacFlag() {
        ViewGroup flCircle = mFlHuangLi;
        View iv = flCircle.findViewById(R.id.tab_almanac_new_flag);
        if (iv != null && iv instanceof ImageView) {
            mConfigHelper.putBoolean("TIP_ALMANAC_ENABLE", false);
            flCircle.removeView(iv);
        }
    }

    public void removePersonalFlag() {
        ViewGroup flCircle = mFlCircleFlag;
        View iv = flCircle.findViewById(R.id.tab_personal_new_flag);
        if (iv != null && iv instanceof ImageView) {
            mConfigHelper.putBoolean("TIP_PERSONAL_ENABLE", false);
            flCircle.removeView(iv);
        }
    }

    /**
     * True when the network is up and no e_comm_check_date is stored, or the stored date is more
     * than 23 hours from now in either direction; e.g. 20 hours ago gives false, 30 hours ago
     * true. A parse failure or other exception leaves true; with no network it is false.
     */
    private final boolean checkECommerceInfos() {
        boolean bOK = false;
        if (NetworkUtil.isNetworkAvailable(this.getApplicationContext())) {
            bOK = true;
            try {
                String checkDate_S = mConfigHelper.getString("e_comm_check_date");
                if (!TextUtils.isEmpty(checkDate_S)) {
                    Date checkDate = DensityUtil.parseDate(checkDate_S);
                    if (Math.abs(System.currentTimeMillis() - checkDate.getTime()) <= 23 * 60 * 60 * 1000) { // 一天一检查
                        bOK = false;
                    }
                }
            } catch (Exception e) {

            }
        }
        return bOK;
    }

    /**
     * The app-state check is scheduled 1000 ms after the window attaches, and only if the network
     * is available at that moment.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (NetworkUtil.isNetworkAvailable(this)) {
            mHandler.sendEmptyMessageDelayed(MSG_CHECK_APP_STATE, 1000);
        }
    }

    /**
     * Slides a view horizontally by setting translationX inside applyTransformation instead of
     * using the Transformation, so the final position persists after the 200 ms run ends. startX
     * is taken at construction and targetX starts equal to it. E.g. startX 0, target 300 and
     * interpolatedTime 0.5 give 150. The view is held weakly, so the animation does not keep it
     * alive.
     */
    public static class TabLightAnimation extends Animation {

        private WeakReference<View> viewRef;
        private ViewGroup.MarginLayoutParams layoutParams;
        private float startX;
        private float targetX;

        public TabLightAnimation(View view) {
            super();
            viewRef = new WeakReference<View>(view);
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            layoutParams = (ViewGroup.MarginLayoutParams) lp;
            startX = view.getTranslationX();
            targetX = startX;
            setDuration(200);
        }

        public void setTargetX(float targetX) {
            this.targetX = targetX;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation transformation) {
            View view = viewRef.get();
            if (view != null) {
                float newX = startX + (targetX - startX) * interpolatedTime;
                view.setTranslationX(newX);
            }
        }
    }

    /**
     * Highlights the matching bar item, moves the light under it and hides the circle badge
     * container while Circle is shown. Calendar has no bar item here, so selecting it unhighlights
     * all five. The information intent's hidden-changed extra is reset to false on each change.
     */
    @Override
    public void onTabChanged(String tabId) {
        setTab(mFlWeather, tabId.equals(TAB_WEATHER));
        setTab(mFlHuangLi, tabId.equals(TAB_HULI_INFO));
        setTab(mFlScene, tabId.equals(TAB_INFORMATION));
        setTab(mFlCircle, tabId.equals(TAB_CIRCLE));
        setTab(mFlMore, tabId.equals(TAB_MORE));
        if (tabId.equals(TAB_CIRCLE)) {
            mFlCircleFlag.setVisibility(View.INVISIBLE);
        } else {
            mFlCircleFlag.setVisibility(View.VISIBLE);
        }
        CommitOperatorLog(tabId);
        // isFirstRun is cleared the first time Weather is selected while the stored
        // weather_bk_type is anything but 2, its default being 1.
        int weatherType = mConfigHelper.getInt("weather_bk_type", 1);
        if (weatherType != 2) {
            if (tabId.endsWith(TAB_WEATHER) && isFirstRun) {
                if (weatherType != 2) {
                    isFirstRun = false;
                }
            }
        }
        if (null != SohuInfomationIntent) {
            SohuInfomationIntent.putExtra("ACTION_CALL_onHiddenChanged", false);
        }
    }

    /**
     * The selected item hides its text and shows its icon, the others do the reverse. The light
     * animates to the item's left edge only when it is not already there; before the first layout
     * getLeft returns 0.
     */
    private void setTab(View view, boolean checked) {
        if (checked) {
            float Tanslation = mTabLight.getTranslationX();
            int newTanslation = view.getLeft();
            if (Tanslation != newTanslation) {
                TabLightAnimation tabLightAnimation = new TabLightAnimation(mTabLight);
                tabLightAnimation.setTargetX(newTanslation);
                mTabLight.startAnimation(tabLightAnimation);
            }
        }
        // Every bar frame must contain a tvText view; ivIcon may be absent.
        TextView tvText = (TextView) view.findViewById(R.id.tvText);
        ImageView icon = (ImageView) view.findViewById(R.id.ivIcon);
        tvText.setVisibility(checked ? View.INVISIBLE : View.VISIBLE);
        tvText.setSelected(checked);
        if (icon != null) {
            icon.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * ViewSwitcher.ViewFactory callback: each switcher child is a black, full-size ImageView that
     * crops its image to fill.
     */
    @Override
    public View makeView() {
        ImageView view = new ImageView(this);
        view.setBackgroundColor(0xFF000000);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Shows the cached count at once, then for a logged-in user with a stored token counts
     * messages on a worker thread. A load returning 0 is a success and adds its count; if any
     * succeeded, the total is cached, a refresh broadcast is sent and MSG_CHECK_SCENE_MSG updates
     * the badge. E.g. 3 new for the current user with bound id -1 gives 3; if every load fails the
     * cached count stays.
     */
    private void checkSceneMsg() {
        showMsgCountFlag(MsgCounter.getInstance().getCount());
        if (LoginSdk.getCurrentUserInfo() != null && LoginSdk.getCurrentUid() > 0) {
            final String emids = ScenePrefs.getInstance(this).getToken(this, LoginSdk.getCurrentUid());
            if (!TextUtils.isEmpty(emids)) {
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        int msgAll = 0;
                        int errCode = -1;
                        long[] onids = new long[]{LoginSdk.getCurrentUid(), LoginSdk.getBoundUid()};
                        for (int i = 0; i < onids.length; i++) {
                            long onid = onids[i];
                            // A current id of 0 or -1 ends the loop before any query, and a bound
                            // id of 0 or -1 limits it to the current user.
                            if (0 == onid || -1 == onid) {
                                break;
                            }
                            StringBuilder postMsg = new StringBuilder();

                            SceneStats.TimedValue msgs = new SceneStats.TimedValue();
                            // The ids and before-times are joined with commas in comment, favor,
                            // sys order, e.g. 11,12,13, and sent as one request per user.
                            String commentId = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountId(onid, MessageType.comment);
                            String praiseId = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountId(onid, MessageType.favor);
                            String othersId = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountId(onid, MessageType.sys);

                            String commentFid = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountBeforeTime(onid, MessageType.comment);
                            String praiseFid = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountBeforeTime(onid, MessageType.favor);
                            String othersFid = ScenePrefs.getInstance(UIMainActivity.this).getMsgCountBeforeTime(onid, MessageType.sys);

                            if (SceneManager
                                    .getInstance()
                                    .loadMessageCount(mAppContext,
                                            msgs,
                                            onid,
                                            commentId + "," + praiseId + "," + othersId,
                                            commentFid + "," + praiseFid + "," + othersFid, MessageType.all, emids,
                                            postMsg) == 0) {
                                errCode = 0;
                                msgAll += msgs.count;
                            }
                        }

                        if (errCode == 0) {
                            MsgCounter.getInstance().setCount(msgAll);
                            sendBroadcast(new Intent("com.ralrazo.scene.refresh.msgcnt"));
                            mHandler.sendMessage(mHandler.obtainMessage(MSG_CHECK_SCENE_MSG, msgAll, 0));
                        }
                    }
                }).start();
            }
        }
    }
}

package com.ralrazo.UI;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.jalveDex.CUIProxy;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.logic.TipsManager;
import com.ralrazo.cui.CUIAdLoaderImpl;
import com.ralrazo.cui.CUIAppConfigImpl;
import com.ralrazo.cui.CUIAppFuncImpl;
import com.ralrazo.cui.CUIFortuneImpl;
import com.ralrazo.cui.CUIJumpAppInner;
import com.ralrazo.cui.CUILoginImpl;
import com.ralrazo.cui.CUIRouterImpl;
import com.ralrazo.cui.CUIShareImpl;
import com.ralrazo.cui.CUIThemeImpl;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.ComFun.PermissionProcessor;
import com.ralrazo.core.PermissionManager;
import com.ralrazo.request.RequestManager;
import com.ralrazo.utils.BadNotificationCrashHandler;
import com.ralrazo.utils.CrashHandler;

import java.io.File;

/**
 * The application. appContext and instance are set first thing in onCreate; every other class reads
 * the application context through them.
 */
public class CalendarApp extends Application {

    public static Context appContext;

    public static CalendarApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        appContext = getApplicationContext();
        CrashHandler.getInstance().init(this);
        BadNotificationCrashHandler.install(true);
        // The app's own implementations.
        CUIProxy.init(this, new CUIAppFuncImpl(), new CUIShareImpl(), CalendarContext.getInstance(this).getCoustoModule(),
                new CUIRouterImpl(this), new CUIAdLoaderImpl(), new CUIThemeImpl(), new CUILoginImpl(), new CUIAppConfigImpl(), new CUIFortuneImpl());
        // The router's act codes open the app's own screens.
        JumpUrlControl.init(new CUIJumpAppInner());
        // The request queue of the request classes, with no url head of its own.
        RequestManager.getInstance().init(this, null);
        // The device values the requests send, then the SDKs (analytics first) and the app's own
        // values (AppConstants: version, cuid, screen areas) once the permissions they need are held.
        SystemVal.configure(this, null, null);
        PermissionProcessor.getInstance().initIfPermitted(this);
        PermissionManager.getInstance().initialize(this);
        // The audio content module (albums, player, play history).
        com.ralrazo.UI.news.manager.DalnenoNewsManager.initSdk(this);
    }

    private TipsManager tipsManager;

    /** The app's tips (groups and tips kept in the user database), made on first use. */
    public synchronized TipsManager getTipsManager() {
        if (tipsManager == null) {
            tipsManager = new TipsManager();
        }
        return tipsManager;
    }

    /**
     * The intent that starts the app from outside (notifications, widgets, router): the splash
     * screen, which hands its action and extras on to UIMainActivity.
     */
    public static Intent getLaunchIntent(Context context) {
        Intent intent = new Intent().setClassName(context, "com.ralrazo.UI.UIWelcome");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /** The app's label as the launcher shows it. */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label == null ? context.getPackageName() : label.toString();
    }

    /** Folder of the community (scene) photos, named <scene id>.jpg; created when missing. */
    public static File getSceneCacheDir(Context context) {
        File dir = new File(context.getFilesDir(), "scene");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public int getVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** Height in pixels of the system status bar, 0 when the system does not name one. */
    public int getStatusBarHeight() {
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }
}

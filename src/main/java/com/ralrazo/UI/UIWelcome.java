/*
 * Runs the launch splash screen: it updates preferences on each launch and on each new version,
 * decides whether to show an ad, then leaves for UIMainActivity, a guide screen or a URL target.
 * onCreate finds views, reads any jump URL from the intent and calls showLoadingAd. showLoadingAd
 * either jumps once resumed, runs a short countdown, or calls loadSplashAd, which arms timeoutTask
 * and requests an AdLoader image plus at most one SDK splash ad chosen by SplashAdConfig. Ad
 * callbacks show the ad and start timerTask; the timer, timeout, skip and SDK dismiss paths end in
 * tryJump, which acts only on its first call while no ad click is recorded. jumpWhenReady defers a
 * jump until onResume through resumed and jumpPending, both guarded by the adLoader lock.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.CommData.LoadingInmobiInfo;
import com.ralrazo.CommData.SplashAdConfig;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.tools.IntentUrlParser;
import com.ralrazo.UI.weather.WeatherManager;
import com.ralrazo.UI.weather.data.WeatherDataHelper;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.Widget.WeatherWidgetUpdater;
import com.ralrazo.core.AdLoader;
import com.ralrazo.core.SettingsStore;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.jni.UninstalledObserver;
import com.ralrazo.setting.SettingMigrator;
import com.belnevio.mobomarket.download.common.DownloadStarter;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.NetworkUtil;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UIWelcome extends Activity implements View.OnClickListener, AdLoader.AdLoadListener {
    /**
     * Views bound in findViews; countdownLayout doubles as the skip button and loadingBg holds the
     * AdLoader ad image.
     */
    private LinearLayout countdownLayout;
    private LinearLayout adSourceLayout;
    private TextView timeText;
    private TextView jumpText;
    private TextView adSourceText;
    private ImageView loadingBg;
    private ImageView loadingBtm;
    private ImageView loadingDefaultBg;

    private final int mode = 1;
    /**
     * When true, tryJump takes the jumpToUrl path instead of jumpToMain; parseIntentUrl,
     * showGuide, a successful ad tap and jumpToUrl set it, and onResume uses it to send the user
     * to the main screen on return.
     */
    private boolean hasRedirect = false;
    /**
     * Set once jumpToUrl has opened its target; it stops a second URL jump and keeps the SDK
     * dismiss and tick callbacks from calling tryJump.
     */
    private boolean urlJumped = false;
    /**
     * True while the launch intent carries a jump URL that has not been opened yet; jumpToUrl
     * clears it after a successful open.
     */
    private boolean fromUrl = false;
    /**
     * Set by onPause while not finished, or by the SplashAd click callback; it blocks tryJump and
     * makes onResume go straight to jumpToMain.
     */
    private boolean adClicked = false;
    /**
     * Seconds left as read by timerTask; at zero or below, the next timerTask run jumps at once.
     */
    private int countdown = 0;
    /**
     * Set only by showAdImage; it enables onAdTap and makes timeoutTask stand down.
     */
    private boolean adShown = false;
    /**
     * Set by tryJump and onDestroy; once true, tryJump does nothing and onPause stops marking a
     * click.
     */
    private volatile Boolean finished = false;
    private LoadingInmobiInfo.InmobiItem inmobiItem;
    public static boolean active = false; // This activity is not finished.
    /**
     * Seconds read from the loadingtimeout preference (default 3) before timeoutTask gives up on
     * the ad.
     */
    private int adTimeout;
    private AdLoader adLoader;
    /**
     * Minimum splash time in ms measured from startTime, used by startCountdown when no ad
     * countdown is given.
     */
    protected static int splashDuration = 2000;
    private long startTime;
    /**
     * resumed and jumpPending are changed under the adLoader lock, so a jump requested before
     * onResume is carried out there instead.
     */
    private volatile boolean resumed;
    private boolean jumpPending;

    private ConfigHelper prefs;
    private WidgetDataManager adControl;
    private String jumpUrl;

    /**
     * Filled by isNewVersion; until that runs it stays 0, and updateSoftAd then clears nothing.
     */
    private int versionCode;
    private Button downloadButton;
    /**
     * Parsed from the inmobi_config preference in loadSplashAd; it stays null when no ad load was
     * tried or parsing failed.
     */
    private SplashAdConfig adConfig = null;


    /*****************   Logic Flow   *****************/

    private void jumpToMain() {

        // On a new version code this resets per-version flags and stores the new version. Unless
        // VERSION_FOR_91DESK_CHANGE_STYLE is set, it then shows the guide or the main screen and
        // returns. Otherwise it builds a UIMainActivity intent carrying the launch action, extras
        // and any url.
        if (prefs == null) {
            prefs = ConfigHelper.getInstance(getApplicationContext());
        }

        boolean isNewVersion = isNewVersion();
        if (isNewVersion) {
            // Restarts the run counter for the new version; the onCreate runnable has already
            // incremented the old value by this point.
            prefs.putInt("run_count", 1);
            prefs.commit();
            prefs.putBoolean("push_tag_version", false);
            prefs.commit();
            prefs.putBoolean("is_newversion", true);
            prefs.putBoolean("first_to_find", true);
            prefs.putBoolean("first_to_push", true);
            // reset has shown red point count to zero every new version
            prefs.putInt("has_shown_red_dot_count", 0);

            // A stored version of 0 means no earlier version was recorded, so this load runs only
            // on upgrades; it must come before updateVersionPrefs overwrites version.
            if (prefs.getInt("version", 0) != 0) {
                new WeatherDataHelper(this).load();
            }

            // After this call isNewVersion returns false, because version now equals versionCode.
            updateVersionPrefs();

            // The first-welcome time is stored only once, and only when DISABLE_UPDATE_ONE_MONTH
            // is on.
            boolean isFirstWelcome = prefs.getBoolean("is_first_welcome", true);
            if (AppConfig.GetInstance().DISABLE_UPDATE_ONE_MONTH && isFirstWelcome) {
                prefs.putLong("is_delay_date", (System.currentTimeMillis()));
                prefs.putBoolean("is_first_welcome", false);
                prefs.commit();
            }

            if (!AppConfig.GetInstance().VERSION_FOR_91DESK_CHANGE_STYLE) {

                // 添加对显示新手引导的开关
                if (AppConfig.GetInstance().SHOW_VERSION_GUIDE) {
                    showGuide();
                } else {
                    startActivity(new Intent(UIWelcome.this, UIMainActivity.class));
                }
                finish();
                return;
            }
        }

        // Weather data keeps loading on each launch until the post_familycity flag is set.
        if (!prefs.getBoolean("post_familycity", false)) {
            new WeatherDataHelper(this).load();
        }

        Intent intent = new Intent(this, UIMainActivity.class);
        // The target action comes from the show_ extra, else from the intent action with
        // everything from the last '#' cut off; for example, 'act#12' becomes 'act', while
        // reportActionCode reads the '12'.
        String showAction = getIntent().getStringExtra("show_");
        if (TextUtils.isEmpty(showAction)) {
            showAction = getIntent().getAction();
            if (!TextUtils.isEmpty(showAction)) {
                int firstOne = showAction.lastIndexOf("#");
                if (firstOne != -1) {
                    showAction = showAction.substring(0, firstOne);
                }
            }
        }
        // ACTION_MAIN is not forwarded, so a launcher start opens UIMainActivity with its default
        // action.
        if (!Intent.ACTION_MAIN.equals(showAction)) {
            intent.setAction(showAction);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        //if urlAction you should set Action is url
        String url = getIntent().getStringExtra("url");
        String infoAct = getIntent().getStringExtra("infoAct");
        // With a url extra, the original action, including any '#' suffix, replaces the trimmed
        // one.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
            intent.putExtra("infoAct", infoAct);
            intent.setAction(getIntent().getAction());
        }
        startActivity(intent);

        finish();
        // Suppresses the transition animation between the splash and the next screen.
        overridePendingTransition(0, 0);

    }

    /**
     * Opens the activity that JumpUrlControl builds for jumpUrl, only once thanks to urlJumped,
     * and first clears everything posted to handler so no timer tick can jump again. If no intent
     * was built and the launch was a VIEW intent with a URL, it falls back to jumpToMain.
     */
    private void jumpToUrl() {
        if (urlJumped) return;

        if (!TextUtils.isEmpty(jumpUrl)) {
            Intent openapiActivityIntent = JumpUrlControl.getJumpIntent(this, jumpUrl);
            if (openapiActivityIntent != null) {
                handler.removeMessages(1);
                handler.removeCallbacksAndMessages(null);
                startActivity(openapiActivityIntent);
                hasRedirect = true;
                fromUrl = false;
                urlJumped = true;
            }
        }
        if (fromUrl && Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            jumpToMain();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset for each creation; resumed stays false until onResume, so jumpWhenReady defers
        // until then.
        resumed = false;
        jumpPending = false;
        active = true;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.initloading);
        DownloadStarter.initAndStartService(getApplicationContext());

        prefs = ConfigHelper.getInstance(getApplicationContext());

        startTime = System.currentTimeMillis();
        // adLoader must exist before showLoadingAd runs, because jumpWhenReady and onResume lock
        // on it.
        adLoader = new AdLoader(this);

        findViews();
        showDefaultBg();
        // Must run before showLoadingAd so hasRedirect and fromUrl are set when a jump is decided.
        parseIntentUrl();
        setClickListeners();

        try {
            NetworkUtil.setChannel(Analytics.getChannel(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        showLoadingAd();
        adControl = WidgetDataManager.getInstance(getApplicationContext());

        // onCreate runs on the main thread, so runOnUiThread executes this body at once instead of
        // posting it.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Context context = getApplicationContext();
                WidgetDataManager.importDefaultBackground(context);
                WidgetDataManager.importWidgetConfig(context, prefs);

                // runCount is read before the increment, so it is 0 only on a launch with no
                // stored count.
                int runCount = prefs.getInt("run_count", 0);
                prefs.putInt("run_count", runCount + 1);
                prefs.commit();

                updateWeather();
                updateSoftAd();

                if (runCount == 0) {
                    // migrate widget alpha settings
                    if (AppVersionUtil.getVersionName(UIWelcome.this).equals("3.14.8")) {
                        if (WeatherWidgetUpdater.hasWeatherWidget(UIWelcome.this)) {
                            getSharedPreferences("widget_alpha", MODE_PRIVATE).edit().putInt("alpha_weather", 20).commit();
                        }
                    }
                    SettingMigrator.migrateSettings(UIWelcome.this, NetworkUtil.getChannel());
                }
            }
        });

        reportActionCode();

        final UIWelcome context = this;
        // Remote config and the uninstall observer run on a separate thread so onCreate does not
        // wait for them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                new RemoteConfigUpdater(context).updateConfig();
                UninstalledObserver.startUninstalledObserver(UIWelcome.this);
            }
        }).start();

        // When loading is disabled, showLoadingAd returned without scheduling anything, so the
        // jump happens here directly.
        if (isLoadingDisabled()) {
            jumpToMain();
        }
        Reporter.getInstance().reportAction("L101");
    }

    private boolean isLoadingDisabled() {
        // -1 always disables the splash and 0 never does. Any other N disables it while fewer than
        // N whole days have passed since install_date; for example, N=7 with an install 3 days ago
        // gives 3 < 7, so it is disabled. An unparsable date keeps the splash.
        int disableLoadingDay = AppConfig.GetInstance().DISABLE_LOADING_DAY;
        if (disableLoadingDay == -1) {
            return true;
        } else if (disableLoadingDay == 0) {
            return false;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String installDate = ConfigHelper.getInstance(this).getString("install_date", "2017-04-12");
        long offsetMills = 0;
        try {
            Date date = simpleDateFormat.parse(installDate);
            offsetMills = Math.abs((System.currentTimeMillis() - date.getTime()) / (1000 * 3600 * 24));
        } catch (ParseException e) {
            return false;
        }
        return offsetMills < AppConfig.GetInstance().DISABLE_LOADING_DAY;
    }

    private void showLoadingAd() {
        if (isLoadingDisabled()) {
            return;
        }

        Intent intent = getIntent();
        // New versions and ENTER_FROM_91ZM launches skip ads and jump as soon as the activity is
        // resumed.
        if (isNewVersion() || (intent != null && intent.getBooleanExtra("ENTER_FROM_91ZM", false))) {

            showDefaultBg();
            //新版本第一次启动的时候，直接跳转
            jumpWhenReady();
        } else {

            // In test mode only, this shows toasts with the days since first_open_time_key.
            if (TestControl.getInstance().isTestEnabled()) {
                long openTime = SettingsStore.getLongPref("first_open_time_key", 0L);
                if (openTime == 0) {
                    Toast.makeText(this, "" + "firstOpenTime = 0", Toast.LENGTH_SHORT).show();
                }
                Toast.makeText(this, "" + "offset day " + (System.currentTimeMillis() - openTime) / (1000 * 60 * 60 * 24), Toast.LENGTH_SHORT).show();
            }
            // Ads load only when both NetworkUtil and AppConfig allow them; otherwise the default
            // background stays up.
            if (NetworkUtil.isSplashAdEnabled(getApplicationContext()) && AppConfig.GetInstance().isNeedShowAd()) {
                //非新版本启动的时候，使用广告
                loadSplashAd();
            } else {
                showDefaultBg();

                //if has no splash Ad,then show countdown
                if (AppConfig.GetInstance().isNeedShowAd()) {
                    jumpWhenReady();
                } else {
                    // timerTask's first run drops this to 1 and shows "1s", and the run one second
                    // later reaches 0 and jumps, so the screen lasts about a second.
                    countdown = 2;
                    handler.post(timerTask);
                }
            }
        }
    }

    private void setClickListeners() {
        countdownLayout.setOnClickListener(this);
        loadingBg.setOnClickListener(this);
        loadingBtm.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Parses the part after the last '#' of the intent action as a number; for example, 'x#12'
     * gives 12 and sends one analytics event. A non-numeric suffix stays -1 and matches no case.
     */
    private void reportActionCode() {
        Intent intent = getIntent();
        if (intent != null) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                int firstOne = action.lastIndexOf("#");
                if (firstOne != -1) {
                    action = action.substring(firstOne + 1);
                    int branchID = -1;
                    try {
                        branchID = Integer.parseInt(action);
                    } catch (Exception e) {
                    }
                    switch (branchID) {
                        case 10:
                            Analytics.submitEvent(this, 510005);
                            break;
                        case 11:
                            Analytics.submitEvent(this, 510004);
                            break;
                        case 12:
                            Analytics.submitEvent(this, 510002);
                            break;
                        case 13:
                            Analytics.submitEvent(this, 510003);
                            break;
                        case 14:
                            Analytics.submitEvent(this, 510001);
                            break;
                    }
                }
            }
        }
    }

    private void findViews() {
        countdownLayout = ((LinearLayout) findViewById(R.id.countdown));

        adSourceLayout = (LinearLayout) findViewById(R.id.lv_ad_source);
        timeText = ((TextView) findViewById(R.id.time));
        jumpText = ((TextView) findViewById(R.id.jump));
        adSourceText = (TextView) findViewById(R.id.tv_ad_source);

        loadingBg = (ImageView) findViewById(R.id.loading_bg);
        loadingBtm = (ImageView) findViewById(R.id.loading_btm);

        loadingDefaultBg = (ImageView) findViewById(R.id.loading_default_bg);
        downloadButton = (Button) findViewById(R.id.bt_down);
    }

    /**
     * A positive defaultCountdown starts a visible per-second countdown of at least 3 s (1 becomes
     * 3), with the first tick after a second. Otherwise timerTask waits for what remains of
     * splashDuration; for example, 500 ms already shown leaves 1500 ms, after which it jumps if
     * countdown is 0.
     */
    private void startCountdown(int defaultCountdown, boolean skip) {
        long showTime = System.currentTimeMillis() - startTime;
        long countdownTime = splashDuration - showTime;
        if (defaultCountdown > 0) {
            this.countdown = defaultCountdown;
            if (this.countdown < 3) {
                this.countdown = 3;
            }
            // Without skip, the skip text and source label are hidden and their layouts made
            // unclickable, so the countdown cannot be cut short.
            if (!skip) {
                Log.e("xxx", "skip is false!");
                jumpText.setVisibility(View.GONE);
                countdownLayout.setClickable(false);
                adSourceText.setVisibility(View.GONE);
                adSourceLayout.setClickable(false);
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    countdownLayout.setVisibility(View.VISIBLE);
                    timeText.setText(UIWelcome.this.countdown + "s");
                }
            });
            handler.postDelayed(timerTask, 1000L);
        } else {
            if (countdownTime <= 0)
                countdownTime = 0;

            handler.postDelayed(timerTask, countdownTime);
        }
    }

    private void showDefaultBg() {
        loadingDefaultBg.setVisibility(View.VISIBLE);
        loadingBg.setVisibility(View.GONE);
    }

    private void showGuide() {
        hasRedirect = true;
        Intent intent = new Intent(UIWelcome.this, UINewGuide.class);
        startActivity(intent);
    }

    /**
     * Cached cities are loaded on a new thread so the splash is not held up.
     */
    private void updateWeather() {
        Thread thread = new Thread() {
            public void run() {
                super.run();
                WeatherManager weatherManager = WeatherManager.getInstance(getApplicationContext());
                weatherManager.loadCachedCities();
            }
        };

        thread.start();
    }

    /**
     * Saves the previous version as lastVersion and versionCode as version, zeroes the update
     * check and hint dates, and resets two tip flags.
     */
    private void updateVersionPrefs() {

        int old = prefs.getInt("version", 0);


        prefs.setAutoCommit(true);


        prefs.putInt("lastVersion", old);

        prefs.putInt("version", versionCode);

        prefs.putLong("updateCheckDate", 0);

        prefs.putLong("updateHintDate", 0);

        // 是否显示过熊猫助手平推tips
        prefs.putBoolean("show_panda_recommend_tips", false);
        // 是否显示过首页添加widget的tips
        prefs.putBoolean("show_home_widget_tips", false);

        prefs.putLong("updateCheckDate", 0);

        prefs.commit();

    }

    private boolean isNewVersion() {

        // Filling versionCode here is a side effect that updateVersionPrefs and updateSoftAd rely
        // on.
        versionCode = AppVersionUtil.getVersionCode(this, getPackageName());

        int old = prefs.getInt("version", 0);
        // 新版本
        if (versionCode > old) {
            return true;
        }

        return false;
    }

    private void updateSoftAd() {
        if (ComDataDef.CalendarData.GET_AD_APPID() == ComDataDef.CalendarData.APP_ID_AD_BACKROUND) {
            int ver = prefs.getInt("soft_ad_ver", 0);
            // Clears the soft ads once per version code, and only for this ad app id.
            if (versionCode > ver) {
                try {
                    // A failure while clearing is ignored, and the version is recorded anyway.
                    adControl.getAppDataStore().clearSoftAds();
                } catch (Exception e) {

                }
                prefs.putInt("soft_ad_ver", versionCode);
                prefs.commit();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // finished stops any later tryJump, and clearing the handler drops pending timerTask and
        // timeoutTask runs.
        finished = true;
        active = false;
        handler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        Analytics.onStopSession(this);
        CrabSDK.onPause(this);
        // Leaving the screen before a jump is treated as an ad click, which blocks tryJump and
        // makes onResume open the main screen.
        if (!finished) {
            Log.e("xxx-gdt", "onPause");
            adClicked = true;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adClicked) {
            jumpToMain();
        } else {

            // Coming back from a redirect that was not the launch URL, such as an opened ad
            // target, also leads to the main screen.
            if (hasRedirect && !fromUrl) {
                jumpToMain();
            }

            Analytics.onStartSession(this);
            CrabSDK.onResume(this);

            // Under the adLoader lock, this marks the activity resumed and runs any jump that
            // jumpWhenReady deferred.
            synchronized (adLoader) {
                resumed = true;
                if (jumpPending) {
                    tryJump();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on the ad image opens its target, and a tap on the countdown layout skips the
        // wait.
        switch (v.getId()) {
            case R.id.loading_bg:
                onAdTap();
                break;
            case R.id.countdown:
                onSkipClick();
                break;
        }
    }

    private void onAdTap() {
        // Acts only after showAdImage. Without a network it clears hasRedirect so the countdown
        // ends on the main screen. Otherwise it reports the click and opens the resolved target;
        // the onPause and onResume that follow then send the user to main.
        if (adShown) {
            if (!AppVersionUtil.isNetworkAvailable(CalendarApp.instance)) {
                hasRedirect = false;
            } else if (inmobiItem != null && !TextUtils.isEmpty(inmobiItem.act)) {
                Intent openapiActivityIntent = JumpUrlControl.getJumpIntent(this, adLoader.resolveAct(inmobiItem.act));
                Analytics.submitEvent(getApplicationContext(), 490014, "click ");
                adLoader.reportAdEvent(inmobiItem, 1);
                if (openapiActivityIntent != null) {
                    startActivity(openapiActivityIntent);
                    hasRedirect = true;
                }

                // For download ads, the ad's page html and callbacks are saved together with the
                // URL parsed from its action.
                if (adLoader.isDownloadAd(inmobiItem)) {
                    String url = JumpUrlControl.Action.getAction(inmobiItem.act).getUrlParse().toString();
                    SubmitViewShowTool.saveHtmlToFile(inmobiItem.webView.html, inmobiItem.onDownloaded, inmobiItem.onInstalled, url);
                }
            }
        }
    }

    private void onSkipClick() {
        // The pending tick is removed before the jump so the timer stops rescheduling itself.
        handler.removeCallbacks(timerTask);
        tryJump();
    }

    /*****************   Splash Ad Logic  *****************/

    private void loadSplashAd() {

        boolean inmobi_enable = prefs.getBoolean("inmobi_enable", false);

        // New versions, or inmobi_enable being off, skip ads entirely and just jump once resumed.
        if (isNewVersion() || !inmobi_enable) {
            showDefaultBg();
            jumpWhenReady();
        } else {

            adTimeout = prefs.getInt("loadingtimeout", 3);
            // The timeout is armed before any loading starts; the default 3 gives 3000 ms.
            handler.postDelayed(timeoutTask, adTimeout * 1000);
            showDefaultBg();

            String configJson = prefs.getString("inmobi_config", "");
            try {
                adConfig = new Gson().fromJson(configJson, SplashAdConfig.class);
            } catch (Exception e) {
                Log.e("xxx-ad", Log.getStackTraceString(e));
                CrabSDK.uploadException(e);
                adConfig = null;
            }
            // The stored config picks at most one SDK ad, and the AdLoader image is requested as
            // well; a config that does not parse is reported and the splash ends.
            if (adConfig != null) {
                adConfig.onStartLoading();
                if (adConfig.isNeedShowGDT()) {
                    loadGdtAd(adConfig);
                } else if (adConfig.isNeedShowBaiduAd()) {
                    loadBaiduAd(adConfig);
                }
                adLoader.loadAd(this);
            } else {
                Exception e = new Exception("adConfig gson:" + configJson);
                Log.e("xxx-ad", Log.getStackTraceString(e));
                e.setStackTrace(Thread.currentThread().getStackTrace());
                CrabSDK.uploadException(e);
                tryJump();
            }
        }
    }

    private void parseIntentUrl() {
        Intent intent = getIntent();

        // The campaign URL is checked first, then the other URI form; any non-empty result marks
        // the launch as a URL redirect.
        jumpUrl = IntentUrlParser.parseWeatherCampaignUrl(intent);

        if (TextUtils.isEmpty(jumpUrl)) {
            jumpUrl = IntentUrlParser.parseHltqUri(intent);
        }

        if (!TextUtils.isEmpty(jumpUrl)) {

            hasRedirect = true;
            fromUrl = true;
        }
    }

    public void jumpWhenReady() {
        // Jumps immediately once onResume has run; before that it leaves jumpPending for onResume.
        // Sharing the lock keeps the check and the flag update from interleaving with onResume.
        synchronized (adLoader) {
            if (resumed) {
                tryJump();
            } else {
                jumpPending = true;
            }
        }
    }

    /**
     * Message 1 triggers tryJump; timerTask, timeoutTask and the countdown label update are posted
     * to this handler as runnables.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    tryJump();
                    break;

            }
        }
    };

    @Override
    public void onInmobiError() {
        Log.e("xxx", "showInmobiError");
        // With no parsed config, or when the config says failures end the splash, it jumps now;
        // otherwise it waits for an SDK ad or for timeoutTask.
        if (adConfig == null || adConfig.isNeedProcessAdFail()) {
            tryJump();
        }
    }

    @Override
    public void onInmobiItem(long requestTime, LoadingInmobiInfo.InmobiItem item) {
        // The item is kept for showAdImage and onAdTap, and its image is fetched under the same
        // requestTime.
        this.inmobiItem = item;
        adLoader.loadAdImage(requestTime, item, this);
    }

    @Override
    public void onInmobiLoaded(final long start, final long finish, final Drawable bitmap) {
        // Display is routed through adConfig.onShowAd at level 0, and hideAdViews(0) hides the SDK
        // layout. The image appears only while active with both image and item present, which also
        // cancels timeoutTask. downloadTime counts from image arrival and totalTime from request
        // start; area is width times height, so 720 by 1280 gives 921600.
        adConfig.onShowAd(0, new Runnable() {
            @Override
            public void run() {
                hideAdViews(0);
                long current = System.currentTimeMillis();
                long downloadTime = current - finish;
                long totalTime = current - start;

                if (active && bitmap != null && inmobiItem != null) {
                    handler.removeCallbacks(timeoutTask);
                    Analytics.submitEvent(getApplicationContext(), 490013, "show sucess ");
                    showAdImage(inmobiItem.countdown, inmobiItem.source, inmobiItem.skip, bitmap);
                }
                Analytics.submitEvent(getApplicationContext(), 490008, " inmobi bitmap download time" + "_" + downloadTime);
                int area = 0;
                if (bitmap != null) {
                    area = bitmap.getIntrinsicWidth() * bitmap.getIntrinsicHeight();
                }
                Analytics.submitEvent(getApplicationContext(), 490009, "" + area);
                Analytics.submitEvent(getApplicationContext(), 490011, "" + totalTime);
                Analytics.submitEvent(getApplicationContext(), 490006, " inmobi bitmap download success");
                Analytics.submitEvent(getApplicationContext(), 490010, " " + totalTime);
                Reporter.getInstance().reportAction("L102");
            }
        });
    }

    @Override
    public ImageView getLoadingBg() {
        return loadingBg;
    }

    private void loadGdtAd(final SplashAdConfig config) {
        // SDK ads share this container; the SDK gets its own countdown view only when sdkCountDown
        // is positive.
        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.baidu_splash_ad_contain);
        SplashADListener adListener = new SplashADListener() {
            @Override
            public void onADDismissed() {
                Log.e("xxx-gdt", "onADDismissed");
                if (!adClicked && !urlJumped) {
                    tryJump();
                }
            }

            @Override
            public void onNoAD(AdError error) {
                Log.e("xxx-gdt", "onNoAD:" + error.getErrorMsg());
                if (config.isNeedProcessAdFail()) {
                }
            }

            @Override
            public void onADPresent() {
                config.onShowAd(3, new Runnable() {
                    @Override
                    public void run() {
                        Log.e("xxx-gdt", "onADPresent");
                        hideAdViews(3);
                        handler.removeCallbacks(timeoutTask);
                        if (config.sdkCountDown > 0) {
                            startCountdown(config.sdkCountDown, true);
                        }
                    }
                });

            }

            @Override
            public void onADClicked() {
                Log.e("xxx-gdt", "onADClicked");
            }

            @Override
            public void onADTick(long l) {
                Log.e("xxx-gdt", "onADTick:" + l);
                // A tick with under 500 ms left ends the splash without waiting for dismissal.
                if (l < 500 && !adClicked && !urlJumped) {
                    tryJump();
                }
            }

            @Override
            public void onADExposure() {
                Log.e("xxx-gdt", "SplashADExposure");
            }
        };
        View cutDownLayout = null;
        if (config.sdkCountDown > 0) {
            cutDownLayout = this.findViewById(R.id.layoutGDTCutDown);
        }
        int loadingTimeout = 0;
        // The timeout is clamped to 3–5 s and written back into config; for example, 8 becomes
        // 5000 ms, and 0 or less passes 0.
        if (config.loadingTimeout > 0) {
            if (config.loadingTimeout < 3) {
                config.loadingTimeout = 3;
            } else if (config.loadingTimeout > 5) {
                config.loadingTimeout = 5;
            }
            loadingTimeout = config.loadingTimeout * 1000;
        }
        SplashAD baiduAd = new SplashAD(this, container, cutDownLayout, config.appId, config.adId, adListener, loadingTimeout);
    }

    private void hideAdViews(int adLevel) {
        // Level 0 (the AdLoader image) hides the SDK layout, and any other level (an SDK ad) hides
        // the image view; both remove the cover over the default background.
        if (adLevel == 0) {
            findViewById(R.id.baidu_splash_ad_layout).setVisibility(View.GONE);
            findViewById(R.id.cover_default_bg).setVisibility(View.GONE);
        } else {
            findViewById(R.id.loading_bg).setVisibility(View.GONE);
            findViewById(R.id.cover_default_bg).setVisibility(View.GONE);
        }
    }

    /**
     * Same flow as loadGdtAd, but at level 2; this SDK reports clicks, which set adClicked so
     * dismissal no longer jumps and onResume goes to main.
     */
    private void loadBaiduAd(final SplashAdConfig config) {
        RelativeLayout container = (RelativeLayout) this.findViewById(R.id.baidu_splash_ad_contain);
        SplashAdListener adListener = new SplashAdListener() {
            @Override
            public void onAdDismissed() {
                if (!adClicked && !urlJumped) {
                    tryJump();
                }

            }

            @Override
            public void onAdFailed(String errorMessage) {
                if (config.isNeedProcessAdFail()) {

                }
            }

            @Override
            public void onAdPresent() {
                config.onShowAd(2, new Runnable() {
                    @Override
                    public void run() {
                        hideAdViews(2);
                        handler.removeCallbacks(timeoutTask);
                        if (config.sdkCountDown > 0) {
                            startCountdown(config.sdkCountDown, true);
                        }
                    }
                });

            }

            @Override
            public void onAdClick() {
                adClicked = true;
            }
        };

        SplashAd.setAppSid(this, config.appId);

        SplashAd baiduAd = new SplashAd(this, container, adListener, config.adId, true);
    }

    /**
     * 显示软广告图片。
     */
    private void showAdImage(int countdownTime, String source, Boolean skip, Drawable bitmap) {
        // adShown lets timeoutTask stand down and enables taps; startCountdown reads the countdown
        // and skip values from inmobiItem.
        adShown = true;
        loadingBg.setImageDrawable(bitmap);
        loadingBg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(source)) {
            adSourceLayout.setVisibility(View.VISIBLE);
            adSourceText.setText(source);
        }
        loadingDefaultBg.setVisibility(View.GONE);
        startCountdown(inmobiItem.countdown, inmobiItem.skip);
        adLoader.reportAdEvent(inmobiItem, 2);
    }

    /****************** Jump *******************/

    private void tryJump() {
        // The first call with finished false and no ad click sets finished and goes to main, or to
        // jumpToUrl when a redirect is marked; later calls do nothing.
        synchronized (finished) {
            if (!finished && !adClicked) {
                finished = true;
                if (!hasRedirect) {
                    Log.e("xxx", "jumpToActivity");
                    jumpToMain();
                } else {
                    jumpToUrl();
                }
            }
        }
    }


    public Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Each run takes one second off countdown and reposts itself, jumping when it reaches
            // 0. Starting at 3, the label shows 2s, then 1s, and the third run jumps; starting at
            // 0, it jumps at once.
            if (countdown > 0) {
                countdown--;
                if (countdown == 0) {
                    handler.removeCallbacks(this);
                    tryJump();
                } else {
                    timeText.setText(countdown + "s");
                    handler.postDelayed(this, 1000L);
                }
            } else {
                tryJump();
            }
        }
    };

    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs adTimeout seconds after loadSplashAd and ends the splash unless an AdLoader
            // image is showing; an SDK present or a displayed image removes it first.
            if (!adShown) {
                Analytics.submitEvent(getApplicationContext(), 490012, "inmobi timeout");
                tryJump();
            }

        }
    };
}

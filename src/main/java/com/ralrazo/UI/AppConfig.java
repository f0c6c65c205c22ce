package com.ralrazo.UI;

import android.content.Context;

import com.nd.calendar.config.ConfigHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The switches of this build of the app (update, ads, loading screen, share, guide, desk version)
 * and the install date the day-based switches count from.
 */
public class AppConfig {
    private static final String KEY_INSTALL_DATE = "install_date";
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static AppConfig instance;

    /** Never offer an upgrade. */
    public boolean DISABLE_UPDATE_FOREVER = false;
    /** Offer no upgrade during the first month after the first start. */
    public boolean DISABLE_UPDATE_ONE_MONTH = false;
    /** -1 never shows the loading ad, 0 always, N only once N days have passed since install. */
    public int DISABLE_LOADING_DAY = 0;
    /** Ads show once this many whole days have passed since install; 0 shows them at once. */
    public int DISABLE_AD_DAY = 1;
    public boolean DISABLE_SHARE = false;
    /** Show the guide when a new version starts for the first time. */
    public boolean SHOW_VERSION_GUIDE = true;
    /** The build embedded in the desk launcher, and its restyled form. */
    public boolean VERSION_FOR_91DESK = false;
    public boolean VERSION_FOR_91DESK_CHANGE_STYLE = false;
    public String URL_TERMS_OF_SERVICE = "https://weatherapi.example/help/terms.html";
    public String URL_PRIVACY_POLICY = "https://weatherapi.example/help/privacy.html";

    public static synchronized AppConfig GetInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /** The light build shows fewer extras; this build is the full one. */
    public static boolean isLightVer() {
        return false;
    }

    /** A distribution package is this app repackaged under another package name. */
    public static boolean isPackageBranchVer(Context context) {
        return !"com.ralrazo.UI".equals(context.getPackageName());
    }

    /** Stores the install date on the first start; later starts keep it. */
    public void onOpenApp(Context context) {
        ConfigHelper config = ConfigHelper.getInstance(context);
        if (config.getString(KEY_INSTALL_DATE, "").length() == 0) {
            config.putString(KEY_INSTALL_DATE,
                    new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date()));
            config.commit();
        }
    }

    /** True once DISABLE_AD_DAY whole days have passed since the install date. */
    public boolean isNeedShowAd() {
        if (DISABLE_AD_DAY <= 0) {
            return true;
        }
        String installDate = ConfigHelper.getInstance(CalendarApp.appContext).getString(KEY_INSTALL_DATE, "");
        if (installDate.length() == 0) {
            return false;
        }
        try {
            Date date = new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(installDate);
            long days = (System.currentTimeMillis() - date.getTime()) / (1000L * 3600 * 24);
            return days >= DISABLE_AD_DAY;
        } catch (ParseException e) {
            return false;
        }
    }
}

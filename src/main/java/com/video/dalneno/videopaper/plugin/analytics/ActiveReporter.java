/*
 * Sends "active" analytics for the plugin through a StatAgent, at most once every three hours, and
 * picks the StatAgent sign key from the host package and a channel id. The constructor runs once.
 * It opens the SharedPreferences and builds the StatAgent. Each getInstance call then reloads the
 * last report time and the cached channel id from those preferences into static fields. The
 * channel id is read from the NdChannelId.xml asset once it parses to a non-empty value, and is
 * then persisted. The reporting methods catch and print exceptions instead of passing them on.
 */
package com.video.dalneno.videopaper.plugin.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Xml;

import com.dalneno.corelib.context.WidgetSkinManager;
import com.dalneno.corelib.util.ReportUtil;
import com.dalneno.stat.StatAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 活跃上报
 */
public class ActiveReporter {
    /**
     * Preferences file that holds both the last report timestamp and the cached channel id.
     */
    private static final String SP_NAME = "video_plugin_analytics_pref";
    private static final String PANDAHOME_HYBIRD_TEST_SIGN_KEY = "YOUR_SIGN_KEY_06";

    private Context appContext;
    /**
     * Static and assigned only in the constructor; getInstance and the save methods skip
     * preference access while it is null.
     */
    private static SharedPreferences prefs;
    private static final String ACTIVE_REPORT_TIME_KEY = "ACTIVE_REPORT_TIME_KEY";
    private static final String CHANNEL_ID_KEY = "CHANNEL_ID_KEY";

    /**
     * Epoch milliseconds of the last active report; the initial 0 makes the first check due at
     * once.
     */
    private static long lastReportTime = 0;
    private static ActiveReporter instance;
    private static StatAgent statsClient;
    /**
     * In-memory channel id; null or empty makes loadChannelId read the asset again.
     */
    private static String channelId;

    /**
     * Order matters: prefs must be set before getSignKey runs, because getSignKey calls
     * loadChannelId, which may persist a newly parsed channel id through saveChannelId.
     */
    private ActiveReporter(Context context) {
        appContext = context.getApplicationContext();
        prefs = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        statsClient = new StatAgent(appContext, WidgetSkinManager.STATS_APP_ID, WidgetSkinManager.STATS_APP_KEY, getSignKey());

    }

    /**
     * Double-checked locking creates the instance once, so the Context passed on later calls is
     * not used. Every call, the first included, then refreshes lastReportTime and channelId from
     * the committed preferences.
     */
    public static ActiveReporter getInstance(Context context) {
        if (instance == null) {
            synchronized (ActiveReporter.class) {
                if (instance == null) {
                    instance = new ActiveReporter(context);
                }
            }
        }
        if (null != prefs) {
            lastReportTime = prefs.getLong(ACTIVE_REPORT_TIME_KEY, 0);
            channelId = prefs.getString(CHANNEL_ID_KEY, "");
        }
        return instance;
    }

    /**
     * Updates the in-memory time and commits it synchronously, so the throttle still holds after
     * the process restarts.
     */
    private void setLastReportTime(long time) {
        lastReportTime = time;
        if (null != prefs) {
            prefs.edit().putLong(ACTIVE_REPORT_TIME_KEY, time).commit();
        }
    }

    /**
     * Reports at most once per 3 * 60 * 60 * 1000 = 10,800,000 ms. Example: last report at
     * 1,000,000 ms and now 11,800,000 ms gives exactly 10,800,000, so the report is sent; at
     * 11,799,999 ms it is skipped.
     */
    public void reportActiveIfDue() {
        try {
            long nowTime = System.currentTimeMillis();
            if ((nowTime - lastReportTime) >= 3 * 60 * 60 * 1000) {
                // The timestamp is saved before the two calls below, so if either report throws,
                // the next attempt still waits another three hours.
                setLastReportTime(nowTime);
                statsClient.reportActive(appContext);
                // Sends event 25000001 with ReportUtil's active value turned into a string.
                reportEvent(appContext, 25000001, ReportUtil.getActiveValue() + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the analytics sign key from the host package name and the channel id.
     */
    public String getSignKey() {
        // When the flag is set, a fixed key is returned and the channel lookup is skipped
        // entirely.
        if (WidgetSkinManager.USE_FIXED_SIGN_KEY) {
            return "YOUR_SIGN_KEY_01";
        } else{
            String packageName = appContext.getPackageName();
            // This can be null when the asset has no usable chl element, and the host-package
            // branch below then returns null as the key.
            String ch = loadChannelId();
            if (WidgetSkinManager.PRIMARY_HOST_PACKAGE.equals(packageName) || WidgetSkinManager.SECONDARY_HOST_PACKAGE.equals(packageName)
                || WidgetSkinManager.TERTIARY_HOST_PACKAGE.equals(packageName)) {
                // For the three host packages the channel id itself serves as the sign key.
                return ch;
            } else if ("cn.com.nd.s".equals(packageName)) {
                return "YOUR_SIGN_KEY_02";
            } else if (packageName.contains("com.flkeyguard.lockscreen")) {
                return "YOUR_SIGN_KEY_03";
            } else if("com.dalneno.android.launcher91".equals(packageName)) {
                return "YOUR_SIGN_KEY_04";
            } else if("com.nd.android.pandahome2".equals(packageName)) {
                // Within this package, specific channel ids select other keys; any other channel,
                // null included, falls back to this default.
                String pandahomeKey = "YOUR_SIGN_KEY_05";
                if ("1010597i".equals(ch)
                        || "1010596n".equals(ch)
                        || "D7UZXwqH3YwEKEsxKWExrcOFrHnIq4vo".equals(ch)
                        || "wMhhuUP11NrFH8H2PoGTRQmC5HiUMQGZ".equals(ch)
                        || "JH58au5EUjAIoDaLhZrHVJPZJyTg2O4J".equals(ch)
                        || "1010596o".equals(ch)
                        || "1010667b".equals(ch)
                        || "1010667a".equals(ch)
                        || "FeG17fXsiAhp1c2O420CGtcXdCYKsHiZ".equals(ch)
                        || "Tej48XxB3yYe7tvpbQRrw6YcQceNfBkz".equals(ch)
                        || "fifXWiiGNA5Kje1Qg972fFl3NYdBdKdk".equals(ch)
                        || "1010596w".equals(ch)
                        || "1010596s".equals(ch)) {
                    return "YOUR_SIGN_KEY_08";
                } else if ("1010631a".equals(ch)) {
                    return PANDAHOME_HYBIRD_TEST_SIGN_KEY;
                } else if ("1010312c".equals(ch)) {
                    return "YOUR_SIGN_KEY_07";
                }
                return pandahomeKey;
            }

            // Default key for packages not matched above, used unless the channel id is one of the
            // values listed below.
            String str = "YOUR_SIGN_KEY_09";
            if ("SCaju9gjX3jj4w2JhiL7fLkmRm9dztSQ".equals(ch)) {
                return "YOUR_SIGN_KEY_10";
            } else if ("AIzuYZTiFPca8sIHYcFZwJHYY9PfZlr0".equals(ch)) {
                return "YOUR_SIGN_KEY_11";
            } else if ("Bjxi0Xhq8TvKAjXREkn46XQX1zyVciKx".equals(ch)) {
                return "YOUR_SIGN_KEY_12";
            } else if ("fbHJywlm5EVApBzADkamIuOWTyYNGux4".equals(ch)) {
                return "YOUR_SIGN_KEY_13";
            } else if ("sB6lX9wbarSn4dQyclPIjyGEH3ieH7Ra".equals(ch)
                    || "Bw6bYJ2a1tWAXit4xsv19vuOuA0CxiBo".equals(ch)
                    || "kuJGvgXjyPCvmyz20ULpCjYjgQH8Z3v6".equals(ch)
                    || "3chW7SKKEw32kqNU7ohLgKBgMIwmNj78".equals(ch)
                    || "MPJL8llYiRfw6zk5Xk58VQszmKD0FmCi".equals(ch)
                    || "8aT2hVeRium1QchMWg2TmV7zJD1Awzzq".equals(ch)) {
                return "YOUR_SIGN_KEY_14";
            } else if ("nHOHAzU48x0gMLOZY8EI8TiOHNBiFaAH".equals(ch)
                    || "2hYcP3DZgF90uX6yazbsbbyaXVaARBrT".equals(ch)
                    || "3ip1zwJnVuSB91HRqMOdSUqDFpxlRcMF".equals(ch)) {
                return "YOUR_SIGN_KEY_15";
            } else if ("tzajUU4gfNKr2p1PZzU9w7pOysqWSu8K".equals(ch)
                    || "4Knemlx78Jy0Pps8Wiy49xe51XpwLVt1".equals(ch)
                    || "4U1fSfao4JuSnbyt5GQ24KoDhx3tioqY".equals(ch)
                    || "bz841yGEIKGSHRE2gP3jack1Op3i6Q3y".equals(ch)) {
                return "YOUR_SIGN_KEY_16";
            } else if ("wdppYp5EKrTbPQoDFI8pF1hE467zBfcM".equals(ch)
                    || "pAmPNiujbIoYgygdohmZ8uO0vsuq51JH".equals(ch)) {
                return "YOUR_SIGN_KEY_17";
            }
            return str;
        }
    }


    /**
     * Forwards to StatAgent; any exception is printed and dropped, so a failed report still
     * returns normally.
     */
    public void reportEvent(Context context, int key, String val) {
        try {
            statsClient.reportEvent(context, key, val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the three-argument form with an empty value.
     */
    public void reportEvent(Context context, int key) {
        reportEvent(context, key, "");
    }

    /**
     * Pull-parses the stream and returns the trimmed text of the first element named chl, ignoring
     * case. It returns "" when no such element exists, or when the XML is malformed or unreadable,
     * because ch is still "" when the catch blocks fall through. The stream is not closed here;
     * loadChannelId closes it.
     */
    private String parseChannelId(InputStream stream) {
        String ch = "";
        XmlPullParser pullParser = Xml.newPullParser();
        try {
            //标签缓冲
            String tag = "";
            //给定inputstream对象作为参数
            BufferedReader bi = new BufferedReader(new InputStreamReader(stream));
            //给定一个string对象作为参数
            pullParser.setInput(bi);
            int event = pullParser.getEventType();//产生第一个事件
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG://判断当前事件是否是标签元素开始事件
                        tag = pullParser.getName();//得到当前元素的名字
                        if ("chl".equalsIgnoreCase(tag)) {
                            // nextText needs the element to hold only text; a nested element
                            // throws, and the method ends with "".
                            ch = pullParser.nextText();
                            return ch.trim();
                        }
                        break;
                    case XmlPullParser.END_TAG://判断当前事件是否是标签元素结束事件
                        break;
                }
                event = pullParser.next();//进入下一个元素并触发相应事件
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ch;
    }

    /**
     * Returns the cached channelId when it is non-empty; otherwise it parses the asset and caches
     * a non-empty result in memory and in preferences. If opening the asset throws, the catch
     * returns the current channelId, which may be null or empty. If parsing yields "", channelId
     * is left as "" and the method returns null.
     */
    private String loadChannelId() {
        if (!TextUtils.isEmpty(channelId)) {
            return channelId;
        }
        InputStream stream = null;
        try {
            stream = appContext.getAssets().open("NdChannelId.xml");
            channelId = parseChannelId(stream);
            if (!TextUtils.isEmpty(channelId)) {
                saveChannelId(channelId);
                return channelId;
            }
        } catch (Exception e) {
            return channelId;
        } finally {
            // Closes the asset stream on every path, the early returns included.
            if (null != stream) {
                try {
                    stream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes both the static field and the preferences, so a later getInstance reloads the same
     * value.
     */
    private void saveChannelId(String id) {
        channelId = id;
        if (null != prefs) {
            prefs.edit().putString(CHANNEL_ID_KEY, id).commit();
        }
    }
}

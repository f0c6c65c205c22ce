/*
 * Fetches a remote configuration JSON through CityLocator and, when the request reports success,
 * copies its top-level sections (weather, circle, divine, ads, app, find, almanac, personal) into
 * ConfigHelper preferences and a few static flags. Each section is handled on its own: some reset
 * their keys to defaults when the section is missing, others leave earlier values untouched. A
 * failed request changes nothing. A body that fails to parse as a JSON object also changes
 * nothing, because the JSONException is caught for the whole method. The static helpers read back
 * the circle flags.
 */
package com.ralrazo.UI;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.Control.CalendarHost;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.AD.AdManager;
import com.ralrazo.UI.setting.AppRaiseDialogActivity;
import com.ralrazo.ads.popup.PopupAdLoader;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.url.CityLocator;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.url.UrlParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigUpdater {

    private Context context;
    private ConfigHelper preferences;

    /**
     * Keeps the caller's context for the request header and the delayed appraise dialog, while
     * preferences are bound to the application context.
     */
    public RemoteConfigUpdater(Context context) {
        this.context = context;

        httpClient = new CityLocator(context);
        preferences = ConfigHelper.getInstance(context.getApplicationContext());
    }

    /**
     * The field initializer runs before the constructor body, so the null here is replaced by the
     * CityLocator created in the constructor.
     */
    private CityLocator httpClient = null;

    /**
     * Reads a key written from the circle section, defaulting to false when it was never stored;
     * it takes the common ConfigHelper type rather than the config one held in the field.
     */
    public static boolean isHideCircle(com.nd.calendar.common.ConfigHelper preferences) {
        return preferences.getBoolean("config_key_hide_circle", false);
    }

    public static boolean isHideCircleVideo(com.nd.calendar.common.ConfigHelper preferences) {
        return preferences.getBoolean("config_key_hide_circle_video", false);
    }

    public static boolean isFirstCircle(com.nd.calendar.common.ConfigHelper preferences) {
        return preferences.getBoolean("config_key_first_circle", false);
    }

    /**
     * Runs the whole fetch-and-store sequence in one call; the sections below are independent, so
     * a missing section affects only its own keys.
     */
    public void updateConfig() {
        UrlParams params = new UrlParams("https://config.example/api/");
        // The query always carries act=104 on the fixed base URL.
        params.putInt("act", 104);

        StringBuffer readBuffer = new StringBuffer();
        JSONObject header = AppRaiseDialogActivity.getRequestParams(context);// header for the request
        // The response text is appended into readBuffer; only a true result leads to parsing.
        boolean result = httpClient.request(params.toString(), header, readBuffer);

        try {
            if (result) {
                // This is the only step here that throws JSONException; every later lookup uses
                // opt* calls, which return null, 0, false or an empty string for missing keys.
                JSONObject rootMap = new JSONObject(readBuffer.toString());
                JSONObject rsltMap = rootMap.optJSONObject("rsltMap");
                if (rsltMap != null) {
                }
                JSONObject weatherMap = rootMap.optJSONObject("weather");
                if (weatherMap != null) {
                    // Defaults to true when the key is absent, while cardReport defaults to false.
                    WeatherConfig.suggestCity = weatherMap.optBoolean("suggestCity",true);
                    preferences.putBoolean("card_report", weatherMap.optBoolean("cardReport",false));
                }
                //圈子
                JSONObject circleMap = rootMap.optJSONObject("circle");
                if (circleMap != null) {
                    preferences.putBoolean("config_key_hide_circle", circleMap.optBoolean("hide", false));
                    preferences.putBoolean("config_key_first_circle",circleMap.optBoolean("firstCircle",false));
                    preferences.putBoolean("config_key_hide_circle_video",circleMap.optBoolean("hideVideo",false));
                }


                JSONObject divine = rootMap.optJSONObject("divine");
                // isNull is true both for a missing key and a JSON null, so fortune_enable is only
                // written when a value is present; 1 gives true and any other number gives false.
                if(divine != null && !divine.isNull("enable")){
                    int value = divine.optInt("enable");
                    preferences.putBoolean("fortune_enable", value==1);
                    preferences.commit();
                }

                /* 广告 */
                ArrayList<AdPlaceInfo> adList = new ArrayList<AdPlaceInfo>();
                JSONArray adMap = rootMap.optJSONArray("ads");
                CalendarHost host = WidgetDataManager.getInstance(context);
                // Without an ads array the stored ad places are not replaced, but the empty list
                // is still passed to AdManager and to the close-status loader below.
                if (adMap != null) {
                    adList.clear();
                    for (int i = 0; i < adMap.length(); i++) {
                        AdPlaceInfo adPlaceInfo = new AdPlaceInfo();
                        adPlaceInfo.setJson(adMap.optJSONObject(i));
                        adList.add(adPlaceInfo);
                    }
                    host.getAppDataStore().replaceAdPlaces(adList);
                }
                //广告列表加载
                AdManager.getInstance().setAdList(adList);
                host.getAppDataStore().loadAdCloseStatuses(adList);

                JSONObject appMap = rootMap.optJSONObject("app");
                if (appMap != null) {
                    // The flag is only ever switched on here; an empty or missing ipActions array
                    // leaves its previous value.
                    if (appMap.has("ipActions")){
                        JSONArray array = appMap.optJSONArray("ipActions");
                        if (array != null && array.length() > 0) {
                            NetworkUtil.ipActionsEnabled = true;
                        }
                    }
                    //弹框广告
                    JSONObject popupAdMap = appMap.optJSONObject("popupAd");
                    // With popupAd present, the URL and count are stored (an empty string and 0 if
                    // absent inside it) and a prefetch starts only for a positive count. Without
                    // popupAd, both keys are reset.
                    if (popupAdMap != null) {
                        String url = popupAdMap.optString("fetchUrl");
                        int count = popupAdMap.optInt("count");
                        preferences.putString("config_key_pop_ad_url", url);
                        preferences.putInt("config_key_pop_ad_count", count);
                        if(count>0){
                            PopupAdLoader.getInstance().prefetch();
                        }
                    }else{
                        preferences.putString("config_key_pop_ad_url", "");
                        preferences.putInt("config_key_pop_ad_count", 0);
                    }
                    preferences.commit();

                    //隐藏横幅
                    boolean filterAd = appMap.optBoolean("filterBanner");
                    preferences.putBoolean("filter_ad", filterAd);

                    JSONObject inMobiobject = appMap.optJSONObject("inMobi");
                    // When inMobi is absent only the enable flag is cleared; any earlier
                    // inmobi_config and loadingtimeout stay stored.
                    if (inMobiobject==null){
                        preferences.putBoolean("inmobi_enable", false);
                    } else {
                        preferences.putBoolean("inmobi_enable", true);
                        String inMobiValue = inMobiobject.toString();
                        // A missing loadingTimeout is stored as 0.
                        int timeout = inMobiobject.optInt("loadingTimeout");
                        preferences.putInt("loadingtimeout", timeout);
                        preferences.putString("inmobi_config", inMobiValue);
                    }
                    //悬浮卡片
                    JSONObject jsonObject = appMap.optJSONObject("liveCard");
                    // liveCard_show is written on every run and is true only when liveCard.show is
                    // true.
                    boolean enable = false;
                    if(jsonObject!=null){
                        enable = jsonObject.optBoolean("show",false);
                    }
                    preferences.putBoolean("liveCard_show", enable);
                    JSONArray array = appMap.optJSONArray("noHijack");
                    if (null != array && array.length() > 0) {
                        JSONObject object = array.optJSONObject(0);
                        if (null != object.optString("domain")) {

                        }
                    }
                    // errorLog defaults to false, while aeControl below defaults to true when the
                    // key is missing.
                    boolean enableErrorReport = appMap.optBoolean("errorLog");
                    preferences.putBoolean("config_enable_error_report", enableErrorReport);
                    boolean enableWeatherAnimation = true;
                    if (appMap.has("aeControl")) {
                        enableWeatherAnimation = appMap.optBoolean("aeControl");
                    }
                    preferences.putBoolean("config_enable_weather_animation", enableWeatherAnimation);
                    boolean canWeatherCach = false;
                    // has() separates a missing key, which keeps false, from a present value read
                    // by optBoolean.
                    if (appMap.has("setCacheMode")) {
                        canWeatherCach = appMap.optBoolean("setCacheMode");
                    }
                    preferences.putBoolean("web_SetCahcheMode", canWeatherCach);
                    JSONObject appraise = appMap.optJSONObject("appraise");
                    if (appraise != null) {
                        final JSONObject finalAppraise = appraise;
                        // The dialog is posted to the main looper after 3000 ms with the
                        // application context, so it runs on the UI thread after this method has
                        // returned.
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                AppRaiseDialogActivity.showAppraise(context.getApplicationContext(), finalAppraise);
                            }
                        }, 3000);
                    }
                    // The solar term URL is overwritten only when the key exists, so an older URL
                    // survives a response without it.
                    if (appMap.has("solarTerm")) {
                        preferences.putString("config_key_solar_term_url", appMap.optString("solarTerm"));
                    }
                    preferences.commit();
                }

                JSONObject findMap = rootMap.optJSONObject("find");
                // With a find section, the source and errorCount are stored (0 if missing).
                // Without it, both keys revert to the DALNENO default and 0.
                if (findMap != null) {
                    int informationType = findMap.optInt("source");
                    int errorCount = findMap.optInt("errorCount");
                    preferences.putInt("information_type", informationType);
                    preferences.putInt("sohu_crash_count", errorCount);
                } else {
                    preferences.putInt("information_type", ComDataDef.DALNENO_INFORMATION);
                    preferences.putInt("sohu_crash_count", 0);
                }
                preferences.commit();

                // Whole seconds since the epoch, shared by the almanac and personal tip checks.
                long currentTime = System.currentTimeMillis()/1000;
                JSONObject almanacMap = rootMap.optJSONObject("almanac");
                if (almanacMap != null){
                    // tips is parsed as a decimal count of seconds since the epoch and compared
                    // with currentTime, which is also in seconds; an empty or missing value reads
                    // as 0 and changes nothing. The stored time only moves
                    // forward, and the enable flag is set only when a newer future time arrives.
                    // This method never clears the flag.
                    long tipsTime = almanacMap.optLong("tips");
                    if (tipsTime > currentTime){
                        if (tipsTime > preferences.getLong("TIP_ALMANAC_TIME",0L) ){
                            preferences.putLong("TIP_ALMANAC_TIME",tipsTime);
                            preferences.putBoolean("TIP_ALMANAC_ENABLE",true);
                        }
                    }
                    preferences.commit();
                }

                JSONObject personalMap = rootMap.optJSONObject("personal");
                if (personalMap != null){
                    // The same forward-only rule as the almanac tip applies, using the
                    // TIP_PERSONAL keys.
                    long tipsTime = personalMap.optLong("tips");
                    if (tipsTime > currentTime){
                        if (tipsTime > preferences.getLong("TIP_PERSONAL_TIME",0L) ){
                            preferences.putLong("TIP_PERSONAL_TIME",tipsTime);
                            preferences.putBoolean("TIP_PERSONAL_ENABLE",true);
                        }
                    }
                    //提示文案
                    if (personalMap.has("widgetAddTips")){
                        String widgetAddTipsUrl = personalMap.optString("widgetAddTips");
                        preferences.putString("add_widget_tips", widgetAddTipsUrl );
                    }
                    if (personalMap.has("widgetStopTips")){
                        String widgetAddTipsUrl = personalMap.optString("widgetStopTips");
                        if (!TextUtils.isEmpty(widgetAddTipsUrl)){
                            if (widgetAddTipsUrl.indexOf('?') != -1) {
                                widgetAddTipsUrl += "&Manufacturer="+ AppVersionUtil.getManufacturer();
                            } else {
                                widgetAddTipsUrl += "?Manufacturer="+ AppVersionUtil.getManufacturer();
                            }

                        }
                        // An empty value is still stored, which clears any earlier URL.
                        preferences.putString("widget_unused_solution", widgetAddTipsUrl );
                    }
                    if (personalMap.has("widgetQuestionTips")){
                        String widgetAddTipsUrl = personalMap.optString("widgetQuestionTips");
                        if (!TextUtils.isEmpty(widgetAddTipsUrl)){
                            if (widgetAddTipsUrl.indexOf('?') != -1) {
                                widgetAddTipsUrl += "&Manufacturer="+ AppVersionUtil.getManufacturer();
                            } else {
                                widgetAddTipsUrl += "?Manufacturer="+ AppVersionUtil.getManufacturer();
                            }
                        }
                        preferences.putString("widget_open_assist", widgetAddTipsUrl );
                    }
                    //关闭图片原因
                    if (personalMap.optJSONObject("offPictureReason") != null){
                        JSONObject jsonObject = personalMap.optJSONObject("offPictureReason");
                        String title = jsonObject.optString("title");
                        if (!TextUtils.isEmpty(title)){
                            preferences.putString("config_key_off_picture_reason_title",title);
                        }
                        String content = jsonObject.optString("content");
                        if (!TextUtils.isEmpty(content)){
                            preferences.putString("config_key_off_picture_reason_content",content);
                        }
                    }
                    preferences.commit();
                }
            }
        } catch (JSONException e) {
            // A parse failure partway through leaves keys already committed by earlier sections in
            // place, and the remaining sections are skipped.
            e.printStackTrace();
        }
    }

}

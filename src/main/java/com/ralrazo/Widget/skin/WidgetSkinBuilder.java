/*
 * Renders one widget image for a loaded skin. It draws the background, then image elements (clock
 * digits, colon, AM/PM, weather icons, custom pictures), then text elements whose $-keys are
 * replaced by calendar, almanac, lunar, city and weather values. Callers construct it, must call
 * setSkinInfo, may call setWeatherInfo and setUpdateMode, and then call buildBitmap. The canvas,
 * one reused drawing rectangle and the per-build data caches are fields shared by all drawing
 * steps. Text elements get their measured rect and clickRect written back into the skin's
 * DrawTextInfo objects.
 */
package com.ralrazo.Widget.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.Widget.Calendar.WidgetBaseProvider;
import com.ralrazo.Widget.WidgetUtil;
import com.ralrazo.request.CityWeatherInfoRequest.CityWeatherInfoResult;
import com.ralrazo.weather.CityManager;
import com.ralrazo.weather.NewCityInfo;
import com.ralrazo.weather.NewWeatherInfo;
import com.nd.calendar.common.ComDataDef;
import com.nd.calendar.communication.http.HttpToolKit;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarUtil;
import com.nd.calendar.util.ComfunHelp;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WidgetSkinBuilder {
    /**
     * Missing values are null rather than empty text; drawTexts turns a null into an empty
     * replacement, while in the PM group an empty or null value blanks the whole text element.
     */
    private static final String NO_VALUE = null;
    /**
     * Shared by every builder and set on each new canvas, so every bitmap and text draw also gets
     * antialiasing and bitmap filtering; no paint flags are cleared.
     */
    static PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private CalendarContext calendarContext;        // 日历上下文
    private Context context;                        // 传入的上下文
    private Resources resources;                    // 资源管理器
    private Canvas canvas;                          // 画布
    private WidgetLoadedSkinInfo skinInfo;          // 皮肤信息
    private AssetManager assets;                    // asset管理器	
    /**
     * Picks the widget size; it indexes both bkFileNames and bkResIds, so only 0 to 3 have entries
     * there.
     */
    private int skinIndex;                            // 皮肤索引
    /**
     * When true, weather elements that have no icon name show the refresh-pending image while the
     * network is reachable.
     */
    private boolean updateMode = false;                // 刷新模式
    /**
     * bkLeft, bkExtraWidth, ic3Left and minuteOffset feed the position shifts in updateSrcRect,
     * updateDstRect and getTextOffset, and only matter while extendedBackground is true.
     */
    private int bkLeft = 0;
    private int bkExtraWidth = 0;
    /**
     * One rectangle reused for every image draw; reuse works because Drawable.setBounds copies the
     * coordinates it is given.
     */
    private Rect drawRect = new Rect();
    private int ic3Left = 0;
    private int minuteOffset = 0;
    private boolean extendedBackground = false;
    private NewWeatherInfo weatherInfo = null;
    /**
     * Parallel to bkResIds: the same skinIndex picks the skin's own background file and the
     * built-in fallback for it.
     */
    private String bkFileNames[] = { "widget_4x1_bk.png", // 皮肤背景的文件名
            "widget_4x2_bk.png", "widget_5x1_bk.png", "widget_5x2_bk.png", };
    private int bkResIds[] = {                       // 皮肤背景的资源
            R.drawable.widget_4x1_bk,
            R.drawable.widget_4x2_bk,
            R.drawable.widget_5x1_bk,
            R.drawable.widget_5x2_bk,
    };
    /**********************数据****************************/
    YjcInfo yjcInfo = null;
    /**
     * Set by refreshData on each build; hasWeather gates the whole weather group of placeholders.
     */
    boolean hasWeather = false;
    DateInfo dateInfo = null;
    String windDesc = null;
    /**
     * Forecast list: entry 1 is read as the first forecast day ("date_1") and entries up to 5 are
     * used; entry 0 is never read in this class.
     */
    ArrayList<CityWeatherInfoResult.Response.Result.Daily> dailyList = null;
    LunarInfo lunarInfo = null;
    PMIndex.PMIndexInfo pmInfo = null;
    /**********************************************************/

    public WidgetSkinBuilder(Context context, int skinIndex) {
        this.context = context;
        this.skinIndex = skinIndex;
    }

    /**
     * 是否以刷新模式更新
     *
     * @param updateMode 刷新模式
     */
    public void setUpdateMode(boolean updateMode) {
        this.updateMode = updateMode;
    }

    /**
     * 设置已加载的皮肤
     *
     * @param skinInfo 已加载的皮肤
     */
    public void setSkinInfo(WidgetLoadedSkinInfo skinInfo) {
        this.skinInfo = skinInfo;
        // The only place calendarContext and resources are set, so this must run before
        // buildBitmap or drawing and placeholder lookups fail.
        calendarContext = CalendarContext.getInstance(context);
        resources = context.getResources();
        // Assets are fetched only for asset-packaged skins; file-based skins open paths with
        // FileInputStream, so assets stays null for them.
        if (!skinInfo.fromFile) {
            assets = context.getAssets();
        }
    }

    /**
     * 设置天气
     *
     * @param weatherInfo 天气
     */
    public void setWeatherInfo(NewWeatherInfo weatherInfo) {
        this.weatherInfo = weatherInfo;
    }


    /**
     * The position of each key is the code passed to getPlaceholderValue, so entries cannot be
     * moved or inserted without renumbering its switch cases; indices 4 to 20 and 51 to 54 form
     * the weather group.
     */
    private static final String[] placeholderKeys = {"$w_cd_yuCon", "$w_cd_jiCon",
            "$w_cd_chongCon", "$nd_city", "$nd_weather_temp_desp_now", "$w_Day_temp",
            "$nd_weather_forecast_date_1_temp_1", "$nd_weather_forecast_date_2_temp_1",
            "$nd_weather_forecast_date_3_temp_1", "$nd_weather_forecast_date_4_temp_1",
            "$w_fd5_night_temp", "$nd_weather_forecast_date_1_temp_2",
            "$nd_weather_forecast_date_2_temp_2", "$nd_weather_forecast_date_3_temp_2",
            "$nd_weather_forecast_date_4_temp_2", "$w_fd5_day_temp", "$nd_weather_wind",
            "$nd_weather_temp_now", "$w_cd_uv", "$nd_weather_humidity", "$nd_weather_publish_time",
            "$nd_week", "$nd_date_nl", "$nd_date_short_type_3", "$nd_date_short_type_2",
            "$nd_date_short_type_1", "$nd_date_year", "$nd_nl_year",
            "$nd_date_jq", "$nd_weather_forecast_date_1_week",
            "$nd_weather_forecast_date_2_week", "$nd_weather_forecast_date_3_week",
            "$nd_weather_forecast_date_4_week", "$w_fd5_week", "$nd_weather_publish_date",
            "$nd_weather_forecast_date_1_desp", "$nd_weather_forecast_date_2_desp", "$nd_weather_forecast_date_3_desp",
            "$nd_weather_forecast_date_4_desp", "$nd_weather_forecast_date_5_desp", "$nd_weather_forecast_date_1_type_1",
            "$nd_weather_forecast_date_2_type_1", "$nd_weather_forecast_date_3_type_1", "$nd_weather_forecast_date_4_type_1",
            "$nd_weather_forecast_date_5_type_1", "$nd_weather_forecast_date_1_type_2", "$nd_weather_forecast_date_2_type_2",
            "$nd_weather_forecast_date_3_type_2", "$nd_weather_forecast_date_4_type_2", "$nd_weather_forecast_date_5_type_2",
            "$nd_weather_update_time", "$nd_weather_pm_source", "$nd_weather_pm_air_grd",
            "$nd_weather_pm_air_type", "$nd_weather_pm_25"
    };

    /**
     * Any Exception or OutOfMemoryError is printed and clears canvas; the bitmap is still returned
     * with whatever was drawn before the failure, and null comes back only when the failure
     * happens before or during bitmap creation.
     */
    public Bitmap buildBitmap() {

        Bitmap b = null;
        try {
            if (skinIndex == 0) {
                boolean fromFile = skinInfo.fromFile;
            }
            extendedBackground = false;

            if (extendedBackground) {
                bkLeft = skinInfo.widgetSkin.mDrawPictureBkInfo.rect.left;
                switch (skinInfo.widgetSkin.getWidgetWidth()) {
                    case 426:
                        bkExtraWidth = skinInfo.widgetSkin.mDrawPictureBkInfo.rect.left * 3;
                        break;
                    case 480:
                        bkExtraWidth = skinInfo.widgetSkin.mDrawPictureBkInfo.rect.left * 3;
                        break;
                    case 720:
                        bkExtraWidth = skinInfo.widgetSkin.mDrawPictureBkInfo.rect.left * 3;
                        break;
                    default:
                        bkExtraWidth = skinInfo.widgetSkin.mDrawPictureBkInfo.rect.left * 1;
                }
                ic3Left = getIc3Left();
                b = Bitmap.createBitmap(skinInfo.widgetSkin.getWidgetWidth() + bkExtraWidth * 2, skinInfo.widgetSkin.getWidgetHeight(),
                        Bitmap.Config.ARGB_8888);
            } else {
                // Plain layout: the bitmap has exactly the skin's declared widget size, so element
                // coordinates map one to one onto pixels.
                b = Bitmap.createBitmap(skinInfo.widgetSkin.getWidgetWidth(), skinInfo.widgetSkin.getWidgetHeight(),
                        Bitmap.Config.ARGB_8888);
            }
            canvas = new Canvas(b);

            if (extendedBackground) {
                minuteOffset = getMinuteOffset();
            }

            // Set before the first draw so the background also gets the added flags.
            canvas.setDrawFilter(drawFilter);
            drawBackground();    // 绘制背景
            drawImages();        // 绘制图片
            // Runs after drawImages and before drawTexts: the image pass reads weatherInfo on its
            // own, while every placeholder lookup depends on the fields set and the caches cleared
            // here.
            refreshData();
            drawTexts();        // 绘制文字
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            canvas = null;
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            canvas = null;
        }
        return b;
    }

    /**
     * 安静地关闭字节流
     *
     * @param stream 要关闭的字节流
     */
    final static void closeQuietly(Closeable stream) {
        // Accepts null and swallows the IOException from close, so cleanup in finally blocks
        // cannot replace the outcome of the drawing code.
        try {
            if (stream != null)
                stream.close();
        } catch (IOException ex) {
            // nothing to do
        }
    }

    private final void refreshData() {
        // Without a weather result, windDesc, dailyList and hasWeather keep what an earlier call
        // stored. hasWeather also needs a non-empty city code, so a result without one gives the
        // city prompt and no weather-group values.
        if (hasWeatherData()) {
            windDesc = weatherInfo.getResult().windDesc;
            dailyList = weatherInfo.getResult().daily;
            hasWeather = !TextUtils.isEmpty(weatherInfo.getCityCode());
        }
        // Today's date; every date, lunar, solar-term and almanac placeholder is derived from it.
        dateInfo = CalendarInfo.getToday();
        yjcInfo = null;
        lunarInfo = null;
        pmInfo = null;
    }

    private final YjcInfo getYjcInfo() {
        // Created on the first almanac key in a build and reused for the yi, ji and chong keys;
        // refreshData nulls it so the next build loads the current day.
        if (yjcInfo == null) {
            yjcInfo = new YjcInfo();
            calendarContext.getCalendarData().loadYjcInfo(dateInfo, yjcInfo);
        }
        return yjcInfo;
    }

    final String getLowTemp(int i) {
        // "" + value turns the number into text; no list or an index past its end gives NO_VALUE,
        // e.g. a list of size 5 with i = 5 yields null, which drawTexts replaces with empty text.
        return dailyList == null || i >= dailyList.size() ? NO_VALUE : ("" + dailyList.get(i).temp.low);
    }

    final String getHighTemp(int i) {
        return dailyList == null || i >= dailyList.size() ? NO_VALUE : ("" + dailyList.get(i).temp.height);
    }

    final boolean loadLunarInfo() {
        // Cached until refreshData clears it; returns false when CalendarInfo gives null, so cases
        // 22 and 27 return null instead of dereferencing.
        if (lunarInfo == null) {
            lunarInfo = CalendarInfo.getLunarInfo(dateInfo);
        }
        return lunarInfo != null;
    }

    private String getPlaceholderValue(int i) {
        // Any exception inside, such as a null field, is caught and ends at the final return, so
        // every failed lookup yields NO_VALUE.
        try {
            // Weather-group keys answer only when hasWeather is true; otherwise the inner switch
            // is skipped and null comes back. All other keys use date, almanac, city manager or
            // dailyList directly.
            if ((i >= 4 && i <= 20) || (i >= 51 && i <= 54)) {
                if (hasWeather) {
                    switch (i) {
                        // Keys 4 and 5 both read forecast entry 1: its climate short name and its
                        // "low ~ high℃" range.
                        case 4:
                            return getForecastClimate(1);
                        case 5:
                            return getForecastTempRange(1);
                        // Keys 6 to 10 give the low temperature and 11 to 15 the high temperature
                        // of forecast entries 1 to 5, in key order.
                        case 6:
                            return getLowTemp(1);
                        case 7:
                            return getLowTemp(2);
                        case 8:
                            return getLowTemp(3);
                        case 9:
                            return getLowTemp(4);
                        case 10:
                            return getLowTemp(5);
                        case 11:
                            return getHighTemp(1);
                        case 12:
                            return getHighTemp(2);
                        case 13:
                            return getHighTemp(3);
                        case 14:
                            return getHighTemp(4);
                        case 15:
                            return getHighTemp(5);
                        case 16:
                            return getForecastWind(1);
                        case 17:
                            return getCurrentTempText();
                        case 18:
                            return getUvText();
                        case 19:
                            return getHumidityText();
                        case 20:
                            return getPublishTimeShort();
                        // 51 is a fixed source label, 52 the AQI and 54 the PM2.5 value; an empty
                        // result for any PM key makes drawTexts drop the whole text element.
                        case 51:
                        	return "环保部";
                        case 52:
                            return getAqiText();
                        case 53:
                            return "";
                        case 54:
                            return getPm25Text();
                    }
                }
            } else {
                switch (i) {
                    // The almanac strings come from the lazily loaded YjcInfo for today.
                    case 0: {
                        return getYjcInfo().getStrYi();
                    }
                    case 1: {
                        return getYjcInfo().getStrJi();
                    }
                    case 2: {
                        return getYjcInfo().getStrChong();
                    }
                    case 3: {
                        // Looks the city up by the weather record's city code, else the widget's
                        // configured city; without weather or a match it returns the prompt to add
                        // a city. drawTexts widens the tap width for texts holding this key to at
                        // least 80 px.
                        if (hasWeather) {
                            NewCityInfo info;
                            if (weatherInfo != null) {
                                info = CityManager.getInstance().findCityByCode(weatherInfo.getCityCode());
                            } else {
                                info = CityManager.getInstance().getWidgetCity(context);
                            }
                            if (info != null) {
                                return info.getCityName();
                            }
                        }
                        return "点击添加城市";
                    }
                    case 21: {
                        return CalendarInfo.getWeekName(dateInfo);
                    }
                    case 22: {
                        // A leap month gets the "闰" prefix, then month name, "月" and day name.
                        return loadLunarInfo() ? ((lunarInfo.isLeepMonth() ? "闰" : "") + lunarInfo.getMonthname() + "月" + lunarInfo.getDayname())
                                : null;
                    }
                    case 23: {
                        // Zero-padded: month 3, day 7 gives "03/07"; keys 24 and 25 give "03-07"
                        // and "03月07日".
                        return String.format("%02d/%02d", dateInfo.month, dateInfo.day);
                    }
                    case 24: {
                        return String.format("%02d-%02d", dateInfo.month, dateInfo.day);
                    }
                    case 25: {
                        return String.format("%02d月%02d日", dateInfo.month, dateInfo.day);
                    }
                    case 26: {
                        return String.format("%d", dateInfo.year);
                    }
                    case 27: {
                        return loadLunarInfo() ? (lunarInfo.getTiangan() + lunarInfo.getDizhi()) : null;
                    }
                    case 28: {
                        return LunarUtil.getSolarTerm(dateInfo);
                    }
                    case 29: {
                        // Keys 29 to 33 give the date names of forecast entries 1 to 5; these and
                        // keys 35 to 49 skip the hasWeather check and read whatever list
                        // refreshData last kept.
                        return getForecastDateName(1);
                    }
                    case 30: {
                        return getForecastDateName(2);
                    }
                    case 31: {
                        return getForecastDateName(3);
                    }
                    case 32: {
                        return getForecastDateName(4);
                    }
                    case 33: {
                        return getForecastDateName(5);
                    }
                    case 34: {
                        // Same text as key 20, but outside the weather group, so without data it
                        // shows "-:-" instead of being empty.
                        return getPublishTimeShort();
                    }
                    case 35: {
                        return getForecastClimate(1);
                    }
                    case 36: {
                        return getForecastClimate(2);
                    }
                    case 37: {
                        return getForecastClimate(3);
                    }
                    case 38: {
                        return getForecastClimate(4);
                    }
                    case 39: {
                        return getForecastClimate(5);
                    }
                    case 40: {
                        // Keys 40 to 44 read dateType2 and keys 45 to 49 read dateType1 of
                        // forecast entries 1 to 5.
                        return getForecastDateType2(1);
                    }
                    case 41: {
                        return getForecastDateType2(2);
                    }
                    case 42: {
                        return getForecastDateType2(3);
                    }
                    case 43: {
                        return getForecastDateType2(4);
                    }
                    case 44: {
                        return getForecastDateType2(5);
                    }
                    case 45: {
                        return getForecastDateType1(1);
                    }
                    case 46: {
                        return getForecastDateType1(2);
                    }
                    case 47: {
                        return getForecastDateType1(3);
                    }
                    case 48: {
                        return getForecastDateType1(4);
                    }
                    case 49: {
                        return getForecastDateType1(5);
                    }
                    case 50: {
                        // Formats hour and minute with two digits through the Date getters, which
                        // use the default time zone; 7:05 gives "07:05". A failed or null parse
                        // throws into the outer catch; without weather data the case falls out of
                        // the switch, and both end in NO_VALUE.
                        if (hasWeatherData()) {
                            final Date t = ComfunHelp.parseDate(weatherInfo.getResult().publishTime);
                            return String.format("%02d:%02d", t.getHours(), t.getMinutes());
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return NO_VALUE;
    }

    /**
     * Lower-cases the publish time and keeps everything before the first 't', so a date, 'T', time
     * value shrinks to its date part and a value without 't' is returned whole; with no data the
     * result is "-:-".
     */
    public String getPublishTimeShort() {
        if (hasWeatherData()) {
            String timeString = weatherInfo.getResult().publishTime;
            timeString = timeString.toLowerCase();
            int index = timeString.indexOf('t');
            if (index != -1) {
                timeString = timeString.substring(0, index);
            }
            return timeString;
        } else {
            return "-:-";
        }
    }

    /**
     * 绘制拥有透明度的字节流
     *
     * @param stream 拥有透明度的像素数据字节流
     * @param drawInfo  图像信息
     * @param canvas 画布
     * @param alpha  透明度
     */
    private void drawStreamWithAlpha(InputStream stream, DrawImageInfo drawInfo, Canvas canvas,
                                     int alpha) {
        // Decodes the whole stream, applies the 0 to 255 alpha, places it through updateSrcRect
        // and draws it; the decoded bitmap is recycled in finally because the canvas already holds
        // its pixels. Errors are printed, not rethrown.
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(stream);
            Drawable drawable = new BitmapDrawable(b);
            drawable.setAlpha(alpha);
            updateSrcRect(drawInfo);
            drawable.setBounds(drawRect);
            drawable.draw(canvas);
            if (drawable != null)
                drawable.setCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (b != null)
                b.recycle();
        }
    }

    /**
     * 绘制字节流
     *
     * @param stream  字节流
     * @param drawInfo 图像信息
     * @param canvas  画布
     */
    private void drawStream(InputStream stream, DrawImageInfo drawInfo, Canvas canvas) {
        // Same steps as drawStreamWithAlpha at full opacity, with bounds from updateDstRect;
        // errors are swallowed, so callers cannot tell a failed draw.
        Bitmap b = null;
        try {
            b = BitmapFactory.decodeStream(stream);
            Drawable drawable = new BitmapDrawable(b);
            updateDstRect(drawInfo);
            drawable.setBounds(drawRect);
            drawable.draw(canvas);
            if (drawable != null)
                drawable.setCallback(null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (b != null)
                b.recycle();
        }
    }

    /**
     * 从文件或者asset中绘制图像
     *
     * @param name 文件名或者asset名
     * @param info     图像信息
     * @return 图像是否绘制成功
     */
    private boolean drawAssetOrFile(String name, DrawImageInfo info) {
        InputStream stream = null;
        try {
            // name is a filesystem path for file skins and an asset path otherwise. false means
            // only that opening failed; because drawStream swallows its errors, true means the
            // stream opened, and the stream is closed in every case.
            if (skinInfo.fromFile) {
                stream = new FileInputStream(new File(name));
            } else {
                stream = assets.open(name);
            }
            drawStream(stream, info, canvas);
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(stream);
        }
        return true;
    }

    /**
     * 绘制数字图标
     *
     * @param value   需要绘制的值
     * @param info 图像信息
     */
    private void drawNumberIcon(int value, DrawImageInfo info) {
        InputStream stream;
        try {
            // value is used both as an index into digitImageIds and as the digit in the skin file
            // name, e.g. 7 gives skinPath + "n7.png"; callers pass /10 and %10 results, so it is 0
            // to 9.
            if (skinInfo.widgetSkin.isUseOrgNumberIcon()) {
                // 使用原有的数字图标
                stream = resources.openRawResource(ComDataDef.CoustomData.digitImageIds[value]);
            } else {
                // 使用皮肤中的数字图标
                // 先尝试读取皮肤中的
                // 如果皮肤中的都读取失败了，那么使用原有的数字图标
                String fileName = String.format(skinInfo.skinPath + "n%d.png", value);
                if (skinInfo.fromFile) {
                    stream = new FileInputStream(new File(fileName));
                } else {
                    stream = assets.open(fileName);
                }
            }
        } catch (IOException e) {
            // An IOException while opening the skin's digit falls back to the built-in digit image
            // for the same value.
            stream = resources.openRawResource(ComDataDef.CoustomData.digitImageIds[value]);
        }
        try {
            drawStream(stream, info, canvas);
        } catch (Exception e) {
            return;
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * 绘制天气图标
     *
     * @param weatherIconName 天气图标名称
     * @param weatherIcon		天气图标序号
     * @param currentIcon    是否是当前天气图标
     * @param info            图像信息
     */
    private void drawWeatherIcon(String weatherIconName
            , int weatherIcon
            , boolean currentIcon
            , DrawImageInfo info) {
        // Night art is used only for the current-weather icon and only when weatherInfo reports
        // night; forecast icons always use day art. weatherInfo must be non-null here, which
        // drawImages ensures by reaching this only with weather data.
        boolean night = currentIcon && weatherInfo.isNight();
        InputStream stream = null;
        if (updateMode && TextUtils.isEmpty(weatherIconName)
                && HttpToolKit.isNetworkAvailable(context)) {
            // 刷新模式，并且当前没有天气图标
            stream = resources.openRawResource(R.drawable.wip_na_update);
        } else {
            // Either the built-in icon for the code, or a skin file named by WeatherModule; any
            // failure on the skin path falls back to the built-in icon for the same code.
            try {
                if (skinInfo.widgetSkin.isUseOrgWeahterIcon()) {
                    int iconId = WeatherModule.getIconIdByCode(weatherIcon, night);
                    stream = resources.openRawResource(iconId);
                } else {
                    String iconName = WeatherModule.getWeatherIconName(weatherIconName, weatherIcon, night);
                    String fileName = skinInfo.skinPath + iconName;
                    if (skinInfo.fromFile) {
                        stream = new FileInputStream(new File(fileName));
                    } else {
                        stream = assets.open(fileName);
                    }
                }
            } catch (Exception e) {
                int iconId = WeatherModule.getIconIdByCode(weatherIcon, night);
                stream = resources.openRawResource(iconId);
            }
        }
        try {
            drawStream(stream, info, canvas);
        } catch (Exception e) {
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * 绘制皮肤背景
     */
    void drawBackground() {
        InputStream stream = null;
        try {
            if (skinIndex != 0 && skinIndex == 2) {
            }
            // A failed open of the skin's own background leaves stream null, so the built-in
            // resource for the same size index is used.
            if (!skinInfo.widgetSkin.isUseOrgBackgroud()) {
                String fileName = skinInfo.skinPath + bkFileNames[skinIndex];
                try {
                    if (skinInfo.fromFile) {
                        stream = new FileInputStream(new File(fileName));
                    } else {
                        stream = assets.open(fileName);
                    }
                } catch (Exception e) {
                }
            }

            if (stream == null)
                stream = resources.openRawResource(bkResIds[skinIndex]);

            // -1 marks the shared alpha setting as not yet read; the first build reads
            // "alpha_weather" (default 20) into the static field, and this class reads preferences
            // again only while the field is -1.
            if (WidgetBaseProvider.weatherAlpha == -1) {
                SharedPreferences sp = context.getSharedPreferences(
                        "widget_alpha", Context.MODE_PRIVATE);
                WidgetBaseProvider.weatherAlpha = sp.getInt("alpha_weather", 20);
            }

            // The stored value is treated as a percentage and converted by
            // WidgetUtil.percentToAlpha into the alpha passed to Drawable.setAlpha.
            int alpha = WidgetUtil.percentToAlpha(WidgetBaseProvider.weatherAlpha);

            drawStreamWithAlpha(stream, skinInfo.widgetSkin.mDrawPictureBkInfo, canvas, alpha);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(stream);
        }
    }

    /**
     * 绘制皮肤图像
     */
    private void drawImages() {
        // Clock digits come from CalendarInfo.getToday, while the AM/PM choice below reads
        // java.util.Calendar separately.
        DateInfo date = CalendarInfo.getToday();
        int hour = date.hour;
        boolean twentyFourHourMode = is24HourFormat(context);
        // 12-hour conversion: 13 to 23 become 1 to 11, 0 becomes 12 and 12 stays 12; 21:05 becomes
        // hour 9, drawn as digits 0 and 9, with minute digits 0 and 5.
        if (!twentyFourHourMode) {
            if (hour > 12) {
                hour -= 12;
            } else if (hour == 0) {
                hour = 12;
            }
        }
        // Weather icon elements are skipped while no weather data is loaded. Each weather icon
        // element expects daily to hold the entry it names, up to index 5.
        CityWeatherInfoResult.Response.Result result = hasWeatherData() ? weatherInfo.getResult() : null;
        ArrayList<CityWeatherInfoResult.Response.Result.Daily> daily = result != null ? result.daily : null;
        List<DrawImageInfo> imageInfos = skinInfo.widgetSkin.getDrawImageInfoList();
        // Elements are drawn in list order, so later ones paint over earlier ones; types match
        // exactly and unknown types are ignored, except the weather skip, which matches any type
        // containing "WEATHER_ICON".
        for (int i = 0; i < imageInfos.size(); i++) {
            DrawImageInfo info = imageInfos.get(i);
            if (info.type.equals("ND_TIME_HOUR_POSITION_1")) {
                drawNumberIcon(hour / 10, info);
            } else if (info.type.equals("ND_TIME_HOUR_POSITION_2")) {
                drawNumberIcon(hour % 10, info);
            } else if (info.type.equals("ND_TIME_MINUTE_POSITION_1")) {
                drawNumberIcon(date.minute / 10, info);
            } else if (info.type.equals("ND_TIME_MINUTE_POSITION_2")) {
                drawNumberIcon(date.minute % 10, info);
            } else if (info.type.equals("ND_TIME_COLON")) {
                drawAssetOrFile(skinInfo.skinPath + "colon.png", info);
            } else if (info.type.equals("ND_TIME_AMPM")) {
                if (!twentyFourHourMode) {
                    drawAssetOrFile(Calendar.getInstance().get(Calendar.AM_PM) == Calendar.AM ? (skinInfo.skinPath + "am.png")
                            : (skinInfo.skinPath + "pm.png"), info);
                }
            } else if (daily == null && info.type.contains("WEATHER_ICON")) {
                continue;
            } else if (info.type.equals("ND_WEATHER_ICON_CURRENT")) {
                // The current icon takes its name from forecast entry 1 but its code from
                // result.weatherCode.
                drawWeatherIcon(daily.get(1).climate.shortName, result.weatherCode, true, info);
            } else if (info.type.equals("ND_WEATHER_ICON_FORECAST_DAY_1")) {
                drawWeatherIcon(daily.get(1).climate.shortName, daily.get(1).climate.id, false, info);
            } else if (info.type.equals("ND_WEATHER_ICON_FORECAST_DAY_2")) {
                drawWeatherIcon(daily.get(2).climate.shortName, daily.get(2).climate.id, false, info);
            } else if (info.type.equals("ND_WEATHER_ICON_FORECAST_DAY_3")) {
                drawWeatherIcon(daily.get(3).climate.shortName, daily.get(3).climate.id, false, info);
            } else if (info.type.equals("ND_WEATHER_ICON_FORECAST_DAY_4")) {
                drawWeatherIcon(daily.get(4).climate.shortName, daily.get(4).climate.id, false, info);
            } else if (info.type.equals("CT_WEATHER_ICON_FORECAST_DAY_5")) {
                drawWeatherIcon(daily.get(5).climate.shortName, daily.get(5).climate.id, false, info);
            } else if (info.type.equals("ND_CUSTOM")) {
                // Custom images name a file relative to the skin's path.
                drawAssetOrFile(skinInfo.skinPath + info.fileName, info);
            }
        }
    }

    /**
     * 绘制文字
     */
    private void drawTexts() {
        List<DrawTextInfo> textInfos = skinInfo.widgetSkin.getDrawTextInfoList();
        // One paint serves all elements; size, shadow and alignment are set each time, but color
        // only when info.color is non-zero, so a zero color keeps the previous element's color, or
        // black for the first.
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.density = resources.getDisplayMetrics().density;
        paint.setDither(true);
        int count = textInfos.size();
        for (int index = 0; index < count; index++) {
            DrawTextInfo info = textInfos.get(index);
            if (info.type.equals("ND_CUSTOM")) {
                String text = info.text;
                if (TextUtils.isEmpty(text)) {
                    //控件类型为文字并且文字内容为空时避免报错
                    continue;
                }
                // Keys are tried in array order and every occurrence is replaced; an empty PM
                // value (51 to 54) clears the text and stops, so the element is skipped, and any
                // other null becomes empty text.
                for (int i = 0; i < placeholderKeys.length; i++) {
                    if (text.contains(placeholderKeys[i])) {
                        String replWith = "";
                        try {
                            replWith = getPlaceholderValue(i);
                        } catch (Exception e) {
                        }
                        if (i >= 51 && i <= 54 && TextUtils.isEmpty(replWith)) {
                            text = "";
                            break;
                        } else {
                            text = text.replace(placeholderKeys[i], replWith == null ? "" : replWith);
                        }
                    }
                }
                if (TextUtils.isEmpty(text)) {
                    //控件类型为文字并且文字内容为空时避免报错
                    continue;
                }

                try {
                    // Cuts the text after substitution; a maxLength of 0 or less means no limit.
                    if (info.maxLength > 0 && info.maxLength < text.length()) {
                        text = text.substring(0, info.maxLength);
                    }
                } catch (Exception e) {
                }
                if (info.color != 0) {
                    // The alpha byte is forced to opaque, so skin colors are given as RGB:
                    // 0x336699 becomes 0xFF336699.
                    paint.setColor(0xFF000000 | info.color);
                }
                paint.setTextSize(info.textSize);
                if (info.hasShadow) {
                    int color = info.shadowColor;
                    // Zero shadow offsets become 1 and are written back into the DrawTextInfo, so
                    // later builds see the changed values.
                    if (info.shadowDx == 0)
                        info.shadowDx = 1;
                    if (info.shadowDy == 0)
                        info.shadowDy = 1;
                    paint.setShadowLayer(info.shadowRadius, info.shadowDx, info.shadowDy, 0xFF000000 | color);
                } else {
                    paint.clearShadowLayer();
                }
                // The measured box is placed with its bottom on baseline y and left at x, then
                // shifted for alignment: right by the full width, center by half, e.g. x 100 and
                // width 50 centered gives 75 to 125.
                Rect bound = new Rect();
                paint.getTextBounds(text, 0, text.length(), bound);
                int width = bound.width();
                int height = bound.height();
                bound.set(info.x, info.y - height, info.x + width, info.y);
                if (info.align.equalsIgnoreCase("right")) {
                    bound.offset(-width, 0);
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else if (info.align.equalsIgnoreCase("left")) {
                    paint.setTextAlign(Paint.Align.LEFT);
                } else {
                    bound.offset(-width / 2, 0);
                    paint.setTextAlign(Paint.Align.CENTER);
                }
                //扩大点击区域
                int MIN_HEIGHT = 60;//最小触摸有效区域
                int MIN_WIDTH = MIN_HEIGHT;
                int diff_h = 0, diff_w = 0;

                if (info.text.contains("$nd_city")) {
                    MIN_WIDTH = 80;
                }
                // Sides under 60 px (80 px width for city text, checked on the raw template) grow
                // by half the shortfall on each side, and when either grows both horizontal edges
                // get another 20 px; a 40×20 text becomes 100×60.
                if (height < MIN_HEIGHT) {
                    diff_h = (MIN_HEIGHT - height) / 2;
                }
                if (width < MIN_WIDTH) {
                    diff_w = (MIN_WIDTH - width) / 2;
                }
                if (diff_h != 0 || diff_w != 0) {
                    bound.set(bound.left - diff_w - 20, bound.top - diff_h,
                            bound.right + diff_w + 20, bound.bottom + diff_h);
                }
                // rect and clickRect refer to the same Rect object.
                info.rect = bound;
                info.clickRect = bound;
                // getTextOffset is 0 in the plain layout, so the text lands at x on baseline y.
                canvas.drawText(text, info.x + getTextOffset(info), info.y, paint);
            }
        }
    }

    /**
     * 判断系统是否为24小时制
     *
     * @param context 上下文环境
     * @return 是否是24小时制
     */
    public static boolean is24HourFormat(Context context) {
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Background bounds: the element's rect in the plain layout; in the extended layout it spans
     * the full canvas width, keeping the rect's top and bottom. Float edges are truncated by the
     * int casts.
     */
    private void updateSrcRect(DrawImageInfo drawInfo) {
        if (extendedBackground) {
            drawRect.left = 0;
            drawRect.right = canvas.getWidth();
        } else {
            drawRect.left = (int) drawInfo.rect.left;
            drawRect.right = (int) drawInfo.rect.right;
        }
        drawRect.top = (int) drawInfo.rect.top;
        drawRect.bottom = (int) drawInfo.rect.bottom;
    }

    /**
     * Plain layout copies the rect. Extended layout: elements whose left edge is below ic3Left + 1
     * shift left by bkLeft, then right by bkExtraWidth - bkLeft (1.3 times that for the ic3Left
     * element, not at all for the current-weather icon); others also get minuteOffset.
     */
    private void updateDstRect(DrawImageInfo drawInfo) {
        if (extendedBackground) {
            if (drawInfo.rect.left < (ic3Left + 1)) {
                drawRect.left = (int) drawInfo.rect.left - bkLeft;
                drawRect.right = (int) drawInfo.rect.right - bkLeft;
                if (drawInfo.rect.left == ic3Left) {
                    drawRect.left = (int) (drawRect.left + (bkExtraWidth - bkLeft) * 1.3);
                    drawRect.right = (int) (drawRect.right + (bkExtraWidth - bkLeft) * 1.3);
                } else if (!drawInfo.type.equals("ND_WEATHER_ICON_CURRENT")) {
                    drawRect.left += (bkExtraWidth - bkLeft);
                    drawRect.right += (bkExtraWidth - bkLeft);

                }
            } else {
                drawRect.left = ((int) drawInfo.rect.left) + minuteOffset + (bkExtraWidth - bkLeft);
                drawRect.right = ((int) drawInfo.rect.right) + minuteOffset + (bkExtraWidth - bkLeft);
            }
        } else {
            drawRect.left = (int) drawInfo.rect.left;
            drawRect.right = (int) drawInfo.rect.right;
        }
        drawRect.top = (int) drawInfo.rect.top;
        drawRect.bottom = (int) drawInfo.rect.bottom;
    }

    /**
     * Plain layout gives 0. Extended layout with bkLeft 10 and bkExtraWidth 30: texts left of
     * ic3Left move by -10 + 20 = 10; others move by 10 + 50 = 60, scaled by 4/5 to 48 because 30 >
     * 20.
     */
    private int getTextOffset(DrawTextInfo drawInfo) {
        if (extendedBackground) {
            if (drawInfo.x < ic3Left) {
                return -bkLeft + (bkExtraWidth - bkLeft);
            } else {
                if (bkExtraWidth > bkLeft * 2) {
                    return (bkLeft + (bkExtraWidth * 2 - bkLeft)) * 4 / 5;
                } else {
                    return bkLeft + (bkExtraWidth * 2 - bkLeft);
                }
            }
        } else {
            return 0;
        }
    }

    /**
     * Reads canvas.getWidth, so it must run after the canvas exists; with width 540 and the second
     * minute digit ending at 440, it gives 100 * 7 / 20 = 35. It returns 0 when no such element
     * exists.
     */
    private int getMinuteOffset() {
        List<DrawImageInfo> imageInfos = skinInfo.widgetSkin.getDrawImageInfoList();
        int length = imageInfos.size();
        for (int i = 0; i < length; i++) {
            DrawImageInfo info = imageInfos.get(i);
            if (info.type != null && info.type.equals("ND_TIME_MINUTE_POSITION_2"))
                return (canvas.getWidth() - (int) info.rect.right) * 7 / 20;
        }
        return 0;
    }

    /**
     * Uses only skin data, so it can run before the canvas exists; the first element whose file
     * name contains "ic3.png" gives its left edge, else 0.
     */
    private int getIc3Left() {
        List<DrawImageInfo> imageInfos = skinInfo.widgetSkin.getDrawImageInfoList();
        int length = imageInfos.size();
        for (int i = 0; i < length; i++) {
            DrawImageInfo info = imageInfos.get(i);
            if (info.fileName != null && info.fileName.indexOf("ic3.png") != -1)
                return (int) info.rect.left;
        }
        return 0;
    }

    /**
     * Every weather getter below checks this first, so they return NO_VALUE rather than
     * dereferencing a missing result.
     */
    private boolean hasWeatherData() {
        return weatherInfo != null && weatherInfo.hasResult();
    }


    ///////////////////////////////////////////////////////////////////////////
    private String getPm25Text() {
        // A missing aqi block gives empty text, which blanks a PM text element; no weather data
        // gives null, which has the same effect there.
        return hasWeatherData() ? (weatherInfo.getResult().aqi == null ? ("") : (""+ weatherInfo.getResult().aqi.pm25)) : NO_VALUE;

    }

    private String getAqiText() {
        return hasWeatherData() ? (weatherInfo.getResult().aqi == null ? ("") : (""+ weatherInfo.getResult().aqi.aqi)) : NO_VALUE;
    }

    private String getCurrentTempText() {
        return hasWeatherData() ? (""+ weatherInfo.getResult().tempValue) : NO_VALUE;
    }

    private String getUvText() {
        return hasWeatherData() ? ("" + weatherInfo.getResult().uv) : NO_VALUE;
    }

    private String getHumidityText() {
        return hasWeatherData() ? weatherInfo.getResult().humidity : NO_VALUE;
    }

    private String getForecastClimate(int index) {
        // An entry exists only when size > index: a list of 3 serves indices 1 and 2.
        return dailyList != null && dailyList.size() > index ? dailyList.get(index).climate.shortName : NO_VALUE;
    }

    private String getForecastTempRange(int index) {
        // Low 12 and high 20 give "12 ~ 20℃".
        return dailyList != null && dailyList.size() > index ? (dailyList.get(index).temp.low + " ~ " + dailyList.get(index).temp.height + "\u2103")
                : NO_VALUE;
    }

    private String getForecastDateName(int index) {
        return dailyList != null && dailyList.size() > index ? dailyList.get(index).dateName : NO_VALUE;
    }

    private String getForecastWind(int index) {
        // Index 1 prefers windDesc when it is non-empty; otherwise "风" is added after a direction
        // that lacks it, then the grade follows: "东" gives "东风" plus grade, while "东北风" is kept as
        // is plus grade.
        return index ==1 && !TextUtils.isEmpty(windDesc)? windDesc : 
        	(dailyList == null || dailyList.size() <= index || dailyList.get(1).winds.direction == null ? NO_VALUE
                : ((dailyList.get(index).winds.direction.indexOf('风') == -1 ? (dailyList.get(index).winds.direction + "风" + dailyList
                .get(index).winds.grade) : (dailyList.get(index).winds.direction + dailyList.get(index).winds.grade))));
    }

    private String getForecastDateType2(int index) {
        return dailyList != null && dailyList.size() > index ? dailyList.get(index).dateType2 : NO_VALUE;
    }

    private String getForecastDateType1(int index) {
        return dailyList != null && dailyList.size() > index ? dailyList.get(index).dateType1 : NO_VALUE;
    }

}

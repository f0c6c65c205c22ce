/*
 * Loads one city's weather on a task queue worker and posts the outcome to a Handler. Depending on
 * mode, it reads the cached JSON and its saved time from WeatherPrefs, downloads through the
 * manager's dataClient, or downloads only when the cache is empty. A failed download falls back to
 * the cache. The resulting string is parsed by WeatherManager.parseWeatherJson into the
 * WeatherData given to the constructor. The caller must set context, handler, manager, mode and
 * gpsFlag before doTask runs, since doTask reads them all. The result code is 0 on success, 1 on a
 * parse failure and 99 when there is no data.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.weather.task.TaskItem;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.config.AppVersionUtil;
import com.nd.calendar.common.ErrorReport;
import com.nd.calendar.util.LunarCalendar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取天气 任务,天气数据包装在 WeatherData 中 用户请求天气数据之后,这里需要先检查本地缓存是否够用.
 */
public class WeatherFetchTask extends TaskItem {

    /**
     * MODE_LOCAL only reads the cache, MODE_NETWORK always downloads, and MODE_BOTH downloads only
     * when the cached string is empty.
     */
    public static int MODE_LOCAL = 1;
    public static int MODE_NETWORK = 2;
    public static int MODE_BOTH = 3;

    /**
     * Appended to the city code to form the preference key for the last update time, e.g. code
     * 101010100 is stored under "101010100_XXX_".
     */
    public static String CACHE_KEY_SUFFIX = "_XXX_";

    /**
     * Prefixes for the labels of analytics event 140211, joined to the city code with underscores,
     * e.g. STAT_NO_DATA gives "3_<cityCode>".
     */
    public static int STAT_NO_NETWORK = 0;
    public static int STAT_RETRY = 1;
    public static int STAT_PARSE_ERROR = 2;
    public static int STAT_NO_DATA = 3;

    public Context context;
    public Handler handler;
    public WeatherManager manager;
    public int mode = MODE_LOCAL;
    /**
     * A value of 2 is sent to getWeather as true and marks the city as not loaded; it is returned
     * to the handler as "gps".
     */
    public int gpsFlag = 0;

    WeatherData cityInfo;

    /**
     * 构造一个获取天气的任务,天气数据被包装在 WeatherData 中
     * 
     * @param taskId
     * @param taskName
     * @param data
     */
    public WeatherFetchTask(Integer taskId, String taskName, WeatherData data) {
        super(taskId, taskName);
        cityInfo = data;
    }

    /**
     * 执行一个天气获取任务
     */
    @Override
    public void doTask() {
        long sysTime = System.currentTimeMillis();

        // Starts at 99, so any path that never reaches a successful parse reports "no data" unless
        // the parse step sets 1.
        int res = 99;

        String dataStr = "";
        DateInfo shouldLoadTime = null;

        try {
            // get the last update time,and the weather string if the weather be loaded
            if (mode == MODE_LOCAL || mode == MODE_BOTH) {
                // In MODE_NETWORK nothing is read here, so shouldLoadTime stays null until the
                // download or the cache fallback below sets it.
                dataStr = WeatherPrefs.load(context, cityInfo.cityCode);
                shouldLoadTime = loadDateInfo(context, cityInfo.cityCode);
            }

            // 如果缓存中有数据 直接组装数据，否则走网络流程取数据
            if ((mode == MODE_BOTH && TextUtils.isEmpty(dataStr)) || mode == MODE_NETWORK) {
                // 获取网络数据。
                StringBuffer buf = new StringBuffer();
                // Stays 0 when there is no network, so the failure branch below runs and falls
                // back to the cache.
                int stat = 0;

                // request the data via network
                if (AppVersionUtil.isNetworkAvailable(context)) {

                    // The body is written into buf. Only a return of 200 is treated as success;
                    // any other value takes the cache fallback.
                    stat = manager.dataClient.getWeather(cityInfo.cityCode, gpsFlag == 2,
                            cityInfo.loaded, AppConfig.isLightVer(),
                            cityInfo.cityName, buf);
                } else {
                	Analytics.submitEvent(context, 140211,
            				STAT_NO_NETWORK + "_" + cityInfo.cityCode);
                    res = 99; // 无网络

                }
                // Milliseconds since doTask began, reported with event 140210 even when no request
                // was made.
                long cost = System.currentTimeMillis() - sysTime;
                Analytics.submitEvent(
    					context,
    					140210, cityInfo.cityCode + "_" + String.valueOf((cost)));
                if (stat == 200) {
                    dataStr = buf.toString();

                    // save data and update time
                    WeatherPrefs.save(context, cityInfo.cityCode, dataStr);
                    // The download time is saved in yyyy-MM-dd HH:mm:ss form under the suffixed
                    // key, where loadDateInfo and isExpired read it later.
                    shouldLoadTime = LunarCalendar.now();
                    WeatherPrefs.save(context, cityInfo.cityCode
                            + CACHE_KEY_SUFFIX, formatDate(shouldLoadTime));
                } else {
                	// With a network available the request itself failed and is counted. Without
                	// one, the home screen's networkOk flag is cleared.
                	if(AppVersionUtil.isNetworkAvailable(context)){
    					//统计城市天气数据获取失败总数
    					if (cityInfo != null && cityInfo.cityCode != null){
    						// City codes starting with "2" are counted under event ids
    						// 520014/520024, and all others under 520013/520023.
    						if(cityInfo.cityCode.startsWith("2")) {
    							Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_请求210失败");
    						} else {
    							Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_请求210失败");
    						}
    					}
    				}else{
    					UIWeatherHomeAty.networkOk = false;
    				}
                	//失败时改用缓存数据
                	dataStr = WeatherPrefs.load(context, cityInfo.cityCode);
                	shouldLoadTime = loadDateInfo(context, cityInfo.cityCode);

                    if (TextUtils.isEmpty(dataStr)) {
                      //统计城市天气数据缓存失败总数
                    	if (cityInfo != null && cityInfo.cityCode != null) {
                            if(cityInfo.cityCode.startsWith("2")) {
                            	Analytics.submitEvent(context, 520024, cityInfo.cityCode);
                            } else { 
                            	Analytics.submitEvent(context, 520023, cityInfo.cityCode);
                            }
                        }
                    }
                    Analytics.submitEvent(context, 140211,
            				STAT_RETRY + "_" + cityInfo.cityCode + "_" + String.valueOf(stat));
                }
            }

            // Empty here when the cache held nothing and the download failed or was skipped, or in
            // MODE_LOCAL with an empty cache.
            if (TextUtils.isEmpty(dataStr)) {
                res = 99;
                Analytics.submitEvent(context, 140211,
                        STAT_NO_DATA + "_" + cityInfo.cityCode);

            } else {
                try {
                    // The date is set only if parsing did not throw, so a failed parse reports res
                    // 1 with no date attached.
                    WeatherManager.parseWeatherJson(context, cityInfo, dataStr);
                    cityInfo.setDateInfo(shouldLoadTime);
                    res = 0;
                } catch (Exception e) {
                    res = 1;
                    e.printStackTrace();
                    try {
                        // dataStr is wrapped in a JSONObject for the report. If it is not valid
                        // JSON, that constructor throws and the analytics events below are
                        // skipped.
                        ErrorReport.getInstance(context).reportError(cityInfo.cityCode, e.toString(), "210接口数据解析异常", new JSONObject(dataStr));
                        
                      //捕获异常并统计
                      	if (cityInfo != null && cityInfo.cityCode != null) {
                              if(cityInfo.cityCode.startsWith("2")) {
                              	Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_异常捕获");
                              } else {
                              	Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_异常捕获");
                              }
                              Analytics.submitEvent(context, 140211,
            						STAT_PARSE_ERROR + "_" + cityInfo.cityCode);
                          }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                   
                }
            }
        } catch (Exception e) {
            // Handles failures outside the parse step, such as preference access or the download.
            // res is left unchanged, which is normally 99.
            e.printStackTrace();
            try {
                ErrorReport.getInstance(context).reportError(cityInfo.cityCode, e.toString(), "210接口数据解析异常", new JSONObject(dataStr));
                
              //捕获异常并统计
              	if (cityInfo != null && cityInfo.cityCode != null){
              		if(cityInfo.cityCode.startsWith("2")) {
                      	Analytics.submitEvent(context, 520014, cityInfo.cityCode + "_异常捕获");
                      } else {
                      	Analytics.submitEvent(context, 520013, cityInfo.cityCode + "_异常捕获");
                      }
              	}
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
           
        }

        // start the 'finish' notification
        Message message = new Message();
        // The handler reads mode from arg1 and reads res, ccode, gps and cname from the bundle.
        message.arg1 = mode;
        Bundle data = new Bundle();
        data.putInt("res", res);
        data.putString("ccode", cityInfo.cityCode);
        data.putInt("gps", gpsFlag);
        data.putString("cname", cityInfo.cityName);

        if (res == 0) {
            // Sent only on success, inside an ArrayList so it travels as a Serializable; the
            // handler takes element 0.
            ArrayList<WeatherData> list = new ArrayList<WeatherData>();
            list.add(cityInfo);
            data.putSerializable("data", list);
        }

        message.setData(data);
        // Handled on the handler's thread, where WeatherManager caches a successful result and
        // notifies the adapter.
        handler.sendMessage(message);
    }

    /**
     * 加载当前城市天气数据最后更新时间
     * 
     * @param context
     * @param cityCode
     * @return
     */
    public static DateInfo loadDateInfo(Context context, String cityCode) {
        // Returns a default-constructed DateInfo rather than null when no time is saved. A saved
        // string that fails to parse yields a DateInfo built from a null Date.
        DateInfo info = new DateInfo();
        String str = WeatherPrefs.load(context, cityCode + CACHE_KEY_SUFFIX);
        if (!str.isEmpty()) {
            Date d = parseDate(str);
            info = new DateInfo(d);
        }
        return info;
    }

    /**
     * 将制定日期格式化为字符串
     * 
     * @param date
     * @return
     */
    public static final String formatDate(DateInfo date) {
        // Returns null if formatting throws, e.g. for a null date. A new SimpleDateFormat per call
        // means no formatter instance is shared between threads.
        String datetime = null;
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            datetime = simpledateformat.format(date.toDate());
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return datetime;
    }

    /**
     * 将指定的字符串格式化为日期
     * 
     * @param datetimeString
     * @return
     */
    public static final Date parseDate(String datetimeString) {

        // Returns null for a string that does not match the pattern, such as one without the time
        // part.
        Date date = null;
        try {
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            date = simpledateformat.parse(datetimeString);
        } catch (Exception exception) {
            // log exception and retrn null
            exception.printStackTrace();
        }
        return date;
    }

}

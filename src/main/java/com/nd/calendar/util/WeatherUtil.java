/*
 * Maps weather description text to an index in a fixed table and asks the module from
 * WeatherLibrary for the matching icon resource. Text is split on "转", normalized for synonyms,
 * then found by linear search, and its index serves as the weather type code.
 */
package com.nd.calendar.util;

import android.text.TextUtils;

import com.nd.calendar.R;
import com.nd.calendar.WeatherLibrary;
import com.nd.calendar.module.IWeatherModule;

public class WeatherUtil {
    /**
     * The position in this array is the weather type code passed to getWeatherIcon; the trailing
     * numbers mark some indexes.
     */
    private static final String weatherNames[] = {
        "未知", //0
        "晴", //1
        "多云",
        "阴",
        "阵雨",
        "雷阵雨",
        "雷阵雨伴有冰雹",
        "冰雹",
        "雨夹雪",
        "小雨", //9
        "中雨",
        "大雨",
        "暴雨",
        "大暴雨",
        "特大暴雨",
        "阵雪",
        "小雪",
        "中雪",
        "大雪",
        "暴雪",
        "雾", //20
        "冻雨",
        "沙尘暴",
        "小到中雨",
        "中到大雨",
        "大到暴雨",
        "暴雨到大暴雨",
        "大暴雨到特大暴雨",
        "小到中雪",    //28
        "中到大雪",
        "大到暴雪",
        "小雪到中雪",
        "中雪到大雪",
        "大雪到暴雪",
        "浮尘",
        "扬沙",
        "强沙尘暴",  //36
        "大雾",
        "霾",
        "大部晴朗",
        "局部阵雨",
        "短暂阵雨",
        "雷雨",
        "雨",
        "小雨到中雨",
        "中雨到大雨",
        "大雨到暴雨",
        "风",
        "大风",
        "飓风",
        "热带风暴",
        "龙卷风",
        "未知",
        "浓雾",
        "强浓雾",
        "特强浓雾",
        "重度霾",
    };
    public static int getWeatherIcon(int wType, boolean isDay){
        IWeatherModule module = WeatherLibrary.getWeatherModule();
        if(module != null){
            return module.getWeatherLayout(wType, isDay);
        }
        // Without a module, every type, including -1 for unrecognized text, gets this fallback
        // drawable.
        return R.drawable.wip_na;
    }

    public static int getWeatherIcon(String weather, boolean isDay){
        return getWeatherIcon(indexOfWeather(weather), isDay);
    }
    
    /**
     * 天气字符串 转换成 数组对应的index，找不到返回-1
     * @param weather
     * @return
     */
    public static int indexOfWeather(String weather){
        if (TextUtils.isEmpty(weather))
            return -1;

        // For a change such as "晴转多云" only the part before "转" is kept, so the icon shows the
        // first weather.
        String[] weathers = weather.split("转");
        if (null != weathers && weathers.length > 1)
            weather = weathers[0];
        weather = normalizeWeather(weather);

        // The first match wins, so "未知" resolves to 0, and synonyms such as "雷雨" land on their
        // canonical entry (5, "雷阵雨") because normalization runs before the search.
        for (int i = 0; i < weatherNames.length; i++) {
            if (weatherNames[i].equals(weather))
                return i;
        }
        return -1;
    }
    
    /**
     * 返回规范的天气描述
     * @param weather
     * @return
     */
    private static String normalizeWeather(String weather){
        // Text not listed here, including names already in the table, passes through unchanged.
        if("雨".equals(weather)){
            weather = "小雨";
        }else if("小雨到中雨".equals(weather)){
            weather = "小到中雨";
        }else if("中雨到大雨".equals(weather)){
            weather = "中到大雨";
        }else if("大雨到暴雨".equals(weather)){
            weather = "大到暴雨";
        }else if("短暂阵雨".equals(weather)||"局部阵雨".equals(weather)){
            weather = "阵雨";
        }else if("雷雨".equals(weather)){
            weather = "雷阵雨";
        }else if("大部晴朗".equals(weather)){
            weather = "晴";
        }else if("热".equals(weather)){
            weather = "晴";
        }else if("冷".equals(weather)){
            weather = "阴";
        }
        return weather;
    }
}

package com.ralrazo.UI.weather.detail;

import com.ralrazo.request.CityWeatherDetailRequest.CityWeatherDetailResult;

import java.util.ArrayList;

/**
 * One day of the weather detail answer: its tab texts, whether it is the day shown first, and its
 * content, or the act URL the content is loaded from when the answer holds none.
 */
public class WeatherDetailBean {
    public String act;
    public String dateName;
    public boolean selected;
    public String date;
    public String dateDescribe;
    public DetailBean content;

    public static class DetailBean {
        public DetailDate date;
        public DetailWeather weather;
        public DetailBottom bottom;
        public CityWeatherDetailResult.Response.Result.Indices indices;
    }

    public static class DetailDate {
        public String date;
        public String calendarDate;
        public String jieqi;
    }

    public static class DetailWeather {
        public String temp;
        public DetailAir air;
        public DetailClimate climate;
    }

    public static class DetailAir {
        public String text;
        public String bgIcon;
    }

    public static class DetailClimate {
        public int id;
        public String name;
    }

    /**
     * Rows of the bottom strip; each row holds up to three items.
     */
    public static class DetailBottom {
        public ArrayList<DetailBottomItem[]> items;
    }

    public static class DetailBottomItem {
        public String title;
        public String text;
    }
}

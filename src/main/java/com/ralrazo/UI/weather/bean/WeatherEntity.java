/*
 * Gson-mapped data model for a weather response: current conditions, a summary holding yi/ji and
 * dates, a warning, PM info, background images and dynamic background download info, today's
 * forecast and an icon video. The nested types only hold fields, except IconVideo, which also
 * reports its statistics URLs.
 */
package com.ralrazo.UI.weather.bean;

import android.text.TextUtils;

import com.ralrazo.CommData.WarningBean;
import com.ralrazo.UI.tools.UiTools;
import com.ralrazo.request.GetVideoListRequestRequest.GetVideoListRequestResult;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WeatherEntity extends BaseWeatherEntity {
    @Expose(deserialize = false)
    public String state;

	public WeatherSummary summary;
	public WeatherInfo now;				// 当前天气
	public WarningBean warning;
	public String icoUrl;
	public WeatherBgInfo bg;
	public PMInfo pm;
    public WeatherToday today;
	public IconVideo iconVideo;


	public static class WeatherToday {
		public String climate;
		public String dateName;//今天 明天
		public String temp;
        public int dayid;//白天天气状态
        public int nightid;//晚间天气状态
	}

	public static class IconVideo extends GetVideoListRequestResult.Response.Data.List_Style_7 {
		public String icon;
		public int width;
		public int height;
		public java.util.List<String> statistics;

		/**
		 * Reports each non-empty statistics URL in list order through UiTools.reportUrl, once per
		 * occurrence, so duplicates are reported more than once. A null or empty list does
		 * nothing, and blank entries are skipped.
		 */
		public void reportStatistics(){
			if (statistics != null && statistics.size() != 0) {
				for (String url : statistics) {//如果条数>1，则逐条上报
					if (!TextUtils.isEmpty(url)) {
						UiTools.reportUrl(url);
					}
				}
			}
		}
	}

	public static class WeatherSummary {
		public LeftInfo left;
		public RightInfo right;

		public static class LeftInfo {
			public String yi;
			public String ji;
		}

		public static class RightInfo {
			public String date;
			public String pubdate;
			public String sysdate;
			public int gmt;
		}

	}

    public static class WeatherInfo {
		public String temp;
		public DescInfo desc;

        public static class DescInfo {
			public String title;
			public String forecast;
			public String text;
		}
	}

	public static class AdStat {
		public String label;
	}

	/**
	 * Serializable together with StaticWeatherInfo and DynamicWeatherInfo, so the whole bg tree
	 * can go through Java serialization.
	 */
	public static class WeatherBgInfo implements Serializable{
		public int climeId;
		/**
		 * The JSON key is "static", which is a Java keyword, so it is mapped onto bgImg instead.
		 */
		@SerializedName("static")
		public StaticWeatherInfo bgImg;//背景图片信息
		public DynamicWeatherInfo ae;//动态背景下载信息
	}

    public static class StaticWeatherInfo implements Serializable{
        public String clear;//晴的背景图片
        public String fuzzy;//毛玻璃的背景图片
    }

	public static class DynamicWeatherInfo implements Serializable{
		public String background;
		public int id;//动态ID
		public String name;
		public String version;//版本号
		public String downAct;
		public String icon;
        public int type ;

    }
	public static class PMInfo {
		public String text;
		public String act;
		public WarningBean.IconInfo icon;
	}

}

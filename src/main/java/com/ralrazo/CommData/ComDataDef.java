/*
 * Holds constants and a little process-wide state for the rest of the app: package names and
 * download addresses of companion apps, integer identifiers, resource-id tables indexed by a level
 * number, and string keys grouped in ConfigSet. Nothing here reads or writes storage; callers take
 * the values and use them. CalendarData is the only nested class with methods. Its setters change
 * static fields and the shared AppGlobals.AppInfo.appId, and its getters read them back, so a
 * value set anywhere is seen everywhere in the process until it is set again or the process
 * restarts.
 */
package com.ralrazo.CommData;

import com.ralrazo.UI.R;
import com.nd.calendar.a.AppGlobals;

public final class ComDataDef {
	public static final String PACKAGE_NAME = "com.ralrazo.UI";
	public static final String TODO_PACKAGE_NAME = "com.nd.android.todo";
	public static final String LY_PACKAGE_NAME = "com.Astro.UI";
	public static final String BIRTHDAY_PACKAGE_NAME = "com.nd.birthday.reminder.main";

	public static final String TODO_DOWN_URL = "http://downloads.example/todo/Todo_Android_Weather.apk";
	public static final String LY_DOWN_URL = "http://downloads.example/divine/divine_android.apk";
	public static final String BIRTHDAY_DOWN_URL ="http://downloads.example/birthday/BirthdayReminder.apk";

	public static final int NOTIFY_TEXT_DEFAULT_COLOR = 9999;

	/**
	 * The values run 3001 to 3012 with no gaps or repeats, so a new entry should take 3013 or
	 * higher to avoid reusing an existing value.
	 */
	public static final class NOTIFY_ID {
		public static final int NOTIFY   = 3001;
		public static final int CALENDAR = 3002;
		public static final int TODO 	 = 3003;
		public static final int LYYS 	 = 3004;
		public static final int BIRTHDAY = 3005;
		public static final int PANDADESK = 3006;
		public static final int WARNING = 3007;
		public static final int JIEQI	= 3008;
		public static final int WEATHER	= 3009;
		public static final int ADVICE	= 3010;
		public static final int ACTIVITY	= 3011;
		public static final int BAIDU_ASSISTANT = 3012;
	}

	/**
	 * The codes run 5678 to 5682, are distinct from each other, and lie outside the NOTIFY_ID
	 * range of 3001 to 3012.
	 */
	public static final class REQUEST_CODE {
		public static final int JIEQI_ALARM = 5678;
		public static final int JIEQI_ALARM_OT_HULIVIEW = 5679;
		public static final int WEATHER_ALARM = 5680;
		public static final int WEATHER_ALARM_TO_WEATHERVIEW = 5681;
		public static final int RESTART_TIME_SERVICES = 5682;
	}

	/**
	 * Each value equals its field name, and unlike the other constants these fields are not final,
	 * so assigning one changes it for every later reader.
	 */
	public static final class HLiMall {
		public static String URL = "URL";
		public static String TITLE = "TITLE";
		public static String POST_RESULT = "POST_RESULT";
		public static String NAME_TO_MATCH = "NAME_TO_MATCH";
	}
	
	/**
	 * Tables indexed by level. This array, PM_TEXT_COLOR, PM_ICON_BG and PM_ICON each have seven
	 * entries, so the same index 0 to 6 is valid in all four. Indexes 5 and 6 both resolve to a
	 * level-6 resource: index 6 gives pm_air_level_6 here and air_icon_6 in PM_ICON. Index 7 or a
	 * negative index throws ArrayIndexOutOfBoundsException.
	 */
	public final static int[] PM_AIR_LEVEL_COLOR={
			R.color.pm_air_level_1,
			R.color.pm_air_level_2,
			R.color.pm_air_level_3,
			R.color.pm_air_level_4,
			R.color.pm_air_level_5,
			R.color.pm_air_level_6,
			R.color.pm_air_level_6
	};
	
	/**
	 * Text colour for the same index: white for 0 and for 4 to 6, pm_text_color_1 for 1 and 2, and
	 * pm_text_color_2 for 3. Indexes that share a colour here still get different backgrounds in
	 * the other tables.
	 */
	public final static int[] PM_TEXT_COLOR={
		R.color.white,
		R.color.pm_text_color_1,
		R.color.pm_text_color_1,
		R.color.pm_text_color_2,
		R.color.white,
		R.color.white,
		R.color.white
	};
	
	/**
	 * Ordered like PM_AIR_LEVEL_COLOR, with the level-6 drawable repeated at indexes 5 and 6.
	 */
	public final static int[] PM_ICON_BG={
		R.drawable.air_bg_round_1,
		R.drawable.air_bg_round_2,
		R.drawable.air_bg_round_3,
		R.drawable.air_bg_round_4,
		R.drawable.air_bg_round_5,
		R.drawable.air_bg_round_6,
		R.drawable.air_bg_round_6
	};
	
	/**
	 * Ordered blue, yellow, orange, red at indexes 0 to 3. With only four entries, indexes 4 to 6,
	 * which are valid in the seven-entry PM tables, are out of range here.
	 */
	public final static int[] WARN_BG={
		R.drawable.warn_bg_blue,
		R.drawable.warn_bg_yellow,
		R.drawable.warn_bg_orange,
		R.drawable.warn_bg_red
	};
	
	/**
	 * Uses the same four-colour order as WARN_BG, so one index selects matching entries in both
	 * arrays.
	 */
	public final static int[] WARN_DETAIL_ICON_BG={
		R.drawable.warning_detail_icon_bg_blue,
		R.drawable.warning_detail_icon_bg_yellow,
		R.drawable.warning_detail_icon_bg_orange,
		R.drawable.warning_detail_icon_bg_red
	};
	
	/**
	 * Indexes 5 and 6 both give air_icon_6, matching the repeat in the other PM tables.
	 */
	public final static int[] PM_ICON={
		R.drawable.air_icon_1,
		R.drawable.air_icon_2,
		R.drawable.air_icon_3,
		R.drawable.air_icon_4,
		R.drawable.air_icon_5,
		R.drawable.air_icon_6,
		R.drawable.air_icon_6
	};

	/**
	 * The private fields keep their initial values until a setter runs. Because they are static, a
	 * change lasts for the whole process and resets only when the class is loaded again.
	 */
	public static final class CalendarData {
		/**
		 * getChannel returns this default until setChannel replaces it, and setChannel stores
		 * whatever it is given without checking it.
		 */
		private static String CHANNEL = "91mobile";
		/**
		 * No method here returns this number; GET_AD_APPID reads AppInfo.appId, not this value.
		 */
		public final static int APP_ID_AD_BACKROUND = 8052;
		private static boolean SHOW_BANNER_AD = true;

		/**
		 * Reads the id from AppGlobals.AppInfo rather than from a field here, so it also reflects
		 * writes made to that field outside this class.
		 */
		public final static int GET_APPID() {
			return AppGlobals.AppInfo.appId;
		}
		/**
		 * Writes straight into AppGlobals.AppInfo.appId, which both getters then return; for
		 * example, SET_APPID(12) makes GET_APPID and GET_AD_APPID both return 12.
		 */
		public static void SET_APPID(int mAppID) {
			AppGlobals.AppInfo.appId = mAppID;
		}
		/**
		 * Returns the same field as GET_APPID, so the two results cannot differ.
		 */
		public static int GET_AD_APPID() {
			return AppGlobals.AppInfo.appId;
		}
		/**
		 * The flag starts true; after setShowBannerAd(false), showBannerAd returns false until it
		 * is set again.
		 */
		public static void setShowBannerAd(boolean showBannerAd){
			SHOW_BANNER_AD = showBannerAd;
		}
		public static void setChannel(String channel){
			CHANNEL = channel;
		}
		public static String getChannel(){
			return CHANNEL;
		}

		public static boolean showBannerAd(){
			return SHOW_BANNER_AD;
		}
	}

	/**
	 * Two distinct int values, 0 and 1; comparisons should use these names rather than the bare
	 * numbers.
	 */
	public final static int DALNENO_INFORMATION = 0;
	public final static int SOHU_INFORMATION = 1;

	/**
	 * Only string keys, with no reading or writing. Wherever a key is used for lookup, the string
	 * value is what matches, not the field name. A field can be renamed freely, but changing a
	 * value leaves anything saved under the old string unreachable through it.
	 */
	public final static class ConfigSet {

		public final static String CONFIG_NAME_KEY_UPDATE_IS_DELAY_DATE = "is_delay_date";
		//animation
		public final static String CONFIG_ALMANAC_FIRST_ANIMATION = "almanac_first_animation";
		public final static String CONFIG_KEY_ANIMATION_PATH = "animation_path";
		public final static String CONFIG_KEY_ANIMATION_BK_PATH = "animation_bk_path";

		public final static String CONFIG_KEY_SET_CACHE_MODE = "web_SetCahcheMode";

		/** 提示信息的配置文件名 */
		public final static String CONFIG_NAME_CITY_INDEX_COMMENT = "cityLivingIndex";
		/** 城市上次更新日期 */
		public final static String CONFIG_KEY_CITY_INDEX_DATE = "_date";
		/**
		 * This value and its two neighbours are just an underscore and a word, unlike the full
		 * names used by most keys here.
		 */
		public final static String CONFIG_KEY_CITY_INDEX_COMMENT_VALUE = "_value";
		/** 记录详细个数 */
		public final static String CONFIG_KEY_CITY_INDEX_COMMENT_TOTAL = "_total";
		/** 天气预警城市的配置文件名 */
		public static final String CONFIG_NAME_CITY_WARN_ALERT = "cityWarnAlert";
		/** 首次启动客户端时间 */
		public final static String CONFIG_KEY_INSTALL_DATE = "install_date";

		/**
		 * This is a separate string from CONFIG_KEY_PUSH_ID ("push_id"), so the two never share a
		 * value.
		 */
		public final static String CONFIG_KEY_PUSH_USERID = "push_userid";

		public final static String CONFIG_NAME_KEY_PUSH_CHECK_DATE = "pushCheckDate";
		public final static String CONFIG_NAME_KEY_PUSH_TIME = "push_time";

		/***配置信息更新表..............................................................................................***/
		/** 【各种配置的检查频率】 */
		public final static String CONFIG_KEY_LOADING_CHECK = "loading_check_date";
		/**
		 * Each date key in this group pairs by topic with a max-version key below: loading, tips
		 * and e_comm.
		 */
		public final static String CONFIG_KEY_TIPS_CHECK = "tips_check_date";
		public final static String CONFIG_KEY_E_COMM_CHECK = "e_comm_check_date";

		/** 【各种配置的最高版本】 */
		public final static String CONFIG_KEY_LOADING_MAXVAR = "loading_check_maxver";
		/**
		 * Its value contains an extra "_ad" that the field name leaves out; the value is what
		 * counts.
		 */
		public final static String CONFIG_KEY_TIPS_AD_MAXVAR = "tips_ad_check_maxver";
		public final static String CONFIG_KEY_E_COMM_MAXVAR = "e_comm_check_maxver";

		/** 【loading的各种配置】 */
		public final static String CONFIG_KEY_LOADING_LOGO = "loading_logo";
		public final static String CONFIG_KEY_LOADING_TIMEOUT = "loadingtimeout";

		/** 【广告的各种配置】 */
		public final static String CONFIG_KEY_AD_VER = "soft_ad_ver";
		public final static String CONFIG_KEY_CAIPIAO_HINT_DATE = "caipiao_hint_date";

		/** 【界面各种配置】 */
		public final static String CONFIG_KEY_91SKIN_TAB = "91skin_tab"; //是否显示主题市场底栏图标

		/** 是否显示过滤广告 */
		public final static String CONFIG_KEY_FILTER_ENABLE = "filter_ad";
		public final static String CONFIG_KEY_GAMESOFT_STOP = "gamesoft_stop";
		public final static String CONFIG_KEY_CARD_REPORT = "card_report";
		/** 是否显示插屏广告 */
		public final static String CONFIG_KEY_INMOBI_ENABLE = "inmobi_enable";
		public final static String CONFIG_KEY_FAMILY_NOTIFY = "family_notify";
		public final static String CONFIG_KEY_JIEQI_NOTIFY = "jieqi_notify";
		/** 天气周状态栏通知总控制开关 */
		public final static String CONFIG_KEY_SHOW_NOTIFY_WEATHER = "show_notity_weather";
		public final static String CONFIG_KEY_NOTIFY_WEATHER_COLOR = "notify_weather_color";
		public final static String CONFIG_KEY_SHOW_LIVING_GUIDE = "show_living_guide";

		public final static String CONFIG_KEY_IS_NEW_VERSION = "is_newversion";


		/** 下载更新检查提示 **/
		public final static String CONFIG_KEY_DOWNLOAD = "web_download";
		/** 配置文件，是否需要上报通知栏配置 */
		public final static String CONFIG_KEY_NOTIFY_SWICH_POST = "notify_swich_post";
		/** 配置文件，上报最爱城市天气时的城市 */
		public final static String CONFIG_KEY_POST_FAMILYCIYT = "post_familycity";

		/**
		 * Most widget keys start their value with "widget_". The exceptions are import_widget_cfg
		 * here and add_widget_tips further down, so a search by prefix alone misses those two.
		 */
		public final static String CONFIG_KEY_WIDGET_CHECK = "widget_skin_check";
		public final static String CONFIG_KEY_WIDGET_NEW = "widget_skin_new";
		/** 显示wiget一体化开放的联系 */
		public final static String CONFIG_KEY_WIDGET_OPEN_ASSIST = "widget_open_assist";
		/** 开始第一次启动wiget */
		public final static String CONFIG_KEY_WIDGET_UNUSED_SOLUTION = "widget_unused_solution";
		/** 导入wiget配置 */
		public final static String CONFIG_KEY_IMPORT_WIDGET_CFG = "import_widget_cfg";

		/***配置信息更新表..............................................................................................***/

		/** 运势小百科 */
		//开启运势小百科
		public final static String CONFIG_KEY_FORTUNE_ENABLE = "fortune_enable";
		public final static String CONFIG_KEY_FORTUNE_TIPS_MONTH="fortune_tips_month";

		/** 信息流配置表key*/
		public final static String CONFIG_KEY_CURRENT_INIFORMATION_TYPE = "current_information_type";

		//sohu sdk异常crash的次数
		public static final String CONFIG_KEY_SOHU_SDK_CRASH_COUNT = "sohu_crash_count";
		//sohu sdk当前crash时间
		public static final String CONFIG_KEY_SOHU_SDK_CURRENT_CRASH_TIME = "sohu_current_crash_time";
		//sohu sdk是否发生crash
		public static final String CONFIG_KEY_SOHU_SDK_IS_CRASH = "sohu_sdk_is_crash";
		//天气后台预警规则
		public final static String CONFIG_KEY_WARNING_NOTIFY = "warning_notify";
		//通知栏天气提示
		public final static String CONFIG_KEY_WEATHER_NOTIFY = "weather_notify";
		//设置二级页面主题
		public final static String CONFIG_KEY_CITY_WEATHERPAGE_314 = "CITY_WEATHERPAGE_314";
		//缓存推荐列表
		public final static String CONFIG_KEY_RECOMMEND_JSON_STRING = "recommend_json_string";
		public final static String CONFIG_KEY_RECOMMEND_MAX_VERSION = "recommend_max_version";
		//上次分享时间
		public final static String CONFIG_KEY_LAST_SHARE_DATE = "last_share_date";
		/**
		 * Unlike most keys, this value repeats the field name in capitals, as the TIP_ and
		 * MONITOR_ID keys below also do.
		 */
		public final static String CONFIG_KEY_KNOWLADGE_LAST = "CONFIG_KEY_KNOWLADGE_LAST";
		//push_id，唯一标识设备
		public final static String CONFIG_KEY_PUSH_ID = "push_id";
		//push的时间id，用来判断是否需要重新发送时间戳
		public final static String CONFIG_KEY_PUSH_TIME_ID = "push_time_id";
		//push的tag版本
		public static final String CONFIG_KEY_PUSH_TAG_VERSION = "push_tag_version";
		//是否截获推送
		public final static String TIP_PERSONAL_ENABLE = "TIP_PERSONAL_ENABLE";
		public final static String TIP_PERSONAL_TIME = "TIP_PERSONAL_TIME";
		public final static String TIP_ALMANAC_ENABLE = "TIP_ALMANAC_ENABLE";
		public final static String TIP_ALMANAC_TIME = "TIP_ALMANAC_TIME";
		public final static String MONITOR_ID = "MONITOR_ID";
		// hl tool bar show info
		public static final String CONFIG_KEY_HL_TOOL_RIGHT_INFO = "hl_tool_right_info";
		public static final String CONFIG_KEY_MINE_RIGHT_INFO = "mine_right_info";
		// hl information data
		public final static String CONFIG_KEY_HL_CACHE_JSON = "hl_cache_json_v2";
		public final static String CONFIG_KEY_MINE_CACHE_JSON = "mine_cache_json";
		public final static String CONFIG_KEY_LIVE_CARD_SHOW = "liveCard_show";
		public final static String CONFIG_KEY_HL_GUIDE_3111 = "hl_guide_3111";
		public final static String CONFIG_KEY_HL_GUIDE_390 = "hl_guide_390";
		public static final String CONFIG_KEY_SHOW_HOME_WIDGET_TIPS = "show_home_widget_tips";
		public static final String CONFIG_KEY_RUN_COUNT = "run_count";
		public static final String CONFIG_KEY_SHOW_PANDA_RECOMMEND_TIPS = "show_panda_recommend_tips";
		//插件安装不在内置存储提示
		public static final String CONFIG_KEY_INSTALL_SDCARD_HINT = "install_sdcard_hint";
		public static final String CONFIG_KEY_FIRST_TO_PUSH = "first_to_push";
		//引导设置功能
		public static final String CONFIG_KEY_FIRST_TO_WEATHER = "first_to_weather";

		public static final String CONFIG_KEY_FIRST_TO_FIND = "first_to_find";
		//首页直播开关
		public final static String CONFIG_KEY_HL_INFO_SWITCH = "hl_info_switch";
		//首页直播点击上限
		public final static String CONFIG_KEY_LIVE_CLICK_COUNT = "config_key_live_click_count";
		//悬浮球相关
		public final static String CONFIG_KEY_HIDE_CIRCLE = "config_key_hide_circle";
		//分享运势按照月分来
		public final static String CONFIG_KEY_SHARE_FORTUNE_TIPS_MONTH = "share_fortune_tips_month";
		//接收桌面联盟投放产品的广播接收器disabled提示
		public final static String CONFIG_KEY_RECEIVER_DISABLED_HINT = "receiver_disabled_hint";
		/**
		 * Pairs with CONFIG_KEY_RECEIVER_DISABLED_HINT; its value only appends "_time".
		 */
		public final static String CONFIG_KEY_RECEIVER_DISABLED_HINT_TIME = "receiver_disabled_hint_time";

		//首次导入SOHU SDK文件的时间
		public final static String CONFIG_KEY_LAST_COMMIT_SOHU_FILE_TIME = "last_commit_time";

		//预警窗体内容所在配置名
		public final static String CONFIG_KEY_OFF_PICTURE_REASON_CONTENT = "config_key_off_picture_reason_content";
		public final static String CONFIG_KEY_OFF_PICTURE_REASON_TITLE = "config_key_off_picture_reason_title";

		public final static String CONFIG_KEY_TIP_SEX = "tip_sex";

		//今日黄历界面弹出广告
		public final static String CONFIG_KEY_POP_AD_COUNT = "config_key_pop_ad_count";

		/**
		 * This key and its neighbours share the config_key_pop_ad_ prefix, with suffixes count,
		 * url and show_info.
		 */
		public final static String CONFIG_KEY_POP_AD_URL = "config_key_pop_ad_url";

		public final static String CONFIG_KEY_POP_AD_SHOW_INFO = "config_key_pop_ad_show_info";

		public final static String CONFIG_KEY_LAST_SHOW_TIPS_DATE = "last_show_tips_date";
		public final static String CONFIG_KEY_LAST_SHOW_OTHER_TIPS_DATE = "last_show_other_tips_date";
		public final static String CONFIG_KEY_WIDGET_ADD_TIPS = "add_widget_tips";

		/**
		 * The field name ends in TIME but its value ends in count. The value is a separate string
		 * from show_red_dot_count on the next line.
		 */
		public final static String CONFIG_KEY_HAS_SHOWN_RED_DOT_TIME = "has_shown_red_dot_count";
		public final static String CONFIG_KEY_SHOW_RED_DOT_COUNT = "show_red_dot_count";
		public final static String CONFIG_KEY_IS_SHOW_FIND_RED_DOT = "is_show_find_red_dot";

		public final static String CONFIG_KEY_ZHU_SHEN_TIPS = "zhu_shen_tips";

		public final static String CONFIG_KEY_IS_LOADED_SOHU_SDK = "loaded_sohu_sdk";

		public final static String CONFIG_KEY_LY_TIPS_DATE = "ly_tips_date";
		public final static String CONFIG_KEY_LY_TIPS_AGAIN = "ly_tips_again";

		//节气的URL配置
		public final static String CONFIG_KEY_SOLAR_TERM_URL = "config_key_solar_term_url";

		/**
		 * Neither name follows the CONFIG_KEY_ pattern, but both hold plain key strings like the
		 * rest of ConfigSet.
		 */
		public final static String CONFIG_LOGIN = "config_login";
		public final static String CONFIG_NAME_KEY_IS_FIRST_WELCOMR = "is_first_welcome";
}
}

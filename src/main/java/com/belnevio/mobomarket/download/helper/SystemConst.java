/*
 * Holds the app's shared configuration as mutable static fields: service URLs, storage
 * directories, time units and size units. Class loading runs the initializers in textual order.
 * The static block calls initDirs with CalendarApp.appContext. When external storage is not
 * mounted, initDirs moves the calendar directories under the app's internal files directory, and
 * in either case it then creates the directories. Fields built from other fields, such as
 * softListUrl from marketUrl, are computed once at load time, so later reassignment of the source
 * field does not reach them.
 */
package com.belnevio.mobomarket.download.helper;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.util.FileHelp;

import java.io.File;

public class SystemConst {

	public static String marketUrl = "http://market.appstore.example";
	public static String bbxDataUrl = "http://bbxdata.appstore.example";
	public static String appUpdateUrl = "http://appupdate.appstore.example";
	public static String resSearchUrl = "http://ressearch.appstore.example";
	public static String suggestionUrl = "http://suggestion.appstore.example";
	public static String commentUrl = "http://comment.appstore.example";
	public static String recommendUrl = "http://recommend.appstore.example";
	public static String googlePlayDetailUrl = "https://play.google.com/store/apps/details?id=";
	public static String googlePlayUrl = "https://play.google.com/store/apps/";
	public static String bbx3Url = "http://bbx3.sj.portal.example/";
	/**
	 * baseUrl copies marketUrl's value at class load; reassigning marketUrl afterwards leaves
	 * baseUrl unchanged.
	 */
	public static String baseUrl = SystemConst.marketUrl;
	public static String bbxPandaUrl = "http://bbx.mobileapp.example";
	public static String sjUpdateUrl = "http://sjupdate.appstore.example";
	public static String resourceDataUrl = "http://feedback.sj.portal.example/GetResourceData.aspx?";
	public static String resourceDataExtendUrl = "http://feedback.sj.portal.example/GetResourceDataExtend.aspx?";
	public static String feedBackListUrl = "http://feedback.sj.portal.example/FeedBackList.aspx?";
	public static String miniPointsUrl = "http://m.10086.cn/mini/1901300/7041/0026181";
	public static String buyUrl = "http://android.buy.portal.example";
	public static String sjStaticUrl = "http://sjstatic.sj.portal.example";

	public static String softListUrl = SystemConst.marketUrl + "/soft/phone/list.aspx";
	public static String sysUrl = SystemConst.marketUrl + "/Sys.ashx?act=266";

	public static String helpUrl = "bcs.cdn.example/rbpiczy/client_cache/bbxv3/help/android_newV5.html";
	public static String jijinFaqUrl = "http://jijin.portal.example/faq/sj/jjsm/";
	public static String jijinHysmUrl = "http://jijin.portal.example/faq/sj/hysm/";
	public static String medalHelpUrl = "bcs.cdn.example/rbpiczy/client_cache/bbxv3/help/android_medalV5.html";
	public static String userPointListUrl = "http://accpoint.portal.example/GiftMall/page/Assistant/UserPointList.aspx";
	public static String userAgreementUrl = "http://bcs.cdn.example/rbpiczy/client_cache/bbxv3/help/UserAgreement.html";
	public static String privacyPolicyUrl = "http://bcs.cdn.example/rbpiczy/client_cache/bbxv3/help/PrivacyPolicy.html";
	public static String disclaimerUrl = "http://bcs.cdn.example/rbpiczy/client_cache/bbxv3/help/disclaimer.html";
	public static String taobaoUrl = SystemConst.marketUrl + "/3rd/taobao.aspx";
	

	public static String medalUrl = "http://medal.sj.portal.example";
	public static String medalServiceKey = "MEDAL_SERVICE_KEY_PLACEHOLDER";
	
	public static final String uninstallReportUrl = SystemConst.marketUrl + "/Page/UninstallReport/";

	public static String helpPageUrl = SystemConst.marketUrl + "/Help/moandroid_3_0_7_en.html";
	public static boolean authEnabled = false;
	/**
	 * authParam is evaluated once from authEnabled at class load, so with authEnabled false it is
	 * the empty string, and setting authEnabled later does not change it.
	 */
	public static String authParam = authEnabled ? "&isAuth=1" : "";

	public static String contactNumber = "000000000000";

	// Dir configuration

	public static String mobomarketDir = Environment.getExternalStorageDirectory() + "/mobomarket";
	
	/**
	 * These are the external storage defaults; initDirs overwrites most of them when external
	 * storage is not mounted.
	 */
	public static String calendarDir = Environment.getExternalStorageDirectory() + "/.91Calendar";

	public static String jsonDir = calendarDir + "/json/";

	public static String imageDir = calendarDir + "/image/";

	public static String hotkeyDir = calendarDir + "/hotkey/";

	public static String cacheHttpDir = calendarDir + "/cachehttp/";

	public static String tempDir = calendarDir + "/temp/";

	public static String userImageDir = calendarDir + "/image/user/";

	public static String tempImageDir = calendarDir + "/image/temp/";

	public static String ringTempDir = calendarDir + "/ring_temp/";

	public static String demoDir = calendarDir + "/demo/";

	public static String giftDir = calendarDir + "/gift/";

	public static String activityDir = calendarDir + "/activity/";

	public static String pluginDir = calendarDir + "/plugin/";

	/**
	 * The three plugin paths stay empty unless initDirs takes its internal storage branch.
	 */
	public static String pluginRootDir = "";

	public static String pluginLibDir = "";

	public static String pluginDexDir = "";

	public static String adDir = calendarDir + "/ad/";

	public static String appsDir = calendarDir + "/apps/";

	static {
		// This block must stay after the directory fields. Static initializers run in order, so if
		// it ran earlier, the field initializers would overwrite what initDirs assigned. With
		// external storage unmounted, CalendarApp.appContext must already be set, or getFilesDir
		// throws and class loading fails.
		initDirs(CalendarApp.appContext);
	}

	public static long millisPerSecond = 1000;

	public static long millisPerMinute = millisPerSecond * 60;

	public static long millisPerHour = millisPerMinute * 60;

	public static long millisPerDay = millisPerHour * 24;

	public static long millisPerWeek = millisPerDay * 7;

	public static long millisPerHalfDay = millisPerHour * 12;

	public static long millisPerMonth = millisPerDay * 30;

	/**
	 * A month is taken as 30 days and a year as 12 such months, so millisPerYear is 86,400,000 ×
	 * 30 × 12 = 31,104,000,000, which is 360 days; long arithmetic keeps this from overflowing.
	 */
	public static long millisPerYear = millisPerMonth * 12;
	
	public static long kiloUnit = 1000;
	/**
	 * Units are decimal: megaUnit is 1,000 × 1,000 = 1,000,000, not 1,048,576.
	 */
	public static long megaUnit = kiloUnit * kiloUnit;
	
	/**
	 * 专题
	 */
	public static final String specialUrl = marketUrl + "/soft/Res/special.html";
	public static final String specialGameUrl = marketUrl + "/soft/Res/special_game.html";
	
	public static String statUrl = "http://bbxdata.sj.portal.example/stat.ashx";

	public static String testFeedbackUrl = "http://test.feedback.toolsite.example/";

	public static String feedbackUrl = "http://feedback.toolsite.example/";
	/**
	 * 反馈信息提交的URL
	 */
	public static String feedbackSubmitUrl = feedbackUrl + "feedback/index.php?m=admin&c=import&a=submitFeedback";

	/**
	 * Checks the external storage state on every call. When storage is not mounted, it points
	 * FileHelp.rootPath and the directory fields at the internal files directory. In both cases it
	 * then tries to create each directory.
	 */
	public static void initDirs(Context context) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			FileHelp.rootPath = context.getFilesDir().getAbsolutePath();
			SystemConst.calendarDir = context.getFilesDir().getAbsolutePath() + "/.91Calendar";
			SystemConst.jsonDir = SystemConst.calendarDir + "/json/";
			SystemConst.imageDir = SystemConst.calendarDir + "/image/";
			SystemConst.hotkeyDir = SystemConst.calendarDir + "/hotkey/";
			SystemConst.cacheHttpDir = SystemConst.calendarDir + "/cachehttp/";
			SystemConst.tempDir = SystemConst.calendarDir + "/temp/";
			SystemConst.userImageDir = SystemConst.calendarDir + "/image/user/";
			SystemConst.tempImageDir = SystemConst.calendarDir + "/image/temp/";
			SystemConst.ringTempDir = SystemConst.calendarDir + "/ring_temp/";
			SystemConst.demoDir = SystemConst.calendarDir + "/demo/";
			SystemConst.adDir = SystemConst.calendarDir + "/ad/";
			SystemConst.appsDir = SystemConst.calendarDir + "/apps/";
			SystemConst.pluginRootDir = SystemConst.calendarDir + "/plugin/";

			// pluginLibDir and pluginDexDir derive from pluginRootDir, so they must be assigned
			// after it.
			SystemConst.pluginLibDir = SystemConst.pluginRootDir + "lib/";
			SystemConst.pluginDexDir = SystemConst.pluginRootDir + "dex/";
		}

		// 创建所有的文件夹
		createDir(jsonDir);
		createDir(imageDir);
		createDir(hotkeyDir);
		createDir(cacheHttpDir);
		createDir(tempDir);
		createDir(userImageDir);
		createDir(tempImageDir);
		createDir(ringTempDir);
		createDir(pluginDir);
		createDir(adDir);
		createDir(demoDir);
		createDir(pluginLibDir);
		createDir(pluginDexDir);
	}

	/**
	 * The result of mkdirs is ignored and exceptions are only printed, so a directory that cannot
	 * be created gives the caller no signal.
	 */
	private static void createDir(final String dirPath) {
		try {
			File file = new File(dirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Captures bbxDataUrl's value at class load; being final, it keeps that value even if
	 * bbxDataUrl is reassigned.
	 */
	public static final String bbxDataDefaultUrl = bbxDataUrl;
}

/*
 * Holds the app's global settings as mutable static fields: service base URLs, help and policy
 * page addresses, local storage directories and millisecond time constants. Fields are set in
 * declaration order when the class is first loaded, so any URL or path built from another field
 * keeps that field's value from that moment and does not follow later reassignment. The static
 * block near the end then calls initDirectories. That call moves the storage directories to
 * internal app storage when external storage is not mounted, and creates them on disk.
 */
package com.belnevio.mobomarket.download.common;

import android.content.Context;
import android.os.Environment;

import com.ralrazo.UI.CalendarApp;
import com.nd.calendar.util.StorageUtil;

import java.io.File;

public class AppConfig2 {

	/**
	 * Base address for the market service. softListUrl, sysUrl, taobaoUrl, uninstallReportUrl,
	 * helpUrl, marketRootUrl and both special page URLs are built from it at class load.
	 */
	public static String marketUrl = "http://market.store.example";
	public static String bbxDataUrl = "http://data.store.example";
	public static String appUpdateUrl = "http://update.store.example";
	public static String resSearchUrl = "http://search.store.example";
	public static String suggestionUrl = "http://suggest.store.example";
	public static String commentUrl = "http://comment.store.example";
	public static String recommendUrl = "http://recommend.store.example";
	public static String playStoreDetailUrl = "https://play.google.com/store/apps/details?id=";
	public static String playStoreUrl = "https://play.google.com/store/apps/";

	public static String bbx3Url = "http://api3.assistant.example/";
	/**
	 * Copies marketUrl's value at class load, so reassigning marketUrl afterwards leaves this
	 * unchanged.
	 */
	public static String marketRootUrl = marketUrl;
	public static String pandaBbxUrl   = "http://api.mirror.example";
	public static String sjUpdateUrl   ="http://phoneupdate.store.example";
	public static String feedbackResourceUrl        =   "http://feedback.assistant.example/GetResourceData.aspx?";
	public static String feedbackResourceExtendUrl  =   "http://feedback.assistant.example/GetResourceDataExtend.aspx?";
	public static String feedbackListUrl  =   "http://feedback.assistant.example/FeedBackList.aspx?";
	public static String mobileBillingUrl =   "http://m.10086.cn/mini/1901300/7041/0026181";
	public static String buyUrl = "http://buy.assistant.example";
	public static String staticUrl = "http://static.assistant.example";

	/*
	 * 列表数据地址
	 */
	public static String softListUrl = marketUrl + "/soft/phone/list.aspx";
	public static String sysUrl = marketUrl + "/Sys.ashx?act=266";
	
	public static String helpPageV5Url = "cdn.assistant.example/help/android_newV5.html";
	
	public static String jijinFaqSjUrl = "http://fund.assistant.example/faq/jjsm/";
	public static String jijinFaqHysmUrl = "http://fund.assistant.example/faq/hysm/";

	public static String medalHelpUrl = "cdn.assistant.example/help/android_medalV5.html";
	
	public static String userPointListUrl = "http://points.assistant.example/GiftMall/page/Assistant/UserPointList.aspx";
	public static String userAgreementUrl = "http://cdn.assistant.example/help/UserAgreement.html";
	public static String privacyPolicyUrl = "http://cdn.assistant.example/help/PrivacyPolicy.html";	
	public static String disclaimerUrl = "http://cdn.assistant.example/help/disclaimer.html";
	
	public static String taobaoUrl = marketUrl + "/3rd/taobao.aspx";
	
	//勋章信息地址
	public static String medalUrl = "http://medal.assistant.example";
	//勋章服务器通信密钥
	public static String medalServiceKey = "YOUR_MEDAL_SERVICE_KEY";

	/**
	 * 应用卸载上报地址
	 */
	public static final String uninstallReportUrl = marketUrl + "/Page/UninstallReport/";

	/**
	 * 获取帮助地址
	 */
	public static String helpUrl = marketUrl + "/Help/moandroid_3_0_7_en.html";

    // 认证过的版本
    public static boolean authEnabled = false;

    /**
     * Set to the isAuth query fragment by the block below only when authEnabled is true at class
     * load. The block runs once, so changing authEnabled later does not update this.
     */
    public static String authQuery = "";
    static {
        if (authEnabled) {
            authQuery = "&isAuth=1";
        }
    }

    // hotline number
    public static String hotlineNumber = "010000000000";
    
	/**
	 * mobomarket根目录
	 */
	public static String mobomarketDir = Environment
			.getExternalStorageDirectory() + "/mobomarket";

	/**
	 * 日历根目录
	 */
	public static String calendarDir = Environment
			.getExternalStorageDirectory() + "/.91Calendar";
	/**
	 * json文件夹
	 */
	public static String jsonDir = calendarDir + "/json/";

	/**
	 * 图片文件夹
	 */
	public static String imageDir = calendarDir + "/image/";
	
	/**
	 * 热键文件路径
	 */
	public static String hotkeyDir = calendarDir + "/hotkey/";
	
	/**
	 * Like the other directory paths here, this is recomputed by initDirectories when external
	 * storage is not mounted.
	 */
	public static String cacheHttpDir = calendarDir+"/cachehttp/";

	/**
	 * 临时目录
	 */
	public static String tempDir = calendarDir + "/temp/";

	/**
	 * 用户照片存放目录
	 */
	public static String userImageDir = calendarDir + "/image/user/";

	/**
	 * 临时图片存放目录
	 */
	public static String tempImageDir = calendarDir + "/image/temp/";

	/**
	 * 临时铃声存放目录
	 */
	public static String ringTempDir = calendarDir + "/ring_temp/";
    
	/**
	 * demo目录
	 */
	public static String demoDir = calendarDir + "/demo/";
    
	/**
	 * 礼物目录
	 */
	public static String giftDir = calendarDir + "/gift/";
	
	/**
	 * 活动目录
	 */
	public static String activityDir = calendarDir + "/activity/";
	
	/**
	 * 插件目录
	 */
	public static String pluginDir = calendarDir + "/plugin/";
	
	/**
	 * 插件根目录，仅在外部存储不可用时设置
	 */
	public static String pluginRootDir = "";
	
	/**
	 * 插件库的目录
	 */
	public static String libDir = ""; 
	
	/**
	 * 插件脚本目录
	 */
	public static String dexDir = "";
	
	/**
	 * 广告目录
	 */
	public static String adDir = calendarDir + "/ad/";
    
	/**
	 * 加载的apk目录
	 */
	public static String appsDir = calendarDir + "/apps/";
	
	// 表示1秒的时间，以毫秒为单位
	public static long oneSecond = 1000;
	// 表示1分钟的时间，以毫秒为单位
	public static long oneMinute = oneSecond * 60;
	// 表示1小时的时间，以毫秒为单位
	public static long oneHour = oneMinute * 60;
	// 表示1天的时间，以毫秒为单位
	public static long oneDay = oneHour * 24;
	// 表示1周的时间，以毫秒为单位
	public static long oneWeek = oneDay * 7;
	// 表示半天的时间，以毫秒为单位
	public static long halfDay = oneHour * 12;
	// 表示1月的时间，以毫秒为单位
	public static long oneMonth = oneDay * 30;
	// 表示1年的时间，以毫秒为单位
	public static long oneYear = oneMonth * 12;
	// 表示一千的数目
	public static long oneThousand = 1000;
	// 表示一百万的数目
	public static long oneMillion = oneThousand * oneThousand;
	
	static{
	  	// Runs once at class load, after every field above has been initialised.
	  	// CalendarApp.appContext must already be set when external storage is not mounted, because
	  	// initDirectories then calls getFilesDir on it.
	  	initDirectories(CalendarApp.appContext);
	}
	
	/**
	 * Without mounted external storage, rebases calendarDir under the app's internal files
	 * directory and rebuilds each derived path from it. It also fills pluginRootDir, libDir and
	 * dexDir, which otherwise keep their initial values; mobomarketDir is not rebased. For
	 * example, with internal files at /data/data/pkg/files, jsonDir becomes
	 * /data/data/pkg/files/.91Calendar/json/. The directories created afterwards leave out
	 * giftDir, activityDir and appsDir.
	 */
	public static void initDirectories(Context context){
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// Points StorageUtil.rootDir at the same internal files directory that serves as the
			// fallback root below.
			StorageUtil.rootDir = context.getFilesDir().getAbsolutePath();
			
			calendarDir = context.getFilesDir().getAbsolutePath()+ "/.91Calendar";
			jsonDir = calendarDir + "/json/";
			imageDir = calendarDir + "/image/";
			hotkeyDir = calendarDir + "/hotkey/";
			cacheHttpDir = calendarDir+"/cachehttp/";
			tempDir = calendarDir + "/temp/";
			userImageDir = calendarDir + "/image/user/";
			tempImageDir = calendarDir + "/image/temp/";
			ringTempDir = calendarDir + "/ring_temp/";
			demoDir = calendarDir + "/demo/";
			adDir = calendarDir + "/ad/";
			appsDir = calendarDir + "/apps/";
			giftDir = calendarDir + "/gift/";
			activityDir = calendarDir + "/activity/";
			pluginDir = calendarDir + "/plugin/";
			pluginRootDir = calendarDir + "/plugin/";
			libDir = pluginRootDir + "lib/";
			dexDir = pluginRootDir + "dex/";
		}
		// Creation runs in both cases, so the directories are made wherever they now point.
		ensureDirectory(jsonDir);
		ensureDirectory(imageDir);
		ensureDirectory(hotkeyDir);
		ensureDirectory(cacheHttpDir);
		ensureDirectory(tempDir);
		ensureDirectory(userImageDir);
		ensureDirectory(tempImageDir);
		ensureDirectory(ringTempDir);
		ensureDirectory(pluginDir);
		ensureDirectory(adDir);
		ensureDirectory(demoDir);
		ensureDirectory(libDir);
		ensureDirectory(dexDir);  
	}
	
    /**
     * mkdirs also creates missing parents, and its boolean result is ignored. Any exception is
     * printed and swallowed, so one failing path does not stop the remaining calls.
     */
    private static void ensureDirectory(String dir){
      try{
        File file = new File(dir);
        if(!file.exists()){
          file.mkdirs();
        }
      }catch(Exception exp){
        exp.printStackTrace();
      }
    }

	
	/**
	 * Final and built from marketUrl at class load; later changes to marketUrl do not reach it.
	 */
	public static final String specialPageUrl = (marketUrl + "/soft/Res/special.html");
	public static final String specialGamePageUrl = (marketUrl + "/soft/Res/special_game.html");

	public static String statUrl = "http://data.assistant.example/stat.ashx";
	public static String testFeedbackUrl = "http://test.feedback.support.example/";
	public static String feedbackBaseUrl = "http://feedback.support.example/";
	/**
	 * Concatenated from feedbackBaseUrl at class load; reassigning feedbackBaseUrl later does not
	 * update it.
	 */
	public static String feedbackSubmitUrl = feedbackBaseUrl + "feedback/index.php?m=admin&c=import&a=submitFeedback";


	/**
	 * Keeps bbxDataUrl's value from class load, so it still holds the initial address after
	 * bbxDataUrl is reassigned.
	 */
	public static final String defaultBbxDataUrl = bbxDataUrl;
}

/*
 * Turns a parsed jump action into the Intent that opens the matching screen, building on JumpBase.
 * buildIntent first lets the base class build an intent. If it does, codes 264 and 266 only add a
 * web-view controller class to it. Otherwise a switch on action.cAct builds the intent from the
 * action's UrlParse and its full URL. Code 609 depends on onActionResult, the only place here that
 * fills action.sohuLink, and case 609 needs that link to open anything. Several branches also
 * write config or static state, so building an intent has side effects.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ufosdk.UfoSDK;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.Control.JumpBase;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.LoginSdk;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.UIWarningAty;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.huangli.HliToolsActivity;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UI.huangli.UIHLiYiJiAty;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.information.InformationListActivity;
import com.ralrazo.UI.information.SohuDetailInfoActivity;
import com.ralrazo.UI.news.NewsListActivity;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.UI.news.manager.SohuNewsLoader;
import com.ralrazo.UI.sign.SigninActivity;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UI.tools.UIWeddingDayMoreInfoAty;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.model.almanac.fortune.constellation.ConstellationWebViewExtendController;
import com.ralrazo.model.almanac.fortune.zodiac.ZodiacWebViewExtendController;
import com.ralrazo.scenelib.activity.SceneHotActivity;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.TopicHistoryActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.activity.web.LetuWebViewActivity;
import com.ralrazo.scenelib.model.IntentUtils;
import com.ralrazo.scenelib.model.SceneInfo;
import com.jalveDex.CUIIntentFactory;
import com.dalneno.health.HealthHelp;
import com.jd.ads.commons.RSACoder;
import com.jdwx.sdk.ApiManager;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.common.UrlCoder;
import com.nd.calendar.communication.http.UrlParse;
import com.nd.calendar.util.CalendarInfo;

import java.util.Date;

public class CUIJumpAppInner extends JumpBase {

	/**
	 * Static, so it is shared by every instance. It makes registerAndSend register the ApiManager
	 * SDK only on its first successful pass.
	 */
	static private Boolean sdkRegistered = false;

	@Override
	public String getActionUrl(Context context, JumpUrlControl.Action action) {
		// Code 20 uses its raw url unchanged instead of the base class's URL. buildIntent's case
		// 20 later sends this URL through registerAndSend.
		if (action != null && action.cAct == 20) {
			return action.url;
		}
		return super.getActionUrl(context, action);
	}

	@Override
	public void onActionResult(JumpUrlControl.Action action, String url) {
		// The base class handles the result first; only code 609 gets extra work here.
		super.onActionResult(action, url);
		switch (action.cAct) {
		case 609:
			action.sohuLink = stripCact609(url);
			break;
		}
	}

	@Override
	public boolean needsEventParams(int cAct) {
		// Codes 264 and 266 need event parameters on top of whatever the base class asks for. They
		// are also the two codes whose intents buildIntent decorates.
		switch (cAct) {
		case 264:
		case 266:
			return true;
		default:
			return super.needsEventParams(cAct);
		}
	}

	@Override
	public Intent buildIntent(Context context, JumpUrlControl.Action action) {
		Intent intent = super.buildIntent(context, action);
		// An intent from the base class is kept as it is, apart from the controller class for 264
		// and 266. The switch below runs only when the base class returned null.
		if (intent != null) {
			if (action.cAct == 264) {
				putZodiacController(intent);
			} else if (action.cAct == 266) {
				putConstellationController(intent);
			}
		} else {
			UrlParse urlParse = action.getUrlParse();
			int cAct = action.cAct;
			String sCity;
			String sDate;
			if (cAct == -1) {
				intent = null;
			} else {
				// url is the whole action URL, which most targets get as an extra, while urlParse
				// supplies single query values.
				String url = action.getUrl(context);
				switch (cAct) {
				case 3:
				case 26:
					intent = AirQualityDetailActivity.createIntentForCity(context,
							urlParse.getString("situs"));
					break;
				case 6:
					intent = new Intent(context, UIWarningAty.class);
					intent.putExtra("situs", urlParse.getString("situs"));
					break;
				case 7:
					// With a city code, the main screen is sent the notify-city action and the
					// code is saved under notify_cityCode. Without one, the weather home is set to
					// city index 0 and the app starts from its launch intent.
					sCity = urlParse.getString("city");
					if (!TextUtils.isEmpty(sCity)) {
						intent = new Intent(context, UIMainActivity.class);
						intent.setAction("show_notify_city#11");
						intent.putExtra("URL", url);
						ConfigHelper helper = ConfigHelper.getInstance(context);
						helper.putString("notify_cityCode", sCity);
						helper.commit();
					} else {
						UIWeatherHomeAty.setPendingCityIndex(0);
						intent = CalendarApp.getLaunchIntent(context);
						intent.setAction("show_first_city#11");
						intent.putExtra("URL", url);
					}
					break;
				case 11:
					intent = createFaqIntent(context);
					break;
				case 20:
					// Code 20 only sends the URL and opens no screen, so the intent stays null.
					registerAndSend(url, context);
					break;
				case 27:
					intent = new Intent(context, LetuWebViewActivity.class);
					intent.putExtra(JumpUrlControl.EXTRA_WEB_URL, url);
					// Starting an activity from a non-Activity context needs
					// FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
					if ((context instanceof Activity) == false)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 28:
					intent = new Intent(context, UIPersonalInfoAty.class);
					if ((context instanceof Activity) == false)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 29:
					intent = new Intent(context, TopicHistoryActivity.class);
					if ((context instanceof Activity) == false)
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					break;
				case 201:
					// getMainIntent reuses UIMainActivity when it is running. The action string
					// names what it should show, and the URL travels along with it.
					intent = getMainIntent(context);
					intent.setAction("show_huli");
					intent.putExtra("URL", url);
					break;
				case 211:
					intent = createCalendarHuLiIntent(context, urlParse);
					break;
				case 212:
					intent = createHuangLiYiJiIntent(context, urlParse);
					break;
				case 213:
					intent = createHliToolsIntent(context, urlParse);
					break;
				case 231:
					sDate = urlParse.getString("date");
					// Without a date parameter the detail opens for today; a given date is parsed
					// with the yyyy-MM-dd pattern.
					intent = CUIIntentFactory.createLunarHourDetailIntent(context, sDate == null
							? CalendarInfo.getToday() : new DateInfo(sDate, "yyyy-MM-dd"));
					break;
				case 232:
					// Code 232 builds the same intent as code 211.
					intent = createCalendarHuLiIntent(context, urlParse);
					break;
				case 233:
					intent = new Intent(context, UIWeddingDayMoreInfoAty.class);
					break;
				case 234:
					intent = UIWealthyDirectionAty.createIntent(context,
							urlParse.getString("date"));
					break;
				case 235:
					intent = new Intent(context, UIHolidayQueryAty.class);
					break;
				case 236:
					intent = new Intent(context, UIGregorianLunarSwitchAty.class);
					break;
				case 237:
					intent = new Intent(context, SigninActivity.class);
					break;
				case 270:
				case 271:
					intent = HealthHelp.createIntent(context, url);
					break;
				case 301:
					intent = getMainIntent(context);
					intent.setAction("show_scene_camera");
					intent.putExtra("URL", url);
					break;
				case 311:
					intent = new Intent(context, SceneHotActivity.class);
					break;
				case 312:
					intent = new Intent(context,
							SceneTopicActivity.class);
					intent.putExtra("ActionUrl", url);
					intent.putExtra("PARAM_SHOW_HISTORY", true);
					break;
				case 321:
					intent = createSceneDetailIntent(context, urlParse);
					break;
				case 401:
					intent = getMainIntent(context);
					intent.setAction("show_calendar");
					intent.putExtra("URL", url);
					break;
				case 410:
					intent = new Intent(context, UIHLiExplainAty.class);
					break;
				case 501:
					intent = getMainIntent(context);
					intent.setAction("show_more");
					intent.putExtra("URL", url);
					break;
				case 502:
				case 510:
				case 511:
				case 512:
				case 521:
					// These codes are accepted but build nothing, so they return null.
					break;
				case 601:
					// Code 601 passes urlParse's string form, while 602 passes the raw url.
					intent = NewsListActivity.createIntent(context,
							urlParse.toString());
					break;
				case 602:
					intent = NewsListActivity.createIntent(context, url);
					break;
				case 603:
					intent = new Intent(context, InformationListActivity.class);
					intent.putExtra("infoAct", url);
					break;
				case 609:
					// The detail page opens only when onActionResult has stored a link, the
					// feature is enabled, the loader has started and the channel plugin is
					// initialised. Otherwise the result is null.
					if (!TextUtils.isEmpty(action.sohuLink)
							&& SohuInformationManager.isSohuEnabled(context) &&
							SohuNewsLoader.getInstance().getLoadStarted() &&
							SohuNewsLoader.isChannelPluginInited(context)) {
						intent = new Intent(context, SohuDetailInfoActivity.class);
						intent.putExtra("sohu_link", action.sohuLink);
					} else {
						intent = null;
						Log.e("xxx", "push empty 4");
					}
					break;
				case 801:
					intent = getMainIntent(context);
					intent.setAction("show_circle");
					intent.putExtra("URL", url);
					break;
				default:
					// Any other code repeats case 7's city handling, except that without a city
					// the URL extra is urlParse's string form. The code is also recorded on the
					// intent through JumpUrlControl.putAct.
					sCity = urlParse.getString("city");
					if (!TextUtils.isEmpty(sCity)) {
						intent = new Intent(context, UIMainActivity.class);
						intent.setAction("show_notify_city#11");
						intent.putExtra("URL", url);
						ConfigHelper helper = ConfigHelper.getInstance(context);
						helper.putString("notify_cityCode", sCity);
						helper.commit();
					} else {
						UIWeatherHomeAty.setPendingCityIndex(0);
						intent = CalendarApp.getLaunchIntent(context);
						intent.setAction("show_first_city#11");
						intent.putExtra("URL", urlParse.toString());
					}
					intent.putExtra("", true);
					JumpUrlControl.putAct(intent, cAct);
					break;
				}
			}
		}
		return intent;
	}

	/**
	 * Cuts the URL at the first "&cact=609", or failing that at "?cact=609", matched
	 * case-insensitively. Any later parameters are dropped with it, and a URL with neither is
	 * returned unchanged.
	 */
	private static String stripCact609(String url) {
		// 去除CACT+609的参数
		int pos = url.toLowerCase().indexOf("&cact=609");
		if (pos == -1) {
			pos = url.toLowerCase().indexOf("?cact=609");
		}
		if (pos != -1) {
			url = url.substring(0, pos);
		}
		return url;
	}

	/**
	 * Stores the controller Class object itself as a Serializable extra, under the same key that
	 * putConstellationController uses.
	 */
	private void putZodiacController(Intent intent) {
		if (intent != null) {
			intent.putExtra("WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY",
					ZodiacWebViewExtendController.class);
		}
	}

	private void putConstellationController(Intent intent) {
		intent.putExtra("WEBVIEW_EXTEND_CONTROLLER_CLASS_KEY",
				ConstellationWebViewExtendController.class);
	}

	/*
	 *用户反馈
	 */
	public static Intent createFaqIntent(Context context) {
		// A signed-in user is named to UfoSDK by session id and uid. Otherwise the name is empty
		// and the user id is SystemVal.deviceSalt.
		if (LoginSdk.isLoggedIn()) {
			UfoSDK.setUserName(LoginSdk.getSessionId());
			UfoSDK.setUserId("" + LoginSdk.getCurrentUid());

		} else {
			UfoSDK.setUserName("");
			UfoSDK.setUserId(SystemVal.deviceSalt);
		}
        UfoSDK.setTitleBarColor(context.getResources().getColor(R.color.weather_home_title));
        UfoSDK.setTitleTextColor(context.getResources().getColor(R.color.title_txt_color));
        UfoSDK.setRightBtnTextColor(context.getResources().getColor(R.color.title_txt_color));
		UfoSDK.setFaceBottomEntrance(0);
		Intent intent = UfoSDK.getStartFaqIntent(context, 0, 0);
		// Building the feedback intent also clears the has_new_answer flag in config.
		ConfigHelper helper = ConfigHelper.getInstance(context);
		helper.putBoolean("has_new_answer", false);
		helper.commit();
		return intent;
	}

	private static Intent getMainIntent(Context context) {
		// UIMainActivity.isRun is a static flag; when it is false, the app's launch intent is used
		// instead.
		return UIMainActivity.isRun ? new Intent(context,
				UIMainActivity.class) : CalendarApp.getLaunchIntent(context);
	}

	private static Intent createCalendarHuLiIntent(Context context,
			UrlParse urlParse) {

		// The date defaults to now and is replaced by the date parameter (yyyy-MM-dd). tag
		// defaults to 1, which gives hlType 1, and any other tag gives 2; for example tag=3 gives
		// hlType 2.
		Intent intent = new Intent(context, UICalendarHuLiAllAty.class);
		DateInfo dateInfo = new DateInfo(new Date());
		String sdate = urlParse.getString("date");
		int tag = urlParse.getInt("tag", 1);
		int istraditional = 1;
		if (sdate != null)
			dateInfo = new DateInfo(sdate, "yyyy-MM-dd");
		if (tag != 1)
			istraditional = 2;
		intent.putExtra("dateInfo", dateInfo);
		intent.putExtra("hlType", istraditional);
		return intent;
	}

	private static Intent createHuangLiYiJiIntent(Context context,
			UrlParse urlParse) {
		// Without a title key no intent is built, so the jump opens nothing.
		if (urlParse.hasKey("title") == false)
			return null;

		DateInfo dateInfo = new DateInfo(new Date());
		String sdate = urlParse.getString("date");
		int tag = urlParse.getInt("tag", 1);
		String title = urlParse.getString("title");
		// The title is URL-decoded before it is stored in the HuangLiInfo.
		if (title != null)
			title = UrlCoder.decode(title);
		int istraditional = 1;
		if (sdate != null)
			dateInfo = new DateInfo(sdate, "yyyy-MM-dd");
		if (tag != 1)
			istraditional = 2;
		HuangLiInfo hbean = new HuangLiInfo();
		if (title != null) {
			hbean.setTitle(title);
		}
		hbean.setHuangliType(istraditional);
		Intent intent = new Intent(context, UIHLiYiJiAty.class);
		Bundle bundle = new Bundle();
		// The bundle's hlType is fixed at 0, while the type derived from tag travels inside the
		// HuangLiInfo.
		bundle.putInt("hlType", 0);
		bundle.putSerializable("hlDate", dateInfo);
		bundle.putSerializable("data", hbean);
		intent.putExtras(bundle);
		return intent;
	}

	private static Intent createHliToolsIntent(Context context,
			UrlParse urlParse) {
		// urlParse is not read; the tools screen opens the same way for every URL.
		return new Intent(context, HliToolsActivity.class);
	}

	public static void registerAndSend(String url, Context context) {
		// This device line, carrying SystemVal.macAddress, is RSA-encrypted with the embedded
		// public key and appended to the URL before sending.
		String deviceInfo = "device_type:8\ndevice_id:\"" + SystemVal.macAddress
				+ "\"";
		// Any exception from registering, encrypting or sending is printed and swallowed. If
		// registration throws, the flag stays false and the next call tries again.
		try {
			// 只在首次调用时注册SDK
			synchronized (sdkRegistered) {
				if (!sdkRegistered) {
					ApiManager.a().a(context, "YOUR_WX_APP_ID",
							"YOUR_APP_KEY", true);
					sdkRegistered = true;
				}
			}
			url += RSACoder
					.a(deviceInfo,
							"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp9YXFxmU43Uo3rij9Y84VriXt\r"
									+ "CAvpjbFxx56V2mw674cIC6vrbWT0qCT1uETtvlLQND+5cSWSOPnfGuXM8Z+cIH0A\r"
									+ "zKphZZoQ/YtzwGrDBebZzW/N+uPZ3ZWKs+rbBdjUOBi6btblPugjUHp5iRXicK+9\r"
									+ "t9C+kbYOhUjzxMW5qwIDAQAB\r");

			ApiManager.a().a(context, url);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static Intent createSceneDetailIntent(Context context,
			UrlParse urlParse) {
		Intent intent = null;
		String sceneid = urlParse.getString("id");
		String uid = urlParse.getString("creator_id");
		String picid = urlParse.getString("photo_id");
		// id, creator_id and photo_id must all be present, or the result is null. creator_id must
		// be a decimal integer, or Integer.valueOf throws NumberFormatException.
		if (sceneid != null && uid != null && picid != null) {
			int iuid = Integer.valueOf(uid);
			SceneInfo si = new SceneInfo();
			si.creator = iuid;
			// The scene is given one photo, and photo_id becomes its cover.
			si.photos = 1;
			si.id = sceneid;
			si.cover = picid;
			si.from_net = SceneInfo.FROM_NET;
			intent = new Intent(context, SceneDetailNewAty.class);
			IntentUtils.putExtra(intent, si);
		}
		return intent;
	}
}

/*
 * Turns calendar and weather data into share text and view captures, then hands them to a share
 * popup or to the system chooser. Callers get the singleton from getInstance, which rebinds the
 * shared context on every call. The text builders read weather, wind, PM and lunar data through
 * WidgetDataManager, ConfigHelper and LunarCalendar. Views become bitmaps either through
 * WidgetDataManager.captureView or by drawing onto an RGB_565 canvas, and the result reaches
 * SharePopupWindow as ShareContent. startShare is the other exit: it writes the image to one fixed
 * temporary file and launches an ACTION_SEND chooser.
 */
package com.ralrazo.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.PMIndex;
import com.ralrazo.CommData.WindInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarHost;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.nd.android.snsshare.SharePopupWindow;
import com.nd.android.snsshare.ShareContent;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.config.ConfigHelper;
import com.nd.calendar.util.CalendarUtils;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.StorageUtil;

import java.util.Vector;

public class ShareHelper {
	/**
	 * Created lazily by the first getInstance call and reused after that.
	 */
	private static ShareHelper			instance;
	/**
	 * Application context from the latest getInstance call, used for repository lookups, config
	 * reads and string resources.
	 */
	private Context						context;
	/**
	 * Fixed file name, so every saved share image overwrites the same temporary file.
	 */
	private final String				shareImageName		= "tmpShareImage.jpeg";
	
	/**
	 * The context is reassigned on every call, so the instance uses the application context taken
	 * from the most recent caller.
	 */
	public static ShareHelper getInstance(Context context){
		if (instance == null) {
			instance = new ShareHelper();
		}
		instance.context = CalendarUtils.getAppContext(context);
		return instance;
	}
	
	private void shareBitmap(View sharedView, Bitmap bitmap, String msgSubject) {
		shareBitmapWithText(sharedView, bitmap, msgSubject, null);
	}
	
	/**
	 * msgBody may be null. ShareContent.ofTextImage takes the body first and the subject second.
	 */
	private void shareBitmapWithText(View sharedView, Bitmap bitmap, String msgSubject, String msgBody) {
		SharePopupWindow.show(sharedView, ShareContent.ofTextImage(msgBody, msgSubject, bitmap));
	}
	
	public void shareView(View v, String msgSubject) {
		shareViewWithText(v, msgSubject, null);
	}
	
	/**
	 * Nothing is shown when capture fails, because captureView returns null after showing its own
	 * toast.
	 */
	public void shareViewWithText(View v, String msgSubject, String msgBody) {
		Bitmap bitmap = captureView(v);
		if (bitmap != null) {
			shareBitmapWithText(v, bitmap, msgSubject, msgBody);
		}
	}
	
	/**
	 * Returns null for a null view, when WidgetDataManager.captureView yields null, or when it
	 * runs out of memory. In the two failure cases a long toast is shown and a garbage collection
	 * is requested.
	 */
	public Bitmap captureView(View v) {
		Bitmap bitmap = null;
		if (null != v) {
			try{
				bitmap = WidgetDataManager.captureView(v);
				if (null == bitmap) {
					Toast.makeText(
							v.getContext(),
							"\u751f\u6210\u622a\u56fe\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff01",
							Toast.LENGTH_LONG).show();
					System.gc();
				}
			}catch (OutOfMemoryError oom){
	 			if (null != bitmap) {
	 				bitmap.recycle();
	 			}
	 			System.gc();
	 			Toast.makeText(
	 					v.getContext(),
	 					"\u7cfb\u7edf\u5185\u5b58\u4e0d\u8db3\uff0c\u8bf7\u9000\u51fa\u8f6f\u4ef6\u540e\u91cd\u8bd5\uff01",
	 					Toast.LENGTH_LONG).show();
	 		}
		}
		return bitmap;
	}
	
	/**
	 * Builds city name, temperature, the condition of the day at index 1 and, when available, that
	 * day's wind text, with a separator after each of the first three. A false return from
	 * fillWindInfo drops the wind part. Any exception is printed and the text built so far is
	 * returned, so the result can be empty or partial.
	 */
	public String buildWeatherText(CityWeatherInfo cityWeatherInfo) {
		StringBuilder sb = new StringBuilder();
		try {
			WindInfo windinfo = new WindInfo();
			windinfo.setId(cityWeatherInfo.getId());
			windinfo.setCityCode(cityWeatherInfo.getCityCode());
			boolean isWindok = WidgetDataManager.getInstance(context).getCityRepository().fillWindInfo(context, cityWeatherInfo.getId(), windinfo, cityWeatherInfo.getCityGMT());
			if (!isWindok) {
				windinfo = null;
			}
			sb.append(cityWeatherInfo.getCityName()).append("\uff0c");
			sb.append(cityWeatherInfo.getTemperature()).append("\uff0c");
			Vector<DayWeatherInfo.DayInfo> vec_days = cityWeatherInfo.getWeatherInfo().getDays();
			// get(1) throws when the days vector holds fewer than two entries. The catch below
			// absorbs this, leaving the city and temperature already appended.
			DayWeatherInfo.DayInfo tomorrow = vec_days.get(1);
			sb.append(tomorrow.info).append("\uff0c");
			if (windinfo != null) {
				String w = windinfo.getDayWindInfo(1);
				if (!TextUtils.isEmpty(w)) {
					sb.append(w);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/***
	 * Shares a snapshot of the given view with the scene share text.
	 * 
	 * @param sharedView
	 * @param msgSubject
	 */
	public void shareScene(View sharedView, String msgSubject) {
		// The view is drawn at its current width and height, so it must already be laid out. A
		// zero size makes createBitmap throw.
		Bitmap returnedBitmap;
		// Create a bitmap the size of the scene view
		returnedBitmap = Bitmap.createBitmap(sharedView.getWidth(),
				sharedView.getHeight(), Bitmap.Config.RGB_565);

		// Create a canvas with the specified bitmap to draw into
		Canvas c = new Canvas(returnedBitmap);

		// Render this view (and all of its children) to the given Canvas
		sharedView.draw(c);
		// The scene_share_text resource is used as a format string, with the incoming subject as
		// its argument.
		msgSubject = String.format(
				sharedView.getContext().getString(
						R.string.scene_share_text), msgSubject);

		shareBitmap(sharedView, returnedBitmap, msgSubject);
	}
	
	/**
	 * Behaves the same as shareView: the message travels as the subject, with no body.
	 */
	public void shareWithMessage(View sharedView, String msgSubject) {
		shareView(sharedView, msgSubject);
	}
	
	/**
	 * Passes msgSubjectValid as true, so the PM text is included when there is one.
	 */
	public String getWeatherSummary(String msgSubject) {
		return buildWeatherSummary(msgSubject, true);
	}
	
	/**
	 * Reads the currently selected city from WidgetDataManager, not from a parameter. The result
	 * is the city name, then the temperature text, then msgSubject last. msgSubjectValid only
	 * controls whether buildTemperatureText adds the PM part. Errors in this method are not
	 * caught.
	 */
	public String buildWeatherSummary(String msgSubject, boolean msgSubjectValid) {
		new CityWeatherInfo();
		CityRepository cityrepository = WidgetDataManager.getInstance(context).getCityRepository();
		CityWeatherInfo event = WidgetDataManager.getInstance(context).getSelectedWeather();
		DateInfo selectedDateInfo = LunarCalendar.parseDateInfo(event.getCityGMT());
		WindInfo windinfo = new WindInfo();
		windinfo.setId(event.getId());
		windinfo.setCityCode(event.getCityCode());
		boolean isWindok = cityrepository.fillWindInfo(context, event.getId(), windinfo, event.getCityGMT());
		if (!isWindok) {
			windinfo = null;
		}
		String text = buildTemperatureText(selectedDateInfo, event, windinfo, msgSubjectValid);
		StringBuilder weiboMsgBuilder = new StringBuilder();
		weiboMsgBuilder.append(event.getCityName());
		weiboMsgBuilder.append(text);
		weiboMsgBuilder.append(msgSubject);
		return weiboMsgBuilder.toString();
	}
	
	/**
	 * Joins a buildDateHeader header (ldType 0, with the gan-zhi body) to fixed wording around the
	 * three direction strings from yjc, ending with the app name. The whole text is sent as the
	 * subject of a capture of sharedView.
	 */
	public void shareLuckyDirection(CalendarHost cal, View sharedView, DateInfo selectedYmd, YjcInfo yjc) {
		StringBuilder builder = new StringBuilder();
		builder.append(buildDateHeader("\u5409\u795e\u65b9\u4f4d", selectedYmd, 0, true));
		builder.append("  \u4eca\u65e5\u5409\u795e\u65b9\u4f4d\uff1a\u8d22\u795e\u5728").append(yjc.getStrCaiShen()).append("\uff0c");
		builder.append("\u73a9\u724c\u53ef\u4ee5\u8003\u8651\u5750\u8fd9\u4f4d\u7f6e\uff1b");
		builder.append("\u798f\u661f\u5728").append(yjc.getStrFuShen()).append("\uff0c");
		builder.append("\u60f3\u5b9e\u73b0\u613f\u671b\u6216\u76ee\u6807\uff0c\u8fd9\u4e2a\u65b9\u4f4d\u53ef\u4ee5\u5e2e\u5230\u60a8\uff1b");
		builder.append("\u559c\u795e\u5728").append(yjc.getStrXiShen()).append("\uff0c");
		builder.append("\u60f3\u8981\u5347\u804c\u52a0\u85aa\u5173\u6ce8\u8fd9\u4e2a\u65b9\u4f4d...");
		builder.append("\u4e0b\u8f7d\u201c").append(context.getString(R.string.app_name)).append("\u201d\u968f\u65f6\u51c6\u786e\u628a\u63e1\u5409\u795e\u65b9\u4f4d\u3002");
		String text = builder.toString();
		shareView(sharedView, text);
	}
	
	/**
	 * Appends the temperature of day index 1, the wind text if non-empty, the condition, and then
	 * the PM text with a closing mark only when addMsgBody is true. Exceptions are swallowed and
	 * the partial text is returned. With a single-day vector, for example, get(1) throws before
	 * anything is appended, so the result is empty.
	 */
	private String buildTemperatureText(DateInfo selectedDateInfo, CityWeatherInfo event, WindInfo windinfo, boolean addMsgBody) {
		StringBuilder sb = new StringBuilder();
		try {
			Vector<DayWeatherInfo.DayInfo> vec_days = event.getWeatherInfo().getDays();
			DayWeatherInfo.DayInfo tomorrow = vec_days.get(1);
			sb.append("\u4eca\u5929\u6e29\u5ea6").append(tomorrow.temperature);
			if (windinfo != null) {
				String w = windinfo.getDayWindInfo(1);
				if (!TextUtils.isEmpty(w)) {
					sb.append("\uff0c").append(w);
				}
			}
			sb.append("\uff0c").append(tomorrow.info);
			String pm = buildPmText(event);
			if (!TextUtils.isEmpty(pm) && addMsgBody) {
				sb.append("\uff0c").append(pm).append("\u3002");
			}
		} catch (Exception e) {
		}
		return sb.toString();
	}
	
	/**
	 * Picks a PM source from getSourceInfo. 0 gives an empty result and 2 the government source. 3
	 * follows the weatherPMSource setting, where an empty value or "us" in any case means the US
	 * source and anything else the government one. Every other value means the US source. The
	 * output is "PM2.5(value) " with a trailing space, or empty when the value is empty.
	 */
	private String buildPmText(CityWeatherInfo data) {
		StringBuilder sb = new StringBuilder();
		try {
			PMIndex pmIndex = data.getPmIndex();
			if (null != pmIndex) {
				PMIndex.PMIndexInfo pmIndexInfo = null;
				int src = pmIndex.getSourceInfo();
				if (src == 0) {
					return sb.toString();
				} else {
					if (src == 3) {
						// source 3 follows the user's configured PM source
						String weatherPMSource = ConfigHelper.getInstance(context).getString("weatherPMSource", null);
						if (TextUtils.isEmpty(weatherPMSource) || "us".equalsIgnoreCase(weatherPMSource)) {
							pmIndexInfo = pmIndex.getUSSource();
						} else {
							pmIndexInfo = pmIndex.getGovSource();
						}
					} else if (src == 2) {
						pmIndexInfo = pmIndex.getGovSource();
					} else {
						pmIndexInfo = pmIndex.getUSSource();
					}
				}
				// A null pmIndexInfo throws here, and the catch below leaves an empty result.
				if (!TextUtils.isEmpty(pmIndexInfo.getPM25())) {
					sb.append("PM2.5").append('(').append(pmIndexInfo.getPM25()).append(") ");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
	
	/**
	 * Builds a header of the form "[title]yyyy/mm/dd  weekday lunar-date",
	 * followed by the gan-zhi and zodiac text when addMsgBody is set.
	 * ldType selects how much of the lunar date is shown (0: month and day, 1: month, 2: leap mark only).
	 */
	private static String buildDateHeader(String title, DateInfo selectedDateInfo, int ldType, boolean addMsgBody) {
		LunarCalendar lunarCalendar = LunarCalendar.getInstance();
		LunarInfo lunar = lunarCalendar.getLunarInfo(selectedDateInfo);
		String dateStr = "";
		String str1 = "";
		String str2 = "";
		// An ldType outside 0 to 2 leaves both the lunar date and the body text empty.
		switch (ldType) {
		case 0:
			dateStr = String.format("%s%s\u6708%s", lunar.isLeepMonth() ? "\u95f0" : "", lunar.getMonthname(),
					lunar.getDayname());
			str2 = " " + lunar.getTiangan() + lunar.getDizhi() + "\u5e74 "
					+ lunarCalendar.getLunarMonthGanZhi(selectedDateInfo)
					+ "\u6708 " + lunarCalendar.getLunarDayGanZhi(selectedDateInfo)
					+ "\u65e5 " + lunar.shenxiao;
			break;
		case 1:
			dateStr = String.format("%s%s\u6708", lunar.isLeepMonth() ? "\u95f0" : "",
					lunar.getMonthname());
			str2 = " " + lunar.getTiangan() + lunar.getDizhi() + "\u5e74 "
					+ lunarCalendar.getLunarMonthGanZhi(selectedDateInfo)
					+ "\u6708 " + lunar.shenxiao;
			break;
		case 2:
			dateStr = String.format("%s", lunar.isLeepMonth() ? "\u95f0" : "");
			str2 = " " + lunar.getTiangan() + lunar.getDizhi() + "\u5e74 "
					+ lunar.shenxiao;
			break;
		}
		// Month and day are zero-padded to two digits, so a month of 5 prints as 05. A null title
		// gives an empty bracket pair.
		String header = String
				.format("\u3010%s\u3011%d/%02d/%02d  %s %s", title == null ? "" : title,
						(selectedDateInfo.getYear()),
						(selectedDateInfo.getMonth()),
						(selectedDateInfo.getDay()),
						LunarCalendar.weekdayShort(selectedDateInfo), dateStr);
		// str2 holds the gan-zhi and zodiac text and is appended only when addMsgBody is set.
		header += addMsgBody ? str2 : "";
		return header;
	}
	
	/**
	 * Save bitmap to a named file.
	 * 
	 * @param bitmap
	 * @return the file path if saved ok, else null
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		// Deleting first means the existence check below passes only if this save produced the
		// file, not an older one.
		deleteTempImage();
		String fileResult = null;
		if (null != bitmap) {
			StorageUtil.saveBitmap(bitmap, shareImageName);
			String filename = StorageUtil.getFilePath(shareImageName);
			boolean isok = StorageUtil.exists(filename);
			if (isok) {
				fileResult = filename;
			}
		}
		return fileResult;
	}
	
	/**
	 * Deletes the temporary share image.
	 */
	public void deleteTempImage() {
		// Uses the same path computation as saveBitmapToFile, so it removes exactly the file that
		// startShare attaches.
		String filename = StorageUtil.getFilePath(shareImageName);
		StorageUtil.delete(filename);
	}
	
	/**
	 * Opens the system chooser to share the text, with the bitmap attached as a JPEG if present.
	 * @param ctx
	 * @param shareContent
	 */
	public void startShare(Context ctx, ShareContent shareContent) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String msgBody = shareContent.text;
		Bitmap bitmap = shareContent.image;
		// The type changes to image/jpeg only when the bitmap was written. If saving fails, the
		// intent stays text/plain with no stream.
		boolean isBitmap = bitmap != null ? true : false;
		if (isBitmap) {
			String filename = saveBitmapToFile(bitmap);
			if (null != filename) {
				// A file-scheme URI to the shared temporary file, which the next share overwrites.
				Uri stream = Uri.parse("file://" + filename);
				intent.putExtra(Intent.EXTRA_STREAM, stream);
				intent.setType("image/jpeg");
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, "\u5206\u4eab");
		intent.putExtra(Intent.EXTRA_TEXT, msgBody);
		// The same body is also put under the sms_body key.
		intent.putExtra("sms_body", msgBody);
		ctx.startActivity(Intent.createChooser(intent, ctx.getString(R.string.app_name) + "\u5206\u4eab"));
	}
}

/*
 * Decides whether a PushMessage is shown and builds its system notification. showPush drops
 * repeats and expired messages, records the id through saveRecord, removes a suffix from the image
 * URLs and loads them with PushImageLoader. openPushTarget then picks a style from the message
 * type: 1 weather, 2 activity, 3 information. Each show method cancels and re-posts under a fixed
 * notification id, so a new push of a kind replaces the previous one, and the handler polls for a
 * channel plugin and calls showPush again once it is ready.
 */
package com.ralrazo.UI.baidu.push;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.baidu.crabsdk.CrabSDK;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.JumpUrlControl.Action;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.CommData.ComDataDef;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.news.manager.SohuInformationManager;
import com.ralrazo.Module.SohuModule;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.NotificationUtils;
import com.google.gson.Gson;
import com.nd.calendar.config.ConfigHelper;
import com.sohu.android.plugin.internal.SHPluginMananger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

@SuppressLint("NewApi")
public class PushNotifier {
	/**
	 * Push type keys in the order PushFetcher sends their last ids; "1_1" and "1_3" match the
	 * weather keys saveRecord builds from the type and stat.type.
	 */
	public static String[] pushTypes = { "1_1", "1_3", "2", "3" };
	
	PushMessage pushInfo;
	private Context context;
	private ConfigHelper settings;

	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that constructs
	 * this notifier, and that thread must have one. Message 0 starts the plugin check, and message
	 * 1 repeats the check every 200 ms.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 0: // query
			{
				PushMessage pushInfo = (PushMessage) (msg.obj);
				// Goes on only when the action parsed from act has a non-empty link and the
				// information manager's enabled check passes; otherwise the message is dropped
				// without a notification. The shared counter is reset so each query gets the full
				// retry budget.
				if (!TextUtils.isEmpty(Action.getAction(pushInfo.act).sohuLink)
						&& SohuInformationManager.isSohuEnabled(CalendarApp.appContext)) {
					SohuModule.initNewsSdk();
					retryCount = 0;
					handler.sendMessageDelayed(
							handler.obtainMessage(1, pushInfo), 200);
				}
			}
				break;
			case 1: // check channels
			{
				// Gives up silently once the counter passes 50. Checks run at counts 0 to 50,
				// about 51 tries, which is roughly ten seconds after the first.
				if (retryCount > 50)
					return;
				// retry until the SDK and the channel plugin are ready
				if (SHPluginMananger.sharedInstance(CalendarApp.appContext)
								.loadPlugin("com.sohu.newsclient.lite.channel").isInited()) {
					PushMessage pushInfo = (PushMessage) (msg.obj);
					// Marks the message ready and runs showPush again, so it goes through the same
					// repeat, expiry and image steps.
					pushInfo.ready = true;
					showPush(pushInfo);
					return;
				}
				handler.sendMessageDelayed(
						handler.obtainMessage(1, msg.obj), 200);
				retryCount++;
			}
				break;
			}
		}

		int retryCount = 0;
	};

	public String appName;

	public PushNotifier(Context context) {

		this.context = context;
		settings = ConfigHelper.getInstance(context);
		
		// Read once here; titleOrDefault and isHuangliWeather compare against it.
		appName = this.context.getString(R.string.app_name);
	}
	
	public void showPush(PushMessage message) {
		pushInfo = message;
		if (pushInfo == null) {
			return;
		}
		
		Date date = Calendar.getInstance().getTime();
		
		// check if already exists
		String push_id = settings.getString(
				"push_id:" + message.id, "");
		// A stored "push_id:" entry means this id was handled before. It is recorded again so the
		// per-type last id stays current, but it is not shown.
		if(!push_id.equals("")){
			saveRecord(message);
			return;
		}
		
		// pushes that jump to the calendar settings are not shown in branch builds
		if (isCalendarAction(pushInfo) && AppConfig.isPackageBranchVer(context)) {
			return;
		}

		// check expire
		if (date.compareTo(message.expireDate) > 0) { // expired
			// An expired message is still recorded so its id is reported on the next fetch, but
			// nothing is shown.
			saveRecord(message);
			return;
		}

		// active
		saveRecord(message);
		// The record is saved before the images load, so a failure below does not let the same id
		// be shown again.
		List<String> urls = new ArrayList<String>();
		// Suffixes are removed and written back into stat before the URLs are collected, because
		// onLoaded looks bitmaps up by these same stat strings; unstripped values would make those
		// lookups miss.
		message.stat.activityIcon = stripSohuSuffix(message.stat.activityIcon);
		message.stat.adImage = stripSohuSuffix(message.stat.adImage);
		message.stat.smallIcon = stripSohuSuffix(message.stat.smallIcon);
		message.stat.bigIcon = stripSohuSuffix(message.stat.bigIcon);
		message.stat.icon = stripSohuSuffix(message.stat.icon);

		// With no non-empty URL, the notification is built at once without loading images.
		addNonEmpty(urls, message.stat.activityIcon);
		addNonEmpty(urls, message.stat.adImage);
		addNonEmpty(urls, message.stat.smallIcon);
		addNonEmpty(urls, message.stat.bigIcon);
		addNonEmpty(urls, message.stat.icon);
		if (urls.size() == 0) {
			try {
				openPushTarget(pushInfo);
			} catch (Exception e) {
				e.printStackTrace();
				// The uploaded exception carries the whole message as Gson JSON before the error
				// text, so the failing payload can be seen.
				String msg = e.getMessage();
				if (pushInfo != null) {
					msg = new Gson().toJson(pushInfo) + "====" + e.getMessage();
				}
				Exception error = new Exception(msg, e);
				CrabSDK.uploadException(error);
			}
			return;
		}

		PushImageLoader loader = new PushImageLoader();
		loader.load(urls, new PushImageLoader.Callback() {

			@Override
			public void onLoaded(HashMap<String, Bitmap> small,
					HashMap<String, Bitmap> mid, HashMap<String, Bitmap> big) {

				// Only the big map is read, and the small and mid maps are ignored. A URL that was
				// never requested or did not load yields a null bitmap.
				pushInfo.stat.adBitmap = big.get(pushInfo.stat.adImage);
				pushInfo.stat.activityBitmap = big
						.get(pushInfo.stat.activityIcon);
				pushInfo.stat.iconBitmap = big.get(pushInfo.stat.icon);
				pushInfo.stat.smallIconBitmap = big.get(pushInfo.stat.smallIcon);
				pushInfo.stat.bigIconBitmap = big.get(pushInfo.stat.bigIcon);
				
				try {
					openPushTarget(pushInfo);
				} catch (Exception e) {
					e.printStackTrace();
					String msg = e.getMessage();
					if (pushInfo != null) {
						msg = new Gson().toJson(pushInfo) + "====" + e.getMessage();
					}
					Exception error = new Exception(msg, e);
					CrabSDK.uploadException(error);
				}
			}

		});
	}

	/**
	 * Skips null and empty strings so the loader gets only real URLs.
	 */
	private void addNonEmpty(List<String> urls, String image) {
		if (!TextUtils.isEmpty(image)) {
			urls.add(image);
		}
	}

	/**
	 * Removes the five-character trailing suffix tested below, so a 12-character URL ending in it
	 * becomes its first 7 characters. Any other URL, and null or empty values, come back
	 * unchanged.
	 */
	private String stripSohuSuffix(String url) {
		if (!TextUtils.isEmpty(url) && url.endsWith("_sohu")) {
			url = url.substring(0, url.length() - 5);
		}
		return url;
	}

	/**
	 * Builds the tap intent and routes to a show method by type. A null act, or a type other than
	 * 1, 2 or 3, shows nothing. The default intent opens UIMainActivity with act as the "url"
	 * extra, and type 3 may replace it.
	 */
	public void openPushTarget(PushMessage pushInfo) {
		if (pushInfo != null) {
			String label = "";
			try {
				// label feeds the analytics events below and stays empty if reading it throws.
				label = pushInfo.stat.label;
			} catch (Exception e) {
			}
			
			Intent intent = new Intent(context, UIMainActivity.class);

			String url = pushInfo.act;
			if (url != null) {
				intent.putExtra("url", url);

				switch (pushInfo.type) {
				case 1: // weather
					showNormalWeatherNotification(context, pushInfo, intent,
							ComDataDef.NOTIFY_ID.WEATHER, label);
					break;
				case 2: // activity

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						showBigActivityNotification(context, pushInfo, intent);
					} else {
						showCompatNotification(context, pushInfo, intent, ComDataDef.NOTIFY_ID.ACTIVITY);
					}
					Analytics.submitEvent(context, 530108, label);
					break;
				case 3: // information
					// With infoAct set, the intent is replaced: when UIMainActivity.isRun is set,
					// it is the jump intent for the URL with act added. Otherwise the app is
					// launched with the URL, plus an infoAct extra when the stored
					// information_type equals DALNENO_INFORMATION, or the show_information action
					// for any other value. An empty infoAct keeps the default intent.
					if (!TextUtils.isEmpty(pushInfo.infoAct)) {
						if (UIMainActivity.isRun) {
							intent = JumpUrlControl.getJumpIntent(context, url);
							intent.putExtra("act", pushInfo.act);
						} else {
							int information_type = settings.getInt(
									"information_type", ComDataDef.SOHU_INFORMATION);
							intent = CalendarApp.getLaunchIntent(context);
							if (information_type == ComDataDef.DALNENO_INFORMATION) {
								intent.putExtra("url", url);
								intent.putExtra("infoAct", pushInfo.infoAct);
							} else {
								intent.putExtra("url", url);
								if (!TextUtils.isEmpty(pushInfo.infoAct)) {
									intent.setAction("show_information");
								}
							}
						}
					}
					showNotification(context, pushInfo, intent, ComDataDef.NOTIFY_ID.ADVICE);
					Analytics.submitEvent(context, 530106, label);
					break;
				}
			}
		}
	}

	/**
	 * True only when act parses to an action whose cAct equals 609; an empty act gives false.
	 */
	private boolean isCalendarAction(PushMessage push) {
		if (TextUtils.isEmpty(push.act)) {
			return false;
		}
		
		Action action = Action.getAction(push.act);
		return action != null && action.cAct == 609;
	}

	private void saveRecord(PushMessage message) {
		// Per-type key read back by PushFetcher; weather (type 1) is split by stat.type. For
		// example, type 1 with stat.type 3 and id 42 writes "push_time_id:1_3" = "42" and
		// "push_id:42" = "1".
		String spKey = "push_time_id:" + message.type;
		if (message.type == 1) {
			// weather
			spKey = "push_time_id:" + message.type + "_" + message.stat.type;
		}

		settings.putString(spKey, message.id + "");
		settings.commit();

		// This second entry is the repeat marker that showPush checks.
		settings.putString("push_id:" + message.id, message.type + "");
		settings.commit();
	}

	// used below API 16
	private void showCompatNotification(Context context, PushMessage pushInfo,
			Intent intent, int id) {
		PushStat stat = pushInfo.stat;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nf = (NotificationManager) context
				.getSystemService(ns);

		// Uses the legacy constructor with text2 as the ticker; fillWeatherContent supplies the
		// content view.
		Notification notification = new Notification(R.drawable.icon,
				stat.text2, System.currentTimeMillis());

		fillWeatherContent(context, pushInfo, stat, notification);

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// The notification id doubles as the request code, so each id keeps its own PendingIntent,
		// which FLAG_UPDATE_CURRENT refreshes.
		notification.contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		notification.priority = 130;
		// Cancels any notification with the same id before posting, so only the newest push of
		// this kind remains.
		nf.cancel(id);
		nf.notify(id, notification);
	}

	@TargetApi(16)
	private void showBigActivityNotification(Context context,
			PushMessage pushInfo, Intent intent) {
		int id = ComDataDef.NOTIFY_ID.ACTIVITY;
		PushStat stat = pushInfo.stat;
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nf = (NotificationManager) context
				.getSystemService(ns);

		Notification.Builder builder = new Notification.Builder(context);
		builder.setTicker(stat.text2).setSmallIcon(R.drawable.icon);

		// This activity layout is the builder content and later also serves as the expanded view.
		RemoteViews contentView = new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_push_activity);
		applyLayoutStyle(contentView, R.layout.notification_push_activity);

		builder.setPriority(Notification.PRIORITY_MAX);
		Notification notification = builder.setContent(contentView).build();

		// Replaces the collapsed content with the weather layout, so the collapsed and expanded
		// views show different layouts.
		fillWeatherContent(context, pushInfo, stat, notification);

		notification.priority = 130;

		notification.bigContentView = contentView;
		notification.bigContentView.setImageViewResource(R.id.iv_icon,
				R.drawable.icon);
		notification.bigContentView.setImageViewBitmap(R.id.iv_activityIcon,
				stat.activityBitmap);
		if (!TextUtils.isEmpty(stat.text2)) {
			notification.bigContentView.setTextViewText(R.id.tv_text, stat.text2);
		}
		if (!TextUtils.isEmpty(stat.title2)) {
			notification.bigContentView.setTextViewText(R.id.tv_title,
					titleOrDefault(stat.title2));
		}
		if (!TextUtils.isEmpty(stat.from)) {
			notification.bigContentView.setTextViewText(R.id.tv_from, stat.from);
		}
		if (pushInfo.pushDate != null) {
			String time = formatTime(pushInfo.pushDate);
			notification.bigContentView.setTextViewText(R.id.tv_time, time);
		}

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = PendingIntent.getActivity(context,
				3011/* request code */, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		nf.cancel(id);
		nf.notify(id, notification);
	}

	private void fillWeatherContent(Context context, PushMessage pushInfo,
			PushStat stat, Notification notification) {
		// Collapsed view with the app icon and text2 in tv_day_weather. tv_text, tv_title and
		// tv_time are filled only when their values exist. The styling call passes the activity
		// layout id.
		notification.contentView = new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_push_weather);
		applyLayoutStyle(notification.contentView, R.layout.notification_push_activity);
		
		notification.contentView.setImageViewResource(R.id.iv_icon,
				R.drawable.icon);
		notification.contentView.setTextViewText(R.id.tv_day_weather,
				stat.text2);
		
		if (!TextUtils.isEmpty(stat.text2)) {
			notification.contentView.setTextViewText(R.id.tv_text, stat.text2);
		}
		if (!TextUtils.isEmpty(stat.title2)) {
			notification.contentView.setTextViewText(R.id.tv_title,
					titleOrDefault(stat.title2));
		}
		if (pushInfo.pushDate != null) {
			String time = formatTime(pushInfo.pushDate);
			notification.contentView.setTextViewText(R.id.tv_time, time);
		}
	}

	/**
	 * Returns "HH:mm" when the date lies within the 24 hours before 23:59:59 today, and "MM-dd
	 * HH:mm" otherwise. At 10:00, a push at 08:00 today leaves a gap of about 16 h and shows the
	 * time alone, while one at 22:00 yesterday leaves about 26 h and adds the date. Dates after
	 * the end of today give a gap of zero or less and also get the date.
	 */
	private String formatTime(Date pushDate) {
		SimpleDateFormat sdf;
		Date last = new Date();
		last.setHours(23);
		last.setMinutes(59);
		last.setSeconds(59);

		long mil = last.getTime() - pushDate.getTime();
		// within 24 hours
		if (mil > 0 && mil < 24 * 60 * 60 * 1000) {
			sdf = new SimpleDateFormat("HH:mm");
		} else {
			sdf = new SimpleDateFormat("MM-dd HH:mm");
		}
		return sdf.format(pushDate);
	}

	private void showNormalWeatherNotification(final Context context,
			final PushMessage pushInfo, Intent intent, int id, String label) {
		PushStat stat = pushInfo.stat;
		// stat.type 6 is shown only while the family_notify setting is on, which is the default.
		if (stat.type == 6) {
			//family notify
			if (!ConfigHelper.getInstance(context).getBoolean(
					"family_notify", true)) {
				return;
			}
		}
		Notification notification = new Notification(R.drawable.icon,
				stat.text2, System.currentTimeMillis());
		
		notification.contentView=new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_push_normal_weather);
		applyLayoutStyle(notification.contentView, R.layout.notification_push_normal_weather);
		applyCommonViews(notification, context, pushInfo, stat);

		// Town text is cityName alone, or "cityName countryName" joined by a space. An empty
		// cityName hides the view even when countryName is set.
		if (!stat.cityName.isEmpty()) {
			if (!stat.countryName.isEmpty()) {
				notification.contentView.setTextViewText(R.id.tv_town, stat.cityName + " " + stat.countryName);
			} else {
				notification.contentView.setTextViewText(R.id.tv_town, stat.cityName);
			}
		} else {
			notification.contentView.setViewVisibility(R.id.tv_town, View.GONE);
		}
		
		// iconBitmap is the background unless bigIconBitmap is set below, which overrides it.
		if (stat.iconBitmap != null) {
			notification.contentView.setImageViewBitmap(R.id.iv_background,  stat.iconBitmap);
		}
		
		// The id argument is always overwritten below: WARNING when a small icon loaded, WEATHER
		// otherwise.
		int tempId = id;
		// A loaded small icon marks the push as a warning, which is posted even when
		// weather_notify is off. Without the icon, the view is hidden and that setting is checked
		// first.
		if (stat.smallIconBitmap != null) {
			notification.contentView.setImageViewBitmap(R.id.iv_icon, stat.smallIconBitmap);
			tempId = ComDataDef.NOTIFY_ID.WARNING;
			Analytics.submitEvent(context, 530105, label);
		} else {
			notification.contentView.setViewVisibility(R.id.iv_icon,
					View.GONE);
			
			if (!settings.getBoolean(
					"weather_notify", true)) {
				return;
			}
			tempId = ComDataDef.NOTIFY_ID.WEATHER;
			Analytics.submitEvent(context, 530103, label);
		}
		if (stat.bigIconBitmap != null) {
			notification.contentView.setImageViewBitmap(R.id.iv_background, stat.bigIconBitmap);
		}
		
		if (!TextUtils.isEmpty(stat.titleColor)) {
			// Color.parseColor throws IllegalArgumentException for an unknown color string, and
			// the exception reaches the catch in showPush.
			notification.contentView.setTextColor(R.id.tv_title, Color.parseColor(stat.titleColor));
		}
		
		// The notification id is also the request code, so warning and weather taps keep separate
		// PendingIntents.
		notification.contentIntent = PendingIntent.getActivity(context, tempId,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nf = (NotificationManager) context
				.getSystemService(ns);
		nf.cancel(tempId);
		nf.notify(tempId, notification);
	}

	/**
	 * Fills the title and content from title2 and text2, falling back to title and text when those
	 * are empty; only title2 goes through titleOrDefault.
	 */
	@SuppressLint("NewApi")
	private Notification applyCommonViews(Notification notification,
			Context context, PushMessage pushInfo, PushStat stat) {
		if (!TextUtils.isEmpty(stat.title2)) {
			notification.contentView.setTextViewText(R.id.tv_title,
					titleOrDefault(stat.title2));
		} else {
			notification.contentView.setTextViewText(R.id.tv_title, stat.title);
		}
		if (!TextUtils.isEmpty(stat.text2)) {
			notification.contentView.setTextViewText(R.id.tv_content, stat.text2);
		} else {
			notification.contentView.setTextViewText(R.id.tv_content, stat.text);
		}
		if (pushInfo.pushDate != null) {
			String time = formatTime(pushInfo.pushDate);
			notification.contentView.setTextViewText(R.id.tv_time, time + "");
		}

		// Tapping removes the notification; priority is set only on API 16 and up.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification.priority = 130;
		}
		return notification;
	}
	
	/**
	 * Binds the container for every layout, then styles the text views of each listed layout. A
	 * layout that is not listed gets only the container binding.
	 */
	private void applyLayoutStyle(RemoteViews remoteViews, int layoutResId) {
		
		PushViewHelper.bindContain(remoteViews, R.id.remote_contain, context);
		
		switch (layoutResId) {
		case R.layout.notification_push_icon_weather:
		case R.layout.notification_push_image_weather:
			NotificationUtils.applyTitleStyle(remoteViews, R.id.tv_title, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_content, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_time, context);
			break;
		case R.layout.notification_push_normal_weather:
			NotificationUtils.applyTitleStyle(remoteViews, R.id.tv_title, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_content, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_time, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_town, context);
			break;
		case R.layout.notification_push_activity:
			NotificationUtils.applyTitleStyle(remoteViews, R.id.tv_title, context);
			NotificationUtils.applyTitleStyle(remoteViews, R.id.tv_from, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_text, context);
			NotificationUtils.applyContentStyle(remoteViews, R.id.tv_time, context);
			break;
		}
		
	}

	/**
	 * Builds the image layout for showNotification. When big is true, adBitmap fills the content
	 * image; when it is false or no bitmap loaded, that view is hidden. Both images are set only
	 * when isHuangliWeather is true.
	 */
	@SuppressLint("NewApi")
	private RemoteViews buildImageWeatherViews(Context context,
			PushMessage pushInfo, Boolean big) {
		PushStat stat = pushInfo.stat;
		RemoteViews rv;
		rv = new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_push_image_weather);
		applyLayoutStyle(rv, R.layout.notification_push_image_weather);

		if (!TextUtils.isEmpty(stat.title)) {
			rv.setTextViewText(R.id.tv_title, titleOrDefault(stat.title));
		}

		if (!TextUtils.isEmpty(stat.text)) {
			rv.setTextViewText(R.id.tv_content, stat.text);
		}

		if (pushInfo.pushDate != null) {
			String time = formatTime(pushInfo.pushDate);
			rv.setTextViewText(R.id.tv_time, time + "");
		}

		if (stat.iconBitmap != null && isHuangliWeather()) {
			rv.setImageViewBitmap(R.id.iv_background, stat.iconBitmap);
		}

		if (big && stat.adBitmap != null && isHuangliWeather()) {
			rv.setImageViewBitmap(R.id.iv_content, stat.adBitmap);
		} else {
			rv.setViewVisibility(R.id.iv_content, View.GONE);
		}
		return rv;
	}

	/**
	 * Used for information pushes. stat.type 1 gets the image layout: the collapsed view without
	 * the ad image and, on API 16+, the expanded view with it. Any other stat.type gets the icon
	 * layout.
	 */
	@SuppressLint("NewApi")
	private void showNotification(final Context context,
			final PushMessage pushInfo, Intent intent, int id) {
		PushStat stat = pushInfo.stat;
		Notification notification = new Notification(R.drawable.icon,
				stat.text2, System.currentTimeMillis());
		if (stat.type == 1) {
			notification.contentView = buildImageWeatherViews(context,
					pushInfo, false);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				notification.bigContentView = buildImageWeatherViews(context,
						pushInfo, true);
			}
		} else {
			notification.contentView = buildIconWeatherViews(context, pushInfo);
		}
		
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.contentIntent = PendingIntent.getActivity(context, id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nf = (NotificationManager) context
				.getSystemService(ns);
		nf.cancel(id);
		nf.notify(id, notification);
	}

	/**
	 * adBitmap goes into iv_icon as it is, even when null; title, time and text are set only when
	 * present.
	 */
	private RemoteViews buildIconWeatherViews(Context context,
			PushMessage pushInfo) {
		PushStat stat = pushInfo.stat;
		RemoteViews rv;
		rv = new RemoteViews(context.getApplicationInfo().packageName, R.layout.notification_push_icon_weather);
		applyLayoutStyle(rv, R.layout.notification_push_icon_weather);
		rv.setImageViewBitmap(R.id.iv_icon, stat.adBitmap);
		
		if (!TextUtils.isEmpty(stat.title)) {
			rv.setTextViewText(R.id.tv_title, titleOrDefault(stat.title));
		}
		if (pushInfo.pushDate != null) {
			String time = formatTime(pushInfo.pushDate);
			rv.setTextViewText(R.id.tv_time, time + "");
		}
		if (!TextUtils.isEmpty(stat.text)) {
			rv.setTextViewText(R.id.tv_content, stat.text);
		}
		return rv;
	}

	/**
	 * Returns the given title only when it is non-empty and isHuangliWeather is true; every other
	 * case gets appName.
	 */
	private String titleOrDefault(String title) {
		if (TextUtils.isEmpty(title)) {
			return appName;
		} else if (!isHuangliWeather()) {
			return appName;
		}
		return title;
	}

	/**
	 * True when appName equals one fixed literal; it gates server titles and the background and ad
	 * images.
	 */
	private boolean isHuangliWeather() {
		return appName.equals("黄历天气");
	}
}

/*
 * Implements CUIRouter by turning each navigation request into an activity start, a date popup or
 * a mini-program call. Most starts go through SystemUtil.startActivitySafely, but openPage calls
 * startActivityForResult, so it needs an Activity context. The constructor registers a
 * ServerConnectedReceiver, so creating an instance leaves a receiver registered on the given
 * context.
 */
package com.ralrazo.cui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Ctrl.DateLunarPopupWindow;
import com.ralrazo.UI.Accessibility.common.SystemUtil;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.hlAll.UICalendarHuLiAllAty;
import com.ralrazo.UI.news.PinterestListActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.PostPhotoActivity;
import com.jalveDex.listener.DatePickerListener;
import com.jalveDex.module.CUIRouter;
import com.nd.android.snsshare.ShareChannelByShareSDK;

public class CUIRouterImpl implements CUIRouter {

	/**
	 * Made at the app's start. The one-key set-up's accessibility service announces its
	 * connection with this broadcast, and its receiver then opens the settings hub.
	 */
	public CUIRouterImpl(Context context) {
		IntentFilter filter = new IntentFilter("OneKeySetAdapter.ACTION_SERVER_CONNECTED");
		// The app's own broadcast: from API 33 the receiver says it is not open to other apps.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(new ServerConnectedReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(new ServerConnectedReceiver(), filter);
		}
	}

	/**
	 * Opens the full almanac of the day (e.g. a day of the yi/ji search results).
	 */
	@Override
	public void openCalendarDay(Context context, DateInfo date) {
		Intent intent = new Intent(context, UICalendarHuLiAllAty.class);
		intent.putExtra("dateInfo", date);
		SystemUtil.startActivitySafely(context, intent);
	}

	@Override
	public PopupWindow showDatePicker(android.widget.PopupWindow dateWindow,
			Context context, View parent, final DateInfo d,
			final DatePickerListener listener) {

		DateLunarPopupWindow popup = null;
		// A window passed in is reused and must be a DateLunarPopupWindow, or the cast throws
		// ClassCastException. With none, a new window is made from the datectrl layout.
		if (dateWindow == null)
			popup = DateLunarPopupWindow.create(context, R.layout.datectrl,
					2049);
		else
			popup = (DateLunarPopupWindow) dateWindow;

		final DateLunarPopupWindow finalPopup = popup;
		View contentView = popup.getContentView();
		View viewset = contentView.findViewById(R.id.setdateId);
		// The click listener is replaced on every call, so a reused window reports only to the
		// latest listener and then closes.
		viewset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onDatePicked(finalPopup.getSelectedDate());
				finalPopup.dismiss();
			}
		});
		// Only year, month and day are copied into a fresh DateInfo, so the caller's object is not
		// handed to the popup.
		DateInfo date = new DateInfo();
		date.year = d.year;
		date.month = d.month;
		date.day = d.day;
		popup.setSelectedDate(date);
		popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return popup;
	}

	@Override
	public void openPage(Context context, int pageType) {
		// pageType doubles as the request code, so the result returns to the calling Activity with
		// that code. A context that is not an Activity makes the cast throw ClassCastException.
		Intent intent = new Intent(context,
				PostPhotoActivity.class);
		((Activity) context).startActivityForResult(intent, pageType);
	}

	@Override
	public void openUrl(Context context, String url, String navColor) {
		// Analytics event 470013 is submitted before the list page is started.
		Analytics.submitEvent(context, 470013);
		Intent intent = new Intent(context, PinterestListActivity.class);
		intent.putExtra(PinterestListActivity.urlExtraKey, url);
		intent.putExtra("navColor", navColor); //透传颜色
		SystemUtil.startActivitySafely(context, intent);
	}

	@Override
	public void openHome(Context context) {
		SystemUtil.startActivitySafely(context, CalendarApp.getLaunchIntent(context));
	}


    @Override
    public void openDeepLink(Context context, String link, String data) {
        // Passes link and data unchanged to the share library's mini-program opener.
        ShareChannelByShareSDK.openMiniProgram(context, link, data);

    }
}

/*
 * Shows today's fortune for the person profile saved for the logged-in user. bind stores the item
 * and the context, creates the request once, inflates the views once and calls refreshView. If no
 * profile is saved, refreshView shows the "unload" prompt; otherwise it calls requestFortune,
 * which shows loading, tries the cached result and then requests in the background. showResult
 * fills the star ratings and lucky info, saves the result's act in clickUrl, and returns false on
 * any exception so the caller shows the error view instead. openDetail opens clickUrl, filling it
 * from the cache when it is empty.
 */
package com.ralrazo.almanac.card.fortune;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.fortune.UIFortuneMainAty;
import com.ralrazo.UI.fortune.UIPersonalInfoAty;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.account.LoginManager;
import com.ralrazo.almanac.card.AlmanacItemView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.request.AlmanacPageInfoRequest.AlmanacPageInfoResult;
import com.ralrazo.request.RequestResult;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;

public class FortuneCard extends AlmanacItemView {

	private View rootView;
	private RatingBar ratingBar;
	private View contentLayout;
	private View unloadLayout;
	private TextView descriptionText;
	/**
	 * Latest item passed to bind; its fetchUrl, when not empty, overrides the request URL.
	 */
	private AlmanacPageInfoResult.Response.Items_Type_1900 fortuneItem;
	/**
	 * Jump link taken from the latest shown result; openDetail needs it.
	 */
	private String clickUrl;

	/**
	 * Context saved in bind; the listeners and every method that starts an activity use it, so
	 * bind must run before any of them.
	 */
	private Context context;

	/**
	 * Created on the first bind and reused after that, so its cache is kept across refreshes.
	 */
	private TodayFortuneRequest request;

	protected View.OnClickListener onContentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			openDetail();
		}

	};

	protected View.OnClickListener onUnloadClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			final long uid = LoginManager.getUserId();
			PeopleInfo peopleInfo = WidgetDataManager.getInstance(context).getWeeklyLuckService().getPeople(uid);
			// Opens the detail only when a profile exists and the unload layout is not shown;
			// otherwise it sends the personal-info events and opens the profile editor.
			if (peopleInfo != null && unloadLayout.getVisibility() != View.VISIBLE) {
				Analytics.submitEvent(context, 160006, context.getString(R.string.calendar_click_to_fortune));
				openDetail();
			}else {
				Analytics.submitEvent(context, 160006, context.getString(R.string.calendar_personal_info));
				Analytics.submitEvent(context, 162105, context.getString(R.string.calendar_personal_info));
				openPersonalInfo();
			}

		}

	};

	protected View.OnClickListener onRetryClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Retries by running the whole refresh again, which looks up the profile again.
			refreshView();
		}

	};

	protected View.OnClickListener onEditClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			Analytics.submitEvent(context, 160106);
			UICalendarHuLiInfoAty.setKeepPosition(true);
			final Intent intent = new Intent(context, UIPersonalInfoAty.class);
			intent.putExtra("finish_start_cls", UIFortuneMainAty.class.getName());
			// The new-task flag lets the start work even when the context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	};

	@Override
	public void bind(AlmanacPageInfoResult.Response.Items data, Context context) {
		// Items of other types are ignored, and the card keeps showing its previous state.
		if (data instanceof AlmanacPageInfoResult.Response.Items_Type_1900) {
			this.fortuneItem = (AlmanacPageInfoResult.Response.Items_Type_1900) data;
			if (request == null) {
				request = new TodayFortuneRequest();
			}
			// An empty fetchUrl leaves whatever URL the request already has.
			if (!TextUtils.isEmpty(this.fortuneItem.fetchUrl)) {
				request.setUrl(this.fortuneItem.fetchUrl);
			}
			this.context = context;
			this.initView(context);
			this.refreshView();
		}
	}

	private void initView(Context context) {

		if (this.rootView == null) {
			this.rootView = LayoutInflater.from(context).inflate(R.layout.hl_fortune, null);
			this.ratingBar = (RatingBar) rootView.findViewById(R.id.ComprehensiveRatingBar);

			this.contentLayout = rootView.findViewById(R.id.calendar_today_fortune_content_layout);
			this.contentLayout.setOnClickListener(this.onContentClick);
			this.unloadLayout = rootView.findViewById(R.id.calendar_today_fortune_unload_layout);
			this.unloadLayout.setOnClickListener(this.onUnloadClick);
			this.descriptionText = (TextView) rootView.findViewById(R.id.calendar_fortune_description);

			this.rootView.findViewById(R.id.fortune_retry_btn).setOnClickListener(this.onRetryClick);
			this.rootView.findViewById(R.id.calendar_edit).setOnClickListener(this.onEditClick);
			// This hook runs once when the views are inflated, and refreshView calls it again each
			// time.
			this.onRefresh();
		}
	}

	/**
	 * 打开运势.
	 */
	public void openFortune() {

		final long uid = LoginManager.getUserId();
		PeopleInfo peopleInfo = WidgetDataManager.getInstance(context).getWeeklyLuckService().getPeople(uid);
		// Uses the same profile check as refreshView: without a saved profile, the user is sent to
		// fill one in.
		if (peopleInfo == null) {
			openPersonalInfo();
		}else {
			openDetail();
		}
	}

	public void openDetail() {
		// Falls back to the cached result; if that gives no link either, the click does nothing.
		if (TextUtils.isEmpty(clickUrl)) {
			loadCache();
		}
		if (!TextUtils.isEmpty(clickUrl)) {
			final Intent intent = JumpUrlControl.getJumpIntent(this.context, this.clickUrl);
			if (intent != null) {
				Reporter.getInstance().reportAction("C107");
				Analytics.submitEvent(context, 160006);
				this.context.startActivity(intent);
			}
		}
	}

	public void reload() {
		this.refreshView();
	}

	public void openPersonalInfo() {
		UICalendarHuLiInfoAty.setKeepPosition(true);
		final Intent intent = new Intent(this.context, UIPersonalInfoAty.class);
		intent.putExtra("finish_start_cls", UIFortuneMainAty.class.getName());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	/**
	 * 刷新前调用，子类可重写.
	 */
	protected void onRefresh() {

	}

	public void refreshView() {
		this.onRefresh();
		final long uid = LoginManager.getUserId();
		PeopleInfo peopleInfo = WidgetDataManager.getInstance(context).getWeeklyLuckService().getPeople(uid);
		// With no profile there is nothing to request, so only the prompt to enter personal info
		// is shown.
		if (peopleInfo == null) {
			this.ratingBar.setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.GONE);
			this.unloadLayout.setVisibility(View.VISIBLE);
			return;
		}
		this.requestFortune(peopleInfo);
	}

	private void showLoading() {
		this.ratingBar.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the space of the content and the prompt, so the card
		// does not change size while loading.
		this.contentLayout.setVisibility(View.INVISIBLE);
		this.unloadLayout.setVisibility(View.INVISIBLE);
		TextView tips = (TextView) this.rootView.findViewById(R.id.fortune_load_error_tips);
		tips.setText(R.string.fortune_request_loading);
		this.rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.INVISIBLE);
		// Loading and error share one layout: here its tip says "loading" and the retry button is
		// hidden.
		this.rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.VISIBLE);

	}

	private void showError() {
		this.descriptionText.setText("");
		TextView tips = (TextView) this.rootView.findViewById(R.id.fortune_load_error_tips);
		tips.setText(R.string.fortune_request_fail);
		this.rootView.findViewById(R.id.fortune_retry_btn).setVisibility(View.VISIBLE);
		this.rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.VISIBLE);
	}

	/**
	 * 展示结果.
	 */
	@SuppressWarnings("deprecation")
	protected boolean showResult(TodayFortuneResult result) {
		boolean ret = true;
		try {
			// clickUrl is set first, so it is kept even if a later step throws.
			clickUrl = result.response.result.act;
			this.rootView.findViewById(R.id.calendar_today_fortune_error_layout).setVisibility(View.GONE);
			this.contentLayout.setVisibility(View.VISIBLE);
			this.ratingBar.setRating(result.response.result.basic.wholeStar);
			((RatingBar) this.rootView.findViewById(R.id.LoveRatingBar)).setRating(result.response.result.basic.loveStar);
			((RatingBar) this.rootView.findViewById(R.id.WealthRatingBar)).setRating(result.response.result.basic.moneyStar);
			((RatingBar) this.rootView.findViewById(R.id.CareerRatingBar)).setRating(result.response.result.basic.jobStar);
			if (!TextUtils.isEmpty(result.response.result.basic.describe)) {
				this.descriptionText.setText(result.response.result.basic.describe);
			}
			else {
				this.descriptionText.setText("");
			}

			// A code shorter than seven characters is taken as bare hex and given an opaque alpha
			// prefix. For example, "00ff00" becomes "#ff00ff00", while "#00ff00" stays as it is.
			// Because result is changed in place, showing the same result twice does not add the
			// prefix again.
			if (result.response.result.lucky.color.code.length() < "#ffffff".length()) {
				result.response.result.lucky.color.code = "#ff" + result.response.result.lucky.color.code;
			}
			final GradientDrawable dr = (GradientDrawable) rootView.getContext().getResources()
					.getDrawable(R.drawable.bg_fortune_lucky);
			dr.setColor(Color.parseColor(result.response.result.lucky.color.code));
			this.rootView.findViewById(R.id.fortune_color_image).setBackground(dr);
			((TextView) this.rootView.findViewById(R.id.fortune_color)).setText(result.response.result.lucky.color.name);
			((TextView) this.rootView.findViewById(R.id.fortune_number)).setText(result.response.result.lucky.numbers);
			((TextView) this.rootView.findViewById(R.id.fortune_direction)).setText(result.response.result.lucky.direction);
		}
		catch (Exception e) {
			// Any null in the result chain or an unparsable colour ends up here, and the caller
			// then shows the error view.
			Log.e("xxx", e.toString());
			ret = false;
		}
		return ret;
	}

	protected void requestFortune(final PeopleInfo peopleInfo) {

		final FortuneRequestParams params = FortuneRequestUtil.createParams(peopleInfo);

		// Loading is shown before the cache check, so a cache hit replaces it straight away.
		this.showLoading();
		RequestResult result = request.getCacheResult(params);
		if (result != null && result.isRequestSuccess()) {
			// A cached result that displays correctly ends the call with no network request. If
			// the cached result fails to display, the error view is shown and a network request
			// still follows.
			if (this.showResult((TodayFortuneResult) result)) {
				return;
			}
			else {
				this.showError();
			}
		}

		request.requestBackground(
				params,
				new TodayFortuneRequest.TodayFortuneOnResponseListener() {

					@Override
					public void onRequestSuccess(TodayFortuneResult mResponseObj) {
						// A response without response.result counts as a failure and shows the
						// error view.
						if (null != mResponseObj && null != mResponseObj.response
								&& null != mResponseObj.response.result) {
							if (!showResult(mResponseObj)) {
								showError();
							}
						}
						else {
							this.onRequestFail(null);
						}
					}

					@Override
					public void onRequestFail(TodayFortuneResult mResponseObj) {
						showError();
					}

				});
	}

	private void loadCache() {
		final long uid = LoginManager.getUserId();
		PeopleInfo peopleInfo = WidgetDataManager.getInstance(context).getWeeklyLuckService().getPeople(uid);
		if (peopleInfo != null) {
			FortuneRequestParams params = FortuneRequestUtil.createParams(peopleInfo);
			RequestResult result = request.getCacheResult(params);
			if (result != null && result.isRequestSuccess()) {
				// Unlike requestFortune, this does not check showResult's return value; clickUrl
				// is taken from the cached result either way.
				this.showResult((TodayFortuneResult) result);
				clickUrl = ((TodayFortuneResult) result).response.result.act;
			}
		}
	}

	@Override
	public View getView() {
		return rootView;
	}
}

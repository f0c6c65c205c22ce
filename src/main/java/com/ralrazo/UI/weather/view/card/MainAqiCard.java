/*
 * Shows an air-quality card: a title, an optional description, a row of day cells each holding
 * date labels and a colored AQI badge, and an AqiCurveView fed the same day list. onAttach
 * inflates the layout once and caches its views. setModel rebuilds the day row, binds each cell
 * through bindDay and fillDayView, and then passes the list to the curve. setDarkMode and
 * applyTheme recolor the card, its curve and the existing day cells, and subclasses change how a
 * day is labeled by overriding bindDay.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ProjectThemeManager;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.AqiCurveView;
import com.ralrazo.UI.weather.view.SixDayTemperatureView;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

import java.util.List;

public class MainAqiCard extends BaseMainCard implements View.OnClickListener {

	public CalendarContext calendarContext = null;
	private AqiCurveView curveView;
	private TextView titleView;
	private TextView descriptionView;
	private ViewGroup daysLayout;
	private Intent jumpIntent;
	private View dividerLine;
	/**
	 * Read by applyDayTheme, so cells added later in setModel pick up the current mode.
	 */
	private boolean isDark;

	@Override
	public void onAttach(Context context, ViewGroup parent) {
		super.onAttach(context, parent);

		// Views are inflated and looked up only on the first attach; later attaches reuse them and
		// only reset dark mode.
		if (rootView == null) {
			rootView = LayoutInflater.from(context).inflate(R.layout.weather_card_aqi, parent, false);

			curveView = rootView.findViewById(R.id.viewAqi);
			titleView = rootView.findViewById(R.id.tvTitle);
			descriptionView = rootView.findViewById(R.id.tvDescription);
			daysLayout = rootView.findViewById(R.id.layoutDay);
			dividerLine = rootView.findViewById(R.id.divider_line);
			calendarContext = CalendarContext.getInstance(context);
		}

		setDarkMode(false);
	}

	@Override
	public void setModel(CityWeatherPageResult.Response.Result.Items items) {
		super.setModel(items);
		// The cast expects the model to be the type-130 result; a null model leaves the title, the
		// description and the day list empty.
		final CityWeatherPageResult.Response.Result.Items_Type_130 aqi = (CityWeatherPageResult.Response.Result.Items_Type_130) items;

		String title = null;
		String description = null;
		if (aqi != null) {
			title = aqi.title;
			description = aqi.description;
		}
		titleView.setText(title);
		if (!TextUtils.isEmpty(description)) {
			descriptionView.setText(description);
			descriptionView.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setVisibility(View.GONE);
		}

		final List<CityWeatherPageResult.Response.Result.Items_Type_130.Items> daysItems = aqi == null ? null : aqi.items;
		daysLayout.removeAllViews();

		// Each cell gets a sixth of the screen width after twice the text_size_12 dimension,
		// truncated to int first, is removed. For example, width 1080 and a dimension of 36 give
		// 168 pixels.
		int w = (ScreenUtil.getScreenWidth(context) - (int) context.getResources().getDimension(R.dimen.text_size_12) * 2) / 6;

		int daysSize = daysItems == null ? 0 : daysItems.size();
		// All cells are inflated and added before any is bound, because fillDayView finds its cell
		// with getChildAt(pos).
		for (int i = 0; i < daysSize; i++) {
			final View day = LayoutInflater.from(context).inflate(R.layout.item_aqi_days, daysLayout, false);
			daysLayout.addView(day);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) day.getLayoutParams();
			lp.width = w;
			day.setLayoutParams(lp);
			applyDayTheme(day);
		}

		for (int i = 0, size = daysItems == null ? 0 : daysItems.size(); i < size; i++) {
			bindDay(i, i < daysItems.size() ? daysItems.get(i) : null);
		}

		curveView.setData(daysItems);
	}

	@Override
	public void applyTheme(ThemeConfig config) {
		if (!ProjectThemeManager.isDarkTheme()){
			setDarkMode(false);
		}else{
			setDarkMode(true);
		}
		// This runs after setDarkMode, so the theme's card color replaces the background that
		// setDarkMode has just set.
		rootView.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardBgColor()));
		dividerLine.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardLineColor()));
	}

	protected void fillDayView(int pos, String week, String day, int color, String aqi) {
		View dayView = daysLayout.getChildAt(pos);
		TextView tvWeek = dayView.findViewById(R.id.tvDay);
		TextView tvDay = dayView.findViewById(R.id.tvDate);
		TextView tvAqi = dayView.findViewById(R.id.tvAqi);
		if (TextUtils.isEmpty(week)) {
			tvWeek.setVisibility(View.GONE);
		} else {
			tvWeek.setVisibility(View.VISIBLE);
			tvWeek.setText(week);
		}
		tvDay.setText(day);
		tvAqi.setText(aqi);
		// The AQI badge is recolored through its background drawable; backgrounds of any other
		// drawable type keep their own color.
		Drawable bg = tvAqi.getBackground();
		if (bg instanceof ShapeDrawable) {
			((ShapeDrawable) bg).getPaint().setColor(color);
		} else if (bg instanceof GradientDrawable) {
			((GradientDrawable) bg).setColor(color);
		}
	}

	protected void bindDay(final int pos, final CityWeatherPageResult.Response.Result.Items_Type_130.Items item) {
		String day = null;
		String week = null;
		String aqi = null;
		int color = 0;

		if (item != null) {
			// A null item leaves every label empty and passes color 0, which is fully transparent.
			week = SixDayTemperatureView.resolveDayName(item.dateStr, item.dateName);
			day = item.dateStr;
			// Keeps characters 5 to 9 of a string at least ten characters long, then turns dashes
			// into slashes, so a dashed year-month-day string shows as month/day.
			if (day.length() >= 10) {
				day = day.substring(5, 10);
			}
			day = day.replace("-", "/");
			week = week.replace("-", "/");

			color = Color.parseColor(item.color);
			aqi = item.title;
		}

		// 昨天
		if ("昨天".equals(week)) {
			// The cell whose resolved name matches this label is reported to the curve view as its
			// yesterday position.
			curveView.setYesterdayPos(pos);
		}
		fillDayView(pos, week, day, color, aqi);
	}

	@Override
	public void onClick(View v) {
		// Starts whatever activity jumpIntent holds, using the card's context.
		context.startActivity(jumpIntent);
	}

	/**
	 * Pushes the mode to the curve view, picks the light or dark title and background colors from
	 * resources, and reapplies the date colors to every day cell already in the row.
	 */
	public void setDarkMode(boolean dark){
		isDark = dark;
		curveView.setDarkColor(isDark);
		if (isDark){
			titleView.setTextColor(context.getResources().getColor(R.color.air_quality_dark_card_title));
			rootView.setBackgroundColor(context.getResources().getColor(R.color.air_quality_dark_card_background));
		}else {
			titleView.setTextColor(context.getResources().getColor(R.color.air_quality_light_card_title));
			rootView.setBackgroundColor(context.getResources().getColor(R.color.air_quality_light_card_background));
		}
		for (int i=0; i< daysLayout.getChildCount(); i++){
			applyDayTheme(daysLayout.getChildAt(i));
		}
	}

	/**
	 * Cells missing either date view are left unchanged.
	 */
	private void applyDayTheme(View view){
		TextView tvWeek = view.findViewById(R.id.tvDay);
		TextView tvDay = view.findViewById(R.id.tvDate);
		if (tvWeek != null && tvDay != null){
			if (isDark){
				tvWeek.setTextColor(context.getResources().getColor(R.color.air_quality_dark_date_week));
				tvDay.setTextColor(context.getResources().getColor(R.color.air_quality_dark_date_day));
			} else {
				tvWeek.setTextColor(context.getResources().getColor(R.color.air_quality_light_date_week));
				tvDay.setTextColor(context.getResources().getColor(R.color.air_quality_light_date_day));
			}
		}
	}
}

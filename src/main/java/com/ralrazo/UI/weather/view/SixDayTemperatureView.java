/*
 * Fills a prebuilt multi-day weather table inside a given root view. For each day it inflates a
 * day cell and a night cell and creates a clickable column button, each one sixth of the screen
 * wide. setWeatherData stores the data and calls bindWeatherData, which sizes the arrays through
 * setDayCount and fills in text, icons and wind. bindWeatherData then lays a TemperatureCurve
 * across all columns and matches the button layer's height to the weather rows before the next
 * draw. applyTheme recolors the columns afterwards and needs data already bound. The click
 * listener is shared with the column buttons and, through package access, with
 * ColumnClickRunnable.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.DateTimeFun;

import java.util.Date;

/**
 * 天气中心多日天气的表格布局
 */
public class SixDayTemperatureView {

	private Context context;

	/**
	 * Subtree of rootView found by id; every container below is looked up inside it, so rootView
	 * must hold this id.
	 */
	View infoView;
	LinearLayout dayContainer;
	LinearLayout nightContainer;
	LinearLayout buttonContainer;
	LinearLayout weatherContainer;
	private LinearLayout curveContainer;
	private LayoutInflater inflater;

	private TemperatureCurve curve;
	private CityWeatherPageResult.Response.Result.Items_Type_200 weatherData;
	/**
	 * Package-private so ColumnClickRunnable can read it; when it is null, clicks do nothing.
	 */
	View.OnClickListener clickListener;

	View rootView;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param rootView
	 */
	public SixDayTemperatureView(Context context, View rootView) {
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = manager.getDefaultDisplay();
		// The field initializers for screenWidth and columnWidth run before this body, so these
		// values are kept; six columns fill the screen, so 1080 px gives 180 px each.
		screenWidth = display.getWidth();
		columnWidth = screenWidth / 6;
		this.rootView = rootView;
		findViews();
	}

	/**
	 * 查找组件
	 */
	private void findViews() {

		View v = rootView.findViewById(R.id.ll_curve_infoss);
		this.infoView = v;
		this.curveContainer = (LinearLayout) v.findViewById(R.id.ll_temp_curve);
		this.dayContainer = (LinearLayout) v.findViewById(R.id.day_weather);
		this.nightContainer = (LinearLayout) v.findViewById(R.id.night_weather);
		this.weatherContainer = (LinearLayout) v.findViewById(R.id.ll_temp_weather);
		this.buttonContainer = (LinearLayout) v.findViewById(R.id.ll_temp_weather_btn);
	}

	/**
	 * 设置点击事件
	 * 
	 * @param listener
	 */
	public void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
		// Before the first setDayCount there are no buttons; the listener is kept and attached
		// when the buttons are created.
		if (columnButtons == null) {
			return;
		}
		for (TextView view : columnButtons) {
			if (view != null) {
				view.setOnClickListener(listener);
			}
		}
	}

	private TextView[] weekTexts;
	private ImageView[] dayIcons;
	private TextView[] dayWeatherTexts;
	private TextView[] dateTexts;
	private ImageView[] nightIcons;
	private TextView[] nightInfoTexts;
	private TextView[] windTexts;
	private Button[] columnButtons;

	/**
	 * Zero until the first bind; setDayCount compares against it to skip rebuilding.
	 */
	int dayCount = 0;

	/**
	 * 传给TemperatureCurve的样式
	 */
	private int curveStyle = 0;

	/**
	 * 设置显示天气的天数
	 * 
	 * @param value
	 */
	public void setDayCount(int value) {
		// The same count keeps the existing views, so a rebind with the same number of days only
		// overwrites their contents.
		if (value == dayCount) {
			return;
		}
		dayCount = value;
		weekTexts = new TextView[dayCount];
		dayIcons = new ImageView[dayCount];
		dayWeatherTexts = new TextView[dayCount];
		dateTexts = new TextView[dayCount];
		nightIcons = new ImageView[dayCount];
		nightInfoTexts = new TextView[dayCount];
		windTexts = new TextView[dayCount];
		columnButtons = new Button[dayCount];
		// All three rows are cleared so their children match the new arrays index for index.
		buttonContainer.removeAllViews();
		dayContainer.removeAllViews();
		nightContainer.removeAllViews();
		for (int i = 0; i < dayCount; i++) {
			View dayItem = inflater.inflate(R.layout.five_day_weather_item, dayContainer, false);
			dayContainer.addView(dayItem);
			LinearLayout.LayoutParams layoutParams12 = (LinearLayout.LayoutParams) dayItem.getLayoutParams();
			// Cells use screenWidth / 6, the same as columnWidth, so the day, night and button
			// columns line up.
			layoutParams12.width = screenWidth / 6;
			dayItem.setLayoutParams(layoutParams12);
			dateTexts[i] = (TextView) dayItem.findViewById(R.id.tvNightDate1);
			weekTexts[i] = (TextView) dayItem.findViewById(R.id.weekOneId);
			dayIcons[i] = (ImageView) dayItem.findViewById(R.id.imgOne);
			dayWeatherTexts[i] = (TextView) dayItem.findViewById(R.id.icoOneid);
			ViewGroup.LayoutParams layoutParams = dayIcons[i].getLayoutParams();
			// The day icon is a square as wide as a column.
			layoutParams.height = columnWidth;
			layoutParams.width = columnWidth;
			dayIcons[i].setLayoutParams(layoutParams);

			View night_item = inflater.inflate(R.layout.five_night_weather_item, nightContainer, false);
			nightContainer.addView(night_item);
			LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) night_item.getLayoutParams();
			layoutParams1.width = screenWidth / 6;
			night_item.setLayoutParams(layoutParams1);
			nightIcons[i] = (ImageView) night_item.findViewById(R.id.ivNightImage1);
			nightInfoTexts[i] = (TextView) night_item.findViewById(R.id.tvNightInfo1);
			windTexts[i] = (TextView) night_item.findViewById(R.id.tvWind1);
			// 初始化按钮
			Button btn = new Button(context);
			btn.setLayoutParams(new LinearLayout.LayoutParams(columnWidth, LinearLayout.LayoutParams.MATCH_PARENT));
			// Odd columns get the highlight color and even ones the plain one, which gives
			// alternating stripes; applyTheme later recolors column 1.
			if ((i % 2) == 1) {
				btn.setBackgroundColor(context.getResources().getColor(R.color.days_weather_bg_light_color));
			} else {
				// 偶数列使用无高亮背景
				btn.setBackgroundResource(R.color.days_weather_bg_no_light_color);
			}
			// Attaches the listener current at creation; setClickListener updates existing buttons
			// later.
			btn.setOnClickListener(clickListener);
			buttonContainer.addView(btn);
			columnButtons[i] = btn;
		}
	}

	int screenWidth = 0;
	int columnWidth = 0;

	/**
	 * 解析并获取短的星期字符串
	 * 
	 * @param recentWeekDay 日期字符串
	 * @param value 默认名称
	 * @return 昨天、今天、明天或默认名称
	 */
	public static String resolveDayName(String recentWeekDay, String value) {
		// 解决「今天」与「明天」的逻辑
		Date recentWeekDayDate = ComfunHelp.parseDate(recentWeekDay);
		// A date that fails to parse leaves the default name.
		if (recentWeekDayDate != null) {
			long now = DateTimeFun.getTodayStartMillis();
			long ff = DateTimeFun.parseTimeOffset(recentWeekDay);
			// If the current time, shifted by the offset read from the string, falls on the same
			// day as today's start, only the first 10 characters are parsed and compared with
			// today's start. Otherwise today's start is shifted by that offset.
			if (DateTimeFun.isSameDay(System.currentTimeMillis() + ff, now)) {
				recentWeekDayDate = ComfunHelp.parseDate(recentWeekDay.substring(0, 10));
			} else {
				now += ff;
			}
			// Millisecond gap from that start: up to one day before gives 昨天, zero up to one day
			// gives 今天, and one to two days gives 明天; anything else keeps the default. A gap of
			// 90,000,000 ms (25 h) gives 明天.
			long time = recentWeekDayDate.getTime() - now;
			if (time < 0) {
				if (time + 1000 * 60 * 60 * 24 >= 0) {
					value = "昨天";
				}
			} else if (time < 1000 * 60 * 60 * 24) {
				value = "今天";
			} else if (time < 2 * 1000 * 60 * 60 * 24) {
				value = "明天";
			}
		}
		return value;
	}

	/**
	 * 加载多天的天气数据信息
	 * 
	 * @param data
	 */
	public void bindWeatherData(final CityWeatherPageResult.Response.Result.Items_Type_200 data) {
		// data itself must be non-null because data.future is read first; with no items the
		// previous content is left as it is.
		if (data.future.items == null || data.future.items.size() == 0) {
			return;
		}
		int size = data.future.items.size();
		this.setDayCount(size);
		boolean hasWeatherData = false;

		for (int i = 0; i < size; i++) {
			CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items item = data.future.items.get(i);
			// Each button carries its item's action as its tag, for the click listener to read.
			columnButtons[i].setTag(item.act);
			weekTexts[i].setText(resolveDayName(item.dateStr, item.dateName));// 设置星期
			String mDate = item.dateStr;
			// Strings of at least 10 characters are cut to characters 5 to 9, then dashes become
			// slashes; shorter strings only get the dash replacement.
			if (mDate.length() >= 10) {
				mDate = item.dateStr.substring(5, 10);
			}

			mDate = mDate.replace("-", "/");
			dateTexts[i].setText(mDate);
			CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Climate climate = item.climate;
			if (climate != null) {
				try {
					String climateName = climate.shortName;
					if (TextUtils.isEmpty(climateName)) {
						// An empty short name jumps to the fallback below, as does any exception
						// from the lookups.
						throw new Exception();
					}
					dayWeatherTexts[i].setText(climateName);
					int imageId = WeatherModule.getIconIdByCode(climate.id, false);
					// Becomes true once any column gets an icon other than the no-data one, and
					// stays true for every later column.
					if (imageId != R.drawable.wip_nodata) {
						hasWeatherData = true;
					}
					dayIcons[i].setImageResource(imageId);
					if (i == 0) {
						// ImageView.setAlpha takes 0 to 255, so 50 dims the first column's icon.
						dayIcons[i].setAlpha(50);
					}
					dayIcons[i].setVisibility(View.VISIBLE);
				} catch (final Exception e) {
					// Until an earlier column had a real icon, a failed column shows the
					// placeholder and 暂无; after that it is blanked, so the result depends on
					// column order.
					if (!hasWeatherData) {
						dayWeatherTexts[i].setVisibility(View.VISIBLE);
						dayIcons[i].setVisibility(View.VISIBLE);
						dayIcons[i].setImageResource(R.drawable.wip_nodata);
						dayWeatherTexts[i].setText("暂无");
					} else {
						dayWeatherTexts[i].setVisibility(View.GONE);
						dayIcons[i].setVisibility(View.INVISIBLE);
					}

				}

				CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.Winds winds = item.winds;

				// A leading comparison word in the wind grade becomes < or >.
				String low = formatRangePrefix(winds.grade);
				String text = winds.direction + "\n" + low;
				windTexts[i].setText(text);
				if (i > 0) {
					// Columns after the first use half-transparent white.
					windTexts[i].setTextColor(0x80ffffff);
				}

				// 设置夜间数据
				try {
					CityWeatherPageResult.Response.Result.Items_Type_200.Future.Items.NightClimate nightClimate = item.nightClimate;
					String nightClimateName = nightClimate.name;
					if (TextUtils.isEmpty(nightClimateName)) {
						throw new Exception();
					}

					nightInfoTexts[i].setText(nightClimateName);
					int nightClinmateIcon = WeatherModule.getWeatherIconId(nightClimateName, nightClimate.id, true);
					if (nightClinmateIcon <= 0) {
						nightClinmateIcon = R.drawable.wip_na;
					}
					nightIcons[i].setImageResource(nightClinmateIcon);
					if (i == 0) {
						nightIcons[i].setAlpha(50);
					}
					// The night icon and text are hidden even on success; only their image and
					// text are filled in.
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
				} catch (Exception e) {
					if (!hasWeatherData) {
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
						nightIcons[i].setImageResource(R.drawable.wip_na);
						nightInfoTexts[i].setText("暂无");
					} else {
						nightIcons[i].setVisibility(View.GONE);
						nightInfoTexts[i].setVisibility(View.GONE);
					}
				}
			} else {
				// Same rule as in the catch above, for a day with no climate data.
				if (!hasWeatherData) {
					dayWeatherTexts[i].setVisibility(View.VISIBLE);
					dayIcons[i].setVisibility(View.VISIBLE);
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
					dayIcons[i].setImageResource(R.drawable.wip_nodata);
					dayWeatherTexts[i].setText("暂无");
					nightIcons[i].setImageResource(R.drawable.wip_na);
					nightInfoTexts[i].setText("暂无");
				} else {
					dayWeatherTexts[i].setVisibility(View.INVISIBLE);
					dayIcons[i].setVisibility(View.INVISIBLE);
					nightIcons[i].setVisibility(View.GONE);
					nightInfoTexts[i].setVisibility(View.GONE);
				}
			}
		}
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) curveContainer.getLayoutParams();
		// The curve container spans every column, so with more than six days it is wider than the
		// screen.
		layoutParams.width = columnWidth * size;
		curveContainer.setLayoutParams(layoutParams);
		// Built from the weatherData field, not the data argument; setWeatherData assigns that
		// field first, so a direct call uses whatever was stored before.
		curve = new TemperatureCurve(context, weatherData, curveStyle);
		curveContainer.removeAllViews();
		curveContainer.addView(curve);
		// Each bind adds a listener. Before each draw it checks weatherContainer; once its height
		// is above zero, it copies that height to the button layer so the buttons cover the rows,
		// shows the layer and removes itself. Returning true lets the draw go ahead.
		curveContainer.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			int h = 0;

			@Override
			public boolean onPreDraw() {
				if (weatherContainer.getHeight() != h) {
					buttonContainer.getLayoutParams().height = weatherContainer.getHeight();
					buttonContainer.setVisibility(View.VISIBLE);
					curveContainer.getViewTreeObserver().removeOnPreDrawListener(this);
				}
				return true;
			}
		});
	}

	public static String formatRangePrefix(String range) {
		// Null or empty gives an empty string and strings shorter than 3 characters come back
		// unchanged; for example, 小于3级 becomes <3级.
		if (TextUtils.isEmpty(range)) {
			range = "";
		} else if (range.length() >= 3) {
			String h = range.substring(0, 2);
			if (h.equals("小于")) {
				range = "<" + range.substring(2);
			}
			if (h.equals("大于")) {
				range = ">" + range.substring(2);
			}
		}
		return range;
	}

	/**
	 * 设置天气数据并刷新显示
	 */
	public void setWeatherData(CityWeatherPageResult.Response.Result.Items_Type_200 value) {
		// Assigned before bindWeatherData, which reads this field to build the curve.
		weatherData = value;
		bindWeatherData(value);
	}

	/**
	 * 设置主题
	 * 
	 * @param theme
	 */
	public void applyTheme(ThemeConfig theme) {
		// Needs a bind with at least two days first, since columns 0 and 1 are indexed directly
		// and curve must exist.
		final int defaultFontColor = Color.parseColor(theme.getWeatherPage().getTextColor_3());
		// 第一列
		weekTexts[0].setTextColor(defaultFontColor);
		dateTexts[0].setTextColor(defaultFontColor);
		dayWeatherTexts[0].setTextColor(defaultFontColor);
		nightInfoTexts[0].setTextColor(defaultFontColor);
		windTexts[0].setTextColor(defaultFontColor);
		// 第二列
		final int selectedFontColor = Color.parseColor(theme.getWeatherPage().getFifteenDayCard().getTextColorSelected());
		// Column 1's day weather text is not colored here; the loop from index 1 below gives it
		// the normal color.
		weekTexts[1].setTextColor(selectedFontColor);
		dateTexts[1].setTextColor(selectedFontColor);
		nightInfoTexts[1].setTextColor(selectedFontColor);
		windTexts[1].setTextColor(selectedFontColor);
		// Button 1's background gets the selected color, replacing the stripe set in setDayCount.
		if (buttonContainer.getChildCount() > 1) {
			final View middleSelected = buttonContainer.getChildAt(1);
			middleSelected.setBackgroundColor(Color.parseColor(theme.getWeatherPage().getFifteenDayCard().getSelectedBgColor()));
		}
		ColorDrawable divider = new ColorDrawable(Color.parseColor(theme.getWeatherPage().getCardLineColor()));
		// LinearLayout draws this divider only when its showDividers setting enables dividers.
		buttonContainer.setDividerDrawable(divider);
		// 其余列
		for (int i = 2, size = weekTexts.length; i < size; i++) {
			final int normalFontColor = Color.parseColor(theme.getWeatherPage().getTextNormalColor());
			weekTexts[i].setTextColor(normalFontColor);
			nightInfoTexts[i].setTextColor(normalFontColor);
			windTexts[i].setTextColor(normalFontColor);
		}
		for (int i = 2, size = dateTexts.length; i < size; i++) {
			dateTexts[i].setTextColor(Color.parseColor(theme.getWeatherPage().getTextColor_2()));
		}
		for (int i = 1, size = dayWeatherTexts.length; i < size; i++) {
			dayWeatherTexts[i].setTextColor(Color.parseColor(theme.getWeatherPage().getTextNormalColor()));
		}

		// 更新曲线的主题
		curve.applyTheme(theme);
	}
	
	
}

package com.ralrazo.Control;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.FestivalInfo;
import com.ralrazo.CommData.HolidayInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.calendar.GridConfig;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The month grid of the calendar screen: six weeks of seven cells, each with the day and below it
 * the solar term, festival or lunar day (the first lunar day shows the lunar month). Cells outside
 * the month are blank (day 0). A stored day off or moved work day marks the day with the widgets'
 * holiday/work icon. The week starts on Sunday or Monday as the "Week" setting says;
 * which festival wins on a day follows the "jieriSingle"/"jieriYouXian*" settings.
 */
public class CalendarGridAdapter extends BaseAdapter {

	private static final int CELLS = GridConfig.ROWS * 7;
	private static final int SELECTED_COLOR = 0x553399ff;
	private static final int TODAY_COLOR = 0x33ff9900;
	private static final int FESTIVAL_COLOR = 0xffd03b2f;

	private final Context context;
	private final GridConfig config;
	private final CalDateInfo[] dates = new CalDateInfo[CELLS];
	private final String[] labels = new String[CELLS];
	private final boolean[] festivals = new boolean[CELLS];
	private final View[] cells = new View[CELLS];
	private final SparseArray<HolidayInfo> holidays = new SparseArray<HolidayInfo>();

	private boolean sundayFirst;
	private boolean solarTermFirst = true;
	private boolean lunarFestivalFirst = true;
	private boolean gregorianFestivalFirst = true;
	private int festivalMode;
	private int selectedPosition = -1;
	private int year;
	private int month;

	public CalendarGridAdapter(Context context, GridConfig config) {
		this.context = context;
		this.config = config;
		setDate(CalendarInfo.getToday());
	}

	public void applySettings(boolean sundayFirst, boolean solarTermFirst, boolean lunarFestivalFirst,
			boolean gregorianFestivalFirst, int festivalMode) {
		this.sundayFirst = sundayFirst;
		this.solarTermFirst = solarTermFirst;
		this.lunarFestivalFirst = lunarFestivalFirst;
		this.gregorianFestivalFirst = gregorianFestivalFirst;
		this.festivalMode = festivalMode;
		if (year != 0) {
			fillMonth(year, month, selectedPosition < 0 ? 1 : dates[selectedPosition].day);
		}
	}

	/** Shows the month of the date, with the date's day selected. */
	public void setDate(DateInfo date) {
		fillMonth(date.year, date.month, date.day);
	}

	/** Selects the date, moving to its month first when another month is shown. */
	public void setSelectedDate(DateInfo date) {
		if (date.year != year || date.month != month) {
			fillMonth(date.year, date.month, date.day);
		} else {
			selectedPosition = positionOf(date.day);
		}
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public CalDateInfo getDateInfoAt(int position) {
		return position < 0 || position >= CELLS ? null : dates[position];
	}

	/** Forgets the cell texts, so they are worked out again when drawn. */
	public void clearCache() {
		Arrays.fill(labels, null);
		// the stored days off and moved work days of the month, marked as the widgets mark them
		WidgetDataManager.getInstance(context).getHolidayManager().loadHolidaysSparse(year, month, holidays);
	}

	/** Draws the cells of the page again with fresh texts (e.g. after the holidays changed). */
	public void refreshGridItems(View page) {
		clearCache();
		notifyDataSetChanged();
	}

	private void fillMonth(int year, int month, int day) {
		this.year = year;
		this.month = month;
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		int firstDay = sundayFirst ? Calendar.SUNDAY : Calendar.MONDAY;
		int offset = (c.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
		int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < CELLS; i++) {
			CalDateInfo info = new CalDateInfo();
			int d = i - offset + 1;
			if (d >= 1 && d <= days) {
				info.year = year;
				info.month = month;
				info.day = d;
			}
			dates[i] = info;
		}
		selectedPosition = positionOf(Math.min(Math.max(day, 1), days));
		clearCache();
	}

	private int positionOf(int day) {
		for (int i = 0; i < CELLS; i++) {
			if (dates[i].day == day) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	/** The cell's view once it was drawn, else null. */
	@Override
	public Object getItem(int position) {
		return cells[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout cell = (LinearLayout) cells[position];
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, config.cellSize));
			TextView dayText = new TextView(context);
			dayText.setGravity(Gravity.CENTER);
			dayText.setTextSize(18);
			TextView lunarText = new TextView(context);
			lunarText.setGravity(Gravity.CENTER);
			lunarText.setTextSize(11);
			cell.addView(dayText);
			cell.addView(lunarText);
			cells[position] = cell;
		}
		CalDateInfo date = dates[position];
		TextView dayText = (TextView) cell.getChildAt(0);
		TextView lunarText = (TextView) cell.getChildAt(1);
		if (date.day == 0) {
			dayText.setText("");
			lunarText.setText("");
			dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			cell.setBackgroundColor(Color.TRANSPARENT);
			return cell;
		}
		if (labels[position] == null) {
			labels[position] = labelOf(date, position);
		}
		dayText.setText(String.valueOf(date.day));
		dayText.setTextColor(config.textColor);
		lunarText.setText(labels[position]);
		HolidayInfo holiday = holidays.get(date.day);
		dayText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				holiday == null ? 0 : holiday.getRest() == 1 ? R.drawable.icon_holiday : R.drawable.icon_work, 0);
		lunarText.setTextColor(festivals[position] ? FESTIVAL_COLOR : config.lunarColor);
		date.setSelected(position == selectedPosition);
		cell.setBackgroundColor(position == selectedPosition ? SELECTED_COLOR
				: date.isToday() ? TODAY_COLOR : Color.TRANSPARENT);
		return cell;
	}

	/** The solar term or festival the settings put first, else the first of them, else the lunar day. */
	private String labelOf(DateInfo date, int position) {
		FestivalInfo festival = LunarCalendar.getInstance().getFestivalInfo(date);
		String label = null;
		if (festival != null) {
			if (festivalMode == 0 && solarTermFirst) {
				label = festival.strJqFtv;
			} else if (festivalMode == 1 && lunarFestivalFirst) {
				label = festival.strNlFtv;
			} else if (festivalMode == 2 && gregorianFestivalFirst) {
				label = festival.strGlFtv;
			}
			for (String s : new String[] { festival.strJqFtv, festival.strNlFtv, festival.strGlFtv }) {
				if (TextUtils.isEmpty(label)) {
					label = s;
				}
			}
		}
		festivals[position] = !TextUtils.isEmpty(label);
		if (festivals[position]) {
			return label;
		}
		LunarInfo lunar = LunarCalendar.getInstance().getLunarInfo(date);
		if (lunar == null) {
			return "";
		}
		return "初一".equals(lunar.dayname) ? (lunar.isLeepMonth() ? "闰" : "") + lunar.monthname + "月" : lunar.dayname;
	}
}

/*
 * Shows a month grid of dates above a pull-able list of the selected day's schedules, and moves by
 * month or week on horizontal flings. Two grid pages in a flipper take turns: a fling points
 * currentPage at the hidden page, steps currentDate and flips, and the animation callbacks post
 * handler messages that fill the incoming grid, redo the lunar title, select a day and realign the
 * list. Selecting a day starts a DataLoader thread, and its result is shown only if it is still
 * currentLoader. The static pendingDate carries a date from other screens into initData or
 * onResume, and PullStateListener's scrollingUp decides whether flings change the month or the
 * week.
 */
package com.ralrazo.UI.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.R;
import com.ralrazo.CommData.CalDateInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.Control.CalendarGridAdapter;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.Control.UpdateWeatherService;
import com.ralrazo.Ctrl.CalendarPopup;
import com.ralrazo.Ctrl.GridMeasureListener;
import com.ralrazo.Ctrl.NDViewFlipper;
import com.ralrazo.Ctrl.NoScrollGridView;
import com.ralrazo.UI.UIMainActivity;
import com.ralrazo.UI.huangli.UICalendarHuLiInfoAty;
import com.ralrazo.UI.huangli.WeekHeaderView;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.a.AppSettings;
import com.nd.calendar.a.ShengXiaoNames;
import com.nd.calendar.util.CalendarInfo;
import com.nd.calendar.util.LunarCalendar;
import com.nd.calendar.util.DensityUtil;
import com.nd.todo.task.entity.Schedule;
import com.ralrazo.common.AccountManager;
import com.ralrazo.common.ScheduleUtil;

import java.util.ArrayList;

/**
 * 显示阳历信息表格
 */
public class UICalendarAty extends UIBaseAty implements
		GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener,
		Animation.AnimationListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		GridMeasureListener {

	private static final String TAG = UICalendarAty.class.getSimpleName();
	/**
	 * 从其它页面跳转过来时，存放待显示的日期信息;
	 * 若pendingDate!= null, 则显示pendingDate对应的月历
	 */
	private static DateInfo pendingDate = null;
	/**
	 * Read from "jieriYouXianJQ" and passed to both grid adapters with the other festival flags.
	 */
	private boolean solarTermFirst;
	/** 对于同时存在阴历和阳历节日的情况, 选择显示哪一个 */
	private boolean lunarFestivalFirst;
	/**
	 * Read from "jieriYouXianXL"; reloadSettings compares it with the stored setting to decide
	 * whether the adapters need new settings.
	 */
	private boolean gregorianFestivalFirst;

	/**
	 * Holds viewFlipper as its header view, and its scroll offset comes from getScrollOffset.
	 */
	PullShowListView listView;
	ScheduleListAdapter adapter;
	private LinearLayout addScheduleView;
	/**
	 * Copy of currentDate taken at the end of each setCurrentDate; changeDate and setCurrentDate
	 * compare year and month with it to tell whether the shown month changed.
	 */
	private DateInfo anchorDate;
	private LinearLayout searchView;
	/**
	 * 主要view, 月历内容都包含在viewFilpper中
	 */
	NDViewFlipper viewFlipper;
	/** currentView == viewFlipper.getChildAt(currentPage); */
	private View currentView;
	private TextView monthLabel;
	private ImageView zodiacImage;
	private TextView titleText;
	private TextView lunarText;
	private HeaderPanel header;
	private LunarInfo lunarInfo;
	/**
	 * Changed in place by month steps, week shifts and setCurrentDate, so it must be non-null
	 * before any of these run; initData sets it.
	 */
	DateInfo currentDate;
	private GestureDetector gestureDetector;
	/**
	 * 节日显示方式 (设置项 "jieriSingle")
	 */
	private int festivalSingleMode;

	/** 水平滑动距离超过该值(单位: 像素)才被认作是滑动手势 */
	private final int swipeDistance = 80;
	/** 如果velocity 在velocity(单位: 像素每秒)以上, 则被认为是快滑 */
	private final int swipeVelocity = 100;
	/**
	 * 两个GridView交替使用, 前台显示的gridview是 gridViews[currentPage].
	 */
	private NoScrollGridView[] gridViews = new NoScrollGridView[2];
	// 与gridViews一一对应
	CalendarGridAdapter[] gridAdapters = new CalendarGridAdapter[2];
	/**
	 * 若为0， 则若 gridViews[0]正在显示(即currentPage==0),
	 * 而gridViews[1]在后台使用，用它来显示的其他的月份 ; 若为1, 则反之.
	 */
	int currentPage = 0;

	/**
	 * 下一个动画效果: nextInAnim和 nextOutAnim
	 */
	private Animation nextInAnim = null;
	/**
	 * 下一个动画效果: nextInAnim和 nextOutAnim
	 */
	private Animation nextOutAnim = null;
	/**
	 * 前一个动画效果: prevInAnim和prevOutAnim
	 */
	private Animation prevInAnim = null;
	/**
	 * 前一个动画效果: prevInAnim和prevOutAnim
	 */
	private Animation prevOutAnim = null;
	/**
	 * 是否显示生肖信息
	 */
	private boolean showZodiac = false;
	/**
	 * 是否显示周信息
	 */
	private boolean showWeek = true;
	private AppSettings settings = null;
	/**
	 * Last sign looked up, so getZodiacResId runs only when lunarInfo.shenxiao changes;
	 * zodiacResId stays -1 until the first lookup.
	 */
	private String lastZodiac = "";
	private int zodiacResId = -1;
	CalendarPopup popup = null;
	/**
	 * The first onResume skips reloadSettings because initData has just read the same settings.
	 */
	private boolean firstResume = true;
	/**
	 * Cell size from GridConfig; GlobalLayoutListener uses it as the collapsed header height, so
	 * the collapsed list leaves one grid row showing.
	 */
	int gridCellSize = 0;
	private int themeMode = 0;
	private SettingsManager settingsManager;
	/**
	 * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
	 * screen is in front.
	 */
	private BroadcastReceiver dateReceiver = new NamePagerAdapter(this);

	/**
	 * Replaced by each DataLoader's list on the UI thread.
	 */
	private ArrayList items = new ArrayList();
	/** The most recently started loader; only its result is shown. */
	private DataLoader currentLoader;

	/**
	 * True while the list is pulled up over the month; flings then shift by a week and the zodiac
	 * and month label are blanked.
	 */
	boolean scrollingUp = false;
	/**
	 * Set in onScroll when every list row fits on screen.
	 */
	boolean allItemsVisible = false;

	public UICalendarAty() {

	}

	/** 设置下次显示的日期 */
	public static void setPendingDate(DateInfo pendingDateInfo) {
		// Static so other screens can set it before this one exists; initData or onResume applies
		// it and clears it.
		pendingDate = pendingDateInfo;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before setContentView so the inflated layout uses it, and initViews
		// must run before initData, which uses listView and the views it finds.
		super.onCreate(savedInstanceState);

		settingsManager = SettingsManager.getInstance(this);
		themeMode = settingsManager.getThemeStyle() ;
		// A themeMode of 1 picks one theme resource and any other value picks the other.
		if (themeMode == 1)
			setTheme(2131427433);
		else
			setTheme(2131427434);
		settings = AppSettings.getInstance(getApplicationContext());

		setContentView(R.layout.aty_calendar_container);

		initViews();
		initData();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After 100 ms TAG_ATTACHED calls setCurrentDate(currentDate), which selects the day and
		// starts the first schedule load once the window exists.
		handler.sendEmptyMessageDelayed(TAG_ATTACHED, 100);
		updateWeather();
	}

	@Override
	public void onResume() {

		super.onResume();
		try {

			registerDateReceiver();

			// 接收pendingDate指定的日期;该日期有可能由别的页面指定
			if (pendingDate == null
					|| ((currentDate.year == pendingDate.year)
							&& (currentDate.month == pendingDate.month) && (currentDate.day == pendingDate.day))) {
				if (!firstResume)
					reloadSettings();
			} else {
				// pendingDate非空
				changeDate(pendingDate, pendingDate);
			}
			// Cleared after use so a later resume does not jump to the same date again.
			firstResume = false;
			pendingDate = null;
			// banner需要实时更新
			header.refresh();
		} catch (Exception e) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();
		unregisterDateReceiver();

	}

	/**
	 * Set broadcast receiver
	 */
	public void registerDateReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.ralrazo.action.CURRENT_MONTH");
		intentFilter.addAction("com.ralrazo.action.UPDATE_HOLIDAY_INFO");
		registerReceiver(dateReceiver, intentFilter);
	}

	/**
	 * stop broadcast receiver
	 */
	public void unregisterDateReceiver() {
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver is not
			// registered; that case is dropped here.
			unregisterReceiver(dateReceiver);
		} catch (Exception e) {

		}
	}

	/**
	 * Offset for the list: the selected cell's top minus 1.1 times headerHeight. With no selection
	 * (-1) position 7 is used, the first cell of the second row in a seven-column grid. Example:
	 * top 240 and headerHeight 100 give 240 - 110 = 130; a null cell gives -110.
	 */
	private int getScrollOffset() {
		CalendarGridAdapter adapter = gridAdapters[currentPage];

		int position = adapter.getSelectedPosition();
		if (position == -1) {
			position = 7;
		}

		View view = (View) adapter.getItem(position);
		if (view != null) {
			return Math.round(view.getTop() - headerHeight * 1.1f);
		}
		return Math.round(0 - headerHeight * 1.1f);
	}

	void initViews() {
		// headerHeight is read before anything that uses getScrollOffset can run.
		headerHeight = getResources().getDimensionPixelSize(
				R.dimen.fullMonthCalendarHeight);

		// init banner buttons
		addScheduleView = (LinearLayout) findViewById(R.id.addScheduleButton);
		searchView = (LinearLayout) findViewById(R.id.searchButton);
		// The flipper is built in code and only added to the list as its header in initData.
		viewFlipper = new NDViewFlipper(this);

		titleText = (TextView) findViewById(R.id.fullcalendarTitle);
		lunarText = (TextView) findViewById(R.id.fullcalendarLunarUnit);

		// Find the ListView resource.
		listView = (PullShowListView) findViewById(R.id.schedule_list_view);
		header = new HeaderPanel(this, findViewById(R.id.titlePanel));

		adapter = new ScheduleListAdapter(this, null);
		adapter.setItems(items);
		listView.setAdapter(adapter);

		ListView lv = listView.getListView();

		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);
		listView.getListView().setPullListener(scrollHandler);

		titleText.setOnClickListener(this);
		lunarText.setOnClickListener(this);
		addScheduleView.setOnClickListener(this);
		searchView.setOnClickListener(this);

		// This activity is the gesture listener; events reach the detector from dispatchTouchEvent
		// and onTouchEvent.
		gestureDetector = new GestureDetector(this);
	}

	int headerHeight;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// Example: 4 rows with 6 visible give true; 10 rows with 6 visible give false.
		if (totalItemCount > visibleItemCount) {
			allItemsVisible = false;
		} else {
			allItemsVisible = true;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		// When scrolling stops, the main pull is enabled only if the list is at its first row and
		// the last drag was upward; this.scrollState is the drag field set by PullStateListener,
		// not the parameter.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			if (view.getFirstVisiblePosition() == 0
					&& this.scrollState == -1) {
				listView.setMainEnabled(true);
			} else {
				listView.setMainEnabled(false);
			}
			break;
		default:
			break;
		}

	}

	private void initData() {

		if (pendingDate != null) {
			// Copied, then cleared, so onResume does not apply the same date a second time.
			currentDate = new DateInfo(pendingDate);
			pendingDate = null;
		} else {
			currentDate = CalendarInfo.getToday();
		}

		anchorDate = new DateInfo(currentDate);

		showWeek = settings.getBoolean("Week", false);
		festivalSingleMode = settings.getInt("jieriSingle", 0);
		solarTermFirst = settings.getBoolean("jieriYouXianJQ", true);
		lunarFestivalFirst = settings.getBoolean("jieriYouXianNL", true);
		gregorianFestivalFirst = settings.getBoolean("jieriYouXianXL", true);

		monthLabel = (TextView) findViewById(R.id.hl_month);
		zodiacImage = (ImageView) findViewById(R.id.hl_shuxiang);

		// setImageAlpha exists from API 16; older versions use setAlpha(int) with the same value.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			zodiacImage.setImageAlpha(0x27);
		else
			zodiacImage.setAlpha(0x27);

		// The grids must exist before switchPage reads the flipper's child. Only page 0 gets its
		// adapter here; page 1 gets one in refreshAdapter the first time it is shown.
		initGridViews();
		switchPage(0);
		gridAdapters[0].setDate(currentDate);
		gridViews[0].setAdapter(gridAdapters[0]);
		updateLunarInfo();
		listView.addHeaderView(viewFlipper, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		listView.setPullListener(scrollHandler);
		viewFlipper.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));

		// Posted after 80 ms so the scroll offset is taken after the grid has laid out its cells.
		handler.sendEmptyMessageDelayed(TAG_INIT, 80);
	}

	private void updateWeather() {
		UpdateWeatherService.requestUpdateAll(this);
	}

	/**
	 * 将currentpage指向offset对应
	 * 
	 */
	void switchPage(int offset) {
		try {
			// Clears the cache of the page being left before currentPage moves; exceptions are
			// dropped.
			gridAdapters[currentPage].clearCache();
		} catch (Exception e) {

		}
		currentPage = offset;
		currentView = viewFlipper.getChildAt(currentPage);
	}

	/**
	 * 点击已选中的日期时打开黄历, 否则选中被点击的日期
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		switch (parent.getId()) {
		case R.id.calendar_grid_view:
			try {
				// Cells whose day is 0 are ignored. Tapping the already selected cell hands the
				// date to the huangli screen and switches the parent tab, which needs the parent
				// to be a UIMainActivity.
				CalendarGridAdapter adapter = gridAdapters[currentPage];
				CalDateInfo date = adapter.getDateInfoAt(position);
				if (date != null && date.day != 0) {
					if (position == adapter.getSelectedPosition()) {
						// 点击更新huliInfo
						UIMainActivity mainActivity = (UIMainActivity) getParent();
						UICalendarHuLiInfoAty.setPendingDate(date);
						mainActivity.showTab("show_huli");
						trackEvent("day_clkdb");
					} else {
						setCurrentDate(date);
						trackEvent("day_clk");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		}
	}

	/**
	 * 为预加载创建gridView。 一共创建2个, 一个显示当前月历,另外一个显示预加载的月历;
	 */
	private void initGridViews() {
		LayoutInflater layoutInflater = getLayoutInflater();
		// One GridConfig serves both adapters; its cell size is kept in gridCellSize for the
		// collapsed header.
		int theme = settingsManager.getThemeStyle();
		// create gridView
		Resources resources = getResources();
		GridConfig gridConfig = new GridConfig();
		gridConfig.loadResources(resources);
		gridConfig.applyTheme(theme, resources);
		gridCellSize = gridConfig.cellSize;
		for (int i = 0; i < 2; i++) {
			// The flipper is passed as parent only for layout params; attachToRoot is false and
			// addView attaches each page.
			View child = layoutInflater.inflate(R.layout.viewflipper, viewFlipper, false);
			NoScrollGridView gridView = (NoScrollGridView) child
					.findViewById(R.id.calendar_grid_view);

			gridView.setOnItemClickListener(this);
			gridView.setGridMeasureListener(this);
			gridViews[i] = gridView;
			viewFlipper.addView(child);

			CalendarGridAdapter adapter = new CalendarGridAdapter(this, gridConfig);
			adapter.applySettings(showWeek, solarTermFirst, lunarFestivalFirst,
					gregorianFestivalFirst, festivalSingleMode);
			gridAdapters[i] = adapter;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.fullcalendarTitle:
		case R.id.fullcalendarLunarUnit:
			showPopup(v);
			break;
		case R.id.addScheduleButton: {
			Intent newScheduleIntent = new Intent(this, AddScheduleAty.class);
			// The new-schedule screen gets the current day as zero-padded year-month-day text.
			newScheduleIntent.putExtra("date",
					currentDate.getDateTime("%04d-%02d-%02d"));
			startActivity(newScheduleIntent);
			break;
		}
		case R.id.searchButton:
			// 这里是放大镜的事件处理方法
			startActivity(new Intent(this, SearchScheduleAty.class));
			break;
		}
	}

	/**
	 * update lunarInfo (shenxiao, ganzhi)
	 */
	final void updateLunarInfo() {
		try {
			// The day used is today's when the current month is this month, otherwise the 15th,
			// which places the lookup inside the shown month.
			DateInfo today = CalendarInfo.getToday();
			DateInfo cd = new DateInfo(currentDate);
			if (cd.year == today.year && cd.month == today.month) {
				cd.day = today.day;
			} else {
				cd.day = 15;
			}
			lunarInfo = LunarCalendar.getInstance().getLunarInfo(cd);
			// if is month begin || month end
			LunarInfo linfotemp = null;
			// For the first lunar month the year's stem and branch are taken from a date 30 days
			// later, and for the twelfth month from 30 days earlier; the month name stays that of
			// the original day.
			if (lunarInfo.monthname.equals("正")) {
				DensityUtil.shiftDays(30, cd);
				linfotemp = LunarCalendar.getInstance().getLunarInfo(cd);
			} else if (lunarInfo.monthname.equals("腊")) {
				DensityUtil.shiftDays(-30, cd);
				linfotemp = LunarCalendar.getInstance().getLunarInfo(cd);
			}
			if (linfotemp != null) {
				lunarInfo.tiangan = linfotemp.tiangan;
				lunarInfo.dizhi = linfotemp.dizhi;
			}
			// The title has no zero padding: month 3 of a year shows as "year.3".
			titleText.setText(currentDate.year + "." + currentDate.month);
			updateLunarText();
			updateZodiacDisplay();
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	private void updateLunarText() {
		// Example: tiangan "甲", dizhi "子", monthname "正" and no leap month give "甲子年正月".
		StringBuilder text = new StringBuilder(lunarInfo.tiangan);
		text.append(lunarInfo.dizhi).append("年");
		if (lunarInfo.isLeepMonth()) {
			text.append("闰");
		}
		text.append(lunarInfo.monthname).append("月");
		lunarText.setText(text.toString());
	}

	/**
	 * @param theDate
	 *            将当前月历调整到该日期所在的月
	 */
	private void gotoDate(DateInfo theDate) {
		// Starts from today. A given date is copied whole. With null, a shown month other than
		// today's selects its 1st, and today's month selects today; currentDate's own day is
		// dropped either way.
		DateInfo today = CalendarInfo.getToday();
		if (theDate != null) {
			today.setYear(theDate.year);
			today.setMonth(theDate.month);
			today.setDay(theDate.day);
		} else {
			if (currentDate.year != today.year
					|| today.month != currentDate.month) {
				today.setYear(currentDate.year);
				today.setMonth(currentDate.month);
				today.setDay(1);
			}
		}
		setCurrentDate(today);
	}

	/**
	 * 将指定日期设为当前选中日期, 并加载该日期的数据
	 */
	private void setCurrentDate(DateInfo date) {
		scrollHandler.reset();
		// Fields are copied, not the reference, because callers such as TAG_ATTACHED pass
		// currentDate itself.
		this.currentDate.year = date.year;
		this.currentDate.month = date.month;
		this.currentDate.day = date.day;

		// The selection is set before getScrollOffset so the offset uses the new selected cell.
		gridAdapters[currentPage].setSelectedDate(date);

		int scrollOffset = getScrollOffset();
		listView.setScrollOffset(scrollOffset);

		// While the list is pulled up, a move into another month resets the header so the new grid
		// is shown.
		if (scrollingUp
				&& !(currentDate.year == anchorDate.year && currentDate.month == anchorDate.month)) {
			listView.resetHeader();
		}
		anchorDate = new DateInfo(currentDate);

		loadDataAsync(date);
	}

	private void loadDataAsync(DateInfo date) {
		// Replacing currentLoader makes the result of any earlier thread be dropped by its check
		// in runOnUiThread.
		currentLoader = new DataLoader(this, date);
		currentLoader.start();
	}

	/**
	 * update page: celendar or zodiac
	 */
	final void updateZodiacDisplay() {
		try {
			if (currentView != null) {
				if (scrollingUp) {
					zodiacImage.setImageDrawable(null);
					monthLabel.setText("");
				} else {
					// showZodiac is refreshed from the "ShengXiao" setting on each call. With it
					// on, the month label is blank and the sign image shows; with it off, the
					// month number shows instead.
					showZodiac = settings.getBoolean("ShengXiao", true);
					if (showZodiac) {
						monthLabel.setText("");
						if (lunarInfo != null && lunarInfo.shenxiao != null
								&& lunarInfo.shenxiao.equals(lastZodiac) == false) {
							zodiacResId = getZodiacResId(lunarInfo.shenxiao);
							lastZodiac = lunarInfo.shenxiao;
						}
						zodiacImage.setImageResource(zodiacResId);
					} else {
						zodiacImage.setImageDrawable(null);
						monthLabel.setText(Integer.toString(currentDate.month));
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Gez zodiac resource id with input chinese zodiac string.
	 * 
	 * @param input
	 *            : chinese zodiac string
	 * @return the drawable resource id, or 0 if not found
	 */
	private int getZodiacResId(String input) {
		int resId = 0;
		// The index into ShengXiaoNames.names is used as-is into zodiacImages, so the two arrays
		// must keep the same order; no match returns 0.
		for (int i = 0; i < 12; i++) {
			if (ShengXiaoNames.names[i].equals(input)) {
				resId = zodiacImages[i];
				break;
			}
		}
		return resId;
	}

	/**
	 * @param v
	 *            将currentDate更新到PopupMonthAndYear
	 */
	private void showPopup(View v) {
		// The popup is built once and reused; each show loads it with currentDate again.
		if (popup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View content = inflater.inflate(R.layout.popup_month_and_year,
					null, false);
			popup = new CalendarPopup(content, 1,
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, false);
			popup.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.month_year_picker_bkg));
			popup.setFocusable(true);
			popup.setAnimationStyle(R.style.AnimationFadeDown);
			Button btnOk = (Button) content.findViewById(R.id.ok_btn);
			btnOk.setOnClickListener(new PopupPrimaryListener(this));
			Button btnCancel = (Button) content.findViewById(R.id.cancel_btn);
			btnCancel.setOnClickListener(new PopupSecondaryListener(this));
		}
		popup.setDate(currentDate);
		popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				DensityUtil.dipToPx(this, 0.0f));
	}

	/**
	 * 将currentDate , currentView和gridAdapters[currentPage]更新到最新日期信息
	 * 
	 * @param date
	 *            currentDate中的year, month和day三个参数由date赋值
	 * @param newdata
	 *            要跳转到的日期
	 */
	void changeDate(DateInfo date, DateInfo newdata) {
		// When the current date is the argument itself, as in the week shifts, these copies change
		// nothing.
		this.currentDate.year = date.year;
		this.currentDate.month = date.month;
		this.currentDate.day = date.day;

		// Same month as anchorDate: only the selection moves. Otherwise the grid, the lunar title
		// and, after 80 ms, the list offset are redone.
		if (currentDate.year == anchorDate.year
				&& currentDate.month == anchorDate.month) {
			this.gotoDate(newdata);
		} else {

			refreshAdapter();
			updateLunarInfo();
			this.gotoDate(newdata);
			handler.sendEmptyMessageDelayed(TAG_INIT, 80);
		}
	}

	/**
	 * A page gets its adapter the first time it is shown; later calls only tell the adapter that
	 * the data changed.
	 */
	final void refreshAdapter() {
		CalendarGridAdapter adapter = gridAdapters[currentPage];
		adapter.setDate(currentDate);
		NoScrollGridView gridView = gridViews[currentPage];
		if (gridView.getAdapter() == null) {
			gridView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	void showNextMonth() {
		// Animations load once. Only the out animation gets the listener, so the start and end
		// steps run once per flip.
		if (nextInAnim == null) {
			nextInAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_in);
		}
		if (nextOutAnim == null) {
			nextOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_left_out);
			nextOutAnim.setAnimationListener(this);
		}
		viewFlipper.setInAnimation(nextInAnim);
		viewFlipper.setOutAnimation(nextOutAnim);
		// The page is switched and the month stepped before showNext, so TAG_ANIMATION_START fills
		// the right page. Example: child 0 shown gives (0+1)%2 = 1.
		switchPage((viewFlipper.getDisplayedChild() + 1) % 2);
		incrementMonth();
		viewFlipper.showNext();
	}

	void showPreviousMonth() {
		if (prevInAnim == null) {
			prevInAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_in);
		}
		if (prevOutAnim == null) {
			prevOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_right_out);
			prevOutAnim.setAnimationListener(this);
		}
		viewFlipper.setInAnimation(prevInAnim);
		viewFlipper.setOutAnimation(prevOutAnim);
		// Adding 2 keeps the index from going negative: child 0 gives (0-1+2)%2 = 1.
		switchPage((viewFlipper.getDisplayedChild() - 1 + 2) % 2);
		decrementMonth();
		viewFlipper.showPrevious();
	}

	void shiftWeekBack() {
		// A shift that crosses into another month goes through changeDate's rebuild path, because
		// anchorDate still holds the old month.
		DensityUtil.shiftDays(-7, currentDate);
		changeDate(currentDate, currentDate);
		listView.resetHeader();
		scrollHandler.reset();
	}

	void shiftWeekForward() {
		DensityUtil.shiftDays(7, currentDate);
		changeDate(currentDate, currentDate);
		listView.resetHeader();
		scrollHandler.reset();
	}

	/**
	 * January of 1900 or earlier wraps to December 2049; every other month just steps back.
	 */
	private void decrementMonth() {
		if (currentDate.month == 1) {
			if (currentDate.year > 1900) {
				currentDate.year -= 1;
			} else {
				currentDate.year = 2049;
			}
			currentDate.month = 12;
		} else {
			currentDate.month -= 1;
		}
	}

	private void incrementMonth() {
		// December of 2049 or later wraps to January 1900; month 5 simply becomes 6.
		if (currentDate.month == 12) {
			if (currentDate.year < 2049) {
				currentDate.year += 1;
			} else {
				currentDate.year = 1900;
			}
			currentDate.month = 1;
		} else {
			currentDate.month += 1;
		}
	}

	/**
	 * AnimationListener: 动画开始与结束时向handler发送消息
	 */
	@Override
	public void onAnimationEnd(Animation animation) {// 动画结束，发送动画结束信号
		// The 80 ms delay lets the flip finish before the lunar title and selection change.
		handler.sendEmptyMessageDelayed(TAG_ANIMATION_END, 80);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {// 动画开始，发送动画开始信号
		// Pending start and end steps are removed so that a second fling during a flip does not
		// run stale ones.
		handler.removeMessages(TAG_ANIMATION_END);
		handler.removeMessages(TAG_ANIMATION_START);
		handler.sendEmptyMessageDelayed(TAG_ANIMATION_START, 40);

	}

	/**
	 * 接口OnGestrueListener要求实现6个方法(onDown,onFling,onLongPress,onScroll，onShowPress,onSingleTapUp)
	 * 
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		boolean result = false;
		// A fling that starts below the list's top while the list is pulled up is left to the
		// list. Example of a match: dx -120, dy 30 and velocityX -500 pass both checks and step to
		// the next month, or the next week while pulled up.
		if (e1 != null && e2 != null) {
			float dx = e2.getX() - e1.getX();
			float dy = e2.getY() - e1.getY();

			listView.getListView().getLocationOnScreen(locationOnScreen);
			int listY = locationOnScreen[1];
			if (e1.getY() > listY && scrollingUp) {
				return false;
			}

			if (Math.abs(dy) <= Math.abs(dx)
					&& Math.abs(velocityX) > swipeVelocity) {
				if (dx > swipeDistance) {

					if (scrollingUp) {
						shiftWeekBack();

					} else {
						showPreviousMonth();
					}
					result = true;
				} else if (dx < -swipeDistance) {

					if (scrollingUp) {
						shiftWeekForward();

					} else {
						showNextMonth();
					}
					result = true;
				}
			}
			if (result) {
				trackEvent("mth_slide");
			}
		}
		return result;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/** 此方法为OnTouchListener监听之主方法 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false, so the touch is never consumed here.
		return false;
	}

	/**
	 * Initialized with the fields, before onCreate, so initViews and initData can hand it to the
	 * list.
	 */
	private ScrollStateListener scrollHandler = new PullStateListener(this);

	/**
	 * 0 after a touch down or reset, 1 while dragging down, -1 while dragging up.
	 */
	int scrollState = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 triggers a settings reload.
		switch (requestCode) {
		case 5:
			reloadSettings();
			break;
		}
	}

	private void reloadSettings() {
		// The local showWeek shadows the field until it is assigned below.
		boolean showWeek = settings.getBoolean("Week", false);
		int _festivalSingleMode = settings.getInt("jieriSingle", 0);
		boolean _solarTermFirst = settings.getBoolean("jieriYouXianJQ", true);
		boolean _lunarFestivalFirst = settings.getBoolean("jieriYouXianNL", true);
		boolean _gregorianFestivalFirst = settings.getBoolean(
				"jieriYouXianXL", true);
		boolean needRefresh = (showWeek != this.showWeek)
				|| festivalSingleMode != _festivalSingleMode
				|| solarTermFirst != _solarTermFirst
				|| lunarFestivalFirst != _lunarFestivalFirst
				|| gregorianFestivalFirst != _gregorianFestivalFirst;
		// With the grid settings unchanged, only the zodiac display, the grid contents and the
		// schedule data are refreshed, or the pending date is shown.
		if (needRefresh == false) {
			boolean _showZodiac = settings.getBoolean("ShengXiao", true);
			if (_showZodiac != showZodiac) {
				updateZodiacDisplay();
				showZodiac = _showZodiac;
			}
			refreshCurrentGrid();
			if (pendingDate != null) {
				gotoDate(pendingDate);
			} else if (currentDate != null) {
				loadDataAsync(currentDate);
			}
		} else {
			// Both adapters get the new settings, so the page not in front is ready for the next
			// flip.
			this.showWeek = showWeek;
			festivalSingleMode = _festivalSingleMode;
			solarTermFirst = _solarTermFirst;
			lunarFestivalFirst = _lunarFestivalFirst;
			gregorianFestivalFirst = _gregorianFestivalFirst;

			CalendarGridAdapter adapter1 = gridAdapters[0];
			adapter1.applySettings(showWeek, solarTermFirst,
					lunarFestivalFirst, gregorianFestivalFirst,
					festivalSingleMode);
			CalendarGridAdapter adapter2 = gridAdapters[1];
			adapter2.applySettings(showWeek, solarTermFirst,
					lunarFestivalFirst, gregorianFestivalFirst,
					festivalSingleMode);
			// The month stays that of currentDate; with pendingDate null, gotoDate selects today
			// or the 1st.
			changeDate(currentDate, pendingDate);
		}
	}

	final void refreshCurrentGrid() {
		CalendarGridAdapter adapter = gridAdapters[currentPage];
		View view = viewFlipper.getChildAt(currentPage);
		adapter.refreshGridItems(view);
	}

	@Override
	public void onGridMeasure(GridView grid, int parentWidth, int cellWidth,
			int cellHeight, int rowCount) {

		// Splits the width left over by seven columns between the two sides. Example: 1080 px wide
		// leaves 1080 % 7 = 2, so 1 px of padding each side.
		int padding = parentWidth % 7 / 2;
		grid.setPadding(padding, 0, padding, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every event reaches the detector first; a fling it takes is not passed on to the views.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * Twelve entries, in the order of ShengXiaoNames.names.
	 */
	public static final int[] zodiacImages = { R.drawable.shushi,
			R.drawable.zhuge, R.drawable.longen, R.drawable.songdiren,
			R.drawable.zhaoyun, R.drawable.sunshangxiang,
			R.drawable.zhouyu, R.drawable.yuanshao,
			R.drawable.huangyueying, R.drawable.dalishihua,
			R.drawable.libai, R.drawable.gaoshi };

	private static final int TAG_INIT = 1;
	private static final int TAG_ANIMATION_START = 2;
	private static final int TAG_ANIMATION_END = 3;
	private static final int TAG_ATTACHED = 4;
	Handler handler = new UiHandler(this);
	/**
	 * Reused buffer for getLocationOnScreen in onFling.
	 */
	int[] locationOnScreen = new int[2];


	/** Runs the steps the screen posts to itself; see the TAG_ ids. */
	static class UiHandler extends Handler {
		private final UICalendarAty aty;

		UiHandler(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TAG_INIT:
				// The grid has its rows now, so the list can be placed under it.
				aty.listView.setScrollOffset(aty.getScrollOffset());
				break;
			case TAG_ATTACHED:
				aty.setCurrentDate(aty.currentDate);
				break;
			case TAG_ANIMATION_START:
				// The incoming page shows the month the flip moved to.
				aty.refreshAdapter();
				break;
			case TAG_ANIMATION_END:
				aty.updateLunarInfo();
				// The selection moves to today or the 1st of the new month, then the list offset
				// is redone once the grid is refreshed.
				aty.gotoDate(null);
				sendEmptyMessageDelayed(TAG_INIT, 80);
				break;
			}
		}
	}

	/** Loads the chosen day's schedules, repeating ones included, and lists them. */
	static class DataLoader extends Thread {
		private final UICalendarAty aty;
		private final DateInfo date;

		DataLoader(UICalendarAty aty, DateInfo date) {
			this.aty = aty;
			this.date = new DateInfo(date);
		}

		@Override
		public void run() {
			// Runs off the UI thread. Month schedules and expanded repeating ones go into one
			// list, then a schedule is kept when its start text begins with the day text, a prefix
			// match on the zero-padded date.
			Context context = aty.getApplicationContext();
			String month = date.getDateTime("%04d-%02d");
			String day = date.getDateTime("%04d-%02d-%02d");
			AccountManager accountManager = AccountManager.getInstance(context);
			accountManager.load(true);
			ArrayList all = new ArrayList();
			all.addAll(com.nd.todo.task.ScheduleManager.getInstance().getMonthSchedules(context,
					accountManager.getUserId(), month));
			for (Object repeat : com.nd.todo.task.ScheduleManager.getInstance().getRepeatSchedules(context,
					accountManager.getUserId(), month)) {
				ScheduleUtil.expandRepeats(all, (Schedule) repeat, month);
			}
			final ArrayList list = new ArrayList();
			for (Object item : all) {
				if (((Schedule) item).start.startsWith(day)) {
					list.add(item);
				}
			}
			aty.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// A loader replaced by a newer one discards its result.
					if (aty.currentLoader != DataLoader.this) {
						return;
					}
					aty.items = list;
					aty.adapter.setItems(list);
				}
			});
		}
	}

	/**
	 * The title panel above the grid, the weekday names in the grid's order; refresh puts them in
	 * the order of the "Week" setting and shows the current month's lunar title again.
	 */
	static class HeaderPanel {
		private final UICalendarAty aty;
		private final View panel;
		private final WeekHeaderView weekHeader;

		HeaderPanel(UICalendarAty aty, View panel) {
			this.aty = aty;
			this.panel = panel;
			this.weekHeader = new WeekHeaderView(panel);
		}

		void refresh() {
			// Runs on each resume, so the weekday order and lunar title follow settings changed
			// elsewhere.
			panel.setVisibility(View.VISIBLE);
			weekHeader.updateWeekStart();
			aty.updateLunarInfo();
		}
	}

	/**
	 * The date broadcasts: CURRENT_MONTH brings the grid back to today, UPDATE_HOLIDAY_INFO redraws
	 * it with the new holidays.
	 */
	static class NamePagerAdapter extends BroadcastReceiver {
		private final UICalendarAty aty;

		NamePagerAdapter(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only two actions are registered, so any other action here is UPDATE_HOLIDAY_INFO.
			if ("com.ralrazo.action.CURRENT_MONTH".equals(intent.getAction())) {
				DateInfo today = CalendarInfo.getToday();
				aty.changeDate(today, today);
			} else {
				aty.refreshCurrentGrid();
			}
		}
	}

	/** Once the grid is laid out: the header is the grid's height, and collapses to one row. */
	static class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
		private final UICalendarAty aty;

		GlobalLayoutListener(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void onGlobalLayout() {
			int height = aty.viewFlipper.getHeight();
			// Runs on every layout; a height of 0 before layout and an unchanged height are
			// skipped.
			if (height > 0 && height != aty.listView.getHeaderHeight()) {
				aty.listView.setHeaderHeight(height);
				aty.listView.setCollapsedHeight(aty.gridCellSize);
			}
		}
	}

	/** OK of the month/year popup: goes to the picked date. */
	static class PopupPrimaryListener implements View.OnClickListener {
		private final UICalendarAty aty;

		PopupPrimaryListener(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void onClick(View v) {
			DateInfo date = aty.popup.getDate();
			// Dismissed before the date changes; the Cancel button only dismisses and leaves the
			// date as it was.
			aty.popup.dismiss();
			aty.changeDate(date, date);
		}
	}

	static class PopupSecondaryListener implements View.OnClickListener {
		private final UICalendarAty aty;

		PopupSecondaryListener(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void onClick(View v) {
			aty.popup.dismiss();
		}
	}

	/**
	 * Follows the schedule list: with the month shown (header) flings change the month, with the
	 * list pulled up (main) they change the week. scrollState is -1 while the list is pulled down.
	 */
	static class PullStateListener implements ScrollStateListener {
		private final UICalendarAty aty;

		PullStateListener(UICalendarAty aty) {
			this.aty = aty;
		}

		@Override
		public void reset() {
			aty.scrollState = 0;
		}

		@Override
		public void onTouchDown(int y) {
			// onTouchUp keeps the value, so onScrollStateChanged still sees the last drag
			// direction after the finger lifts.
			aty.scrollState = 0;
		}

		@Override
		public void onTouchUp(int y) {
		}

		@Override
		public void onDragDown(int y) {
			aty.scrollState = 1;
		}

		@Override
		public void onDragUp(int y) {
			aty.scrollState = -1;
		}

		@Override
		public void onHeaderShown() {
			aty.scrollingUp = false;
			aty.updateZodiacDisplay();
		}

		@Override
		public void onMainShown() {
			aty.scrollingUp = true;
			aty.updateZodiacDisplay();
		}
	}
}

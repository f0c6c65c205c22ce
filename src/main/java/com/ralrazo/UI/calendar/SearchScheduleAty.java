/*
 * Loads one calendar year of schedules in the background, month by month with repeating ones
 * expanded, and shows them in a list that can be pulled at both ends. Pulling down loads the year
 * before the shown one and pulling up the year after. The refresh listener writes year and
 * yearStartDate before it starts a new task, and the task reads them back. Only one task is kept
 * in loadTask, and each new load cancels the old one first. Typed text narrows the loaded year by
 * name into a second list. Setting the static needRefresh makes the next onResume reload today's
 * year.
 */
package com.ralrazo.UI.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseSecondAty;
import com.nd.calendar.thirdparty.pulltorefresh.ILoadingLayout;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshBase;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;
import com.nd.calendar.util.CalendarInfo;
import com.nd.todo.task.ScheduleManager;
import com.nd.todo.task.entity.Schedule;
import com.ralrazo.common.AccountManager;
import com.ralrazo.common.ScheduleUtil;

import java.util.ArrayList;

public class SearchScheduleAty extends UIBaseSecondAty implements
		AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	ScheduleListAdapter scheduleAdapter;
	ScheduleListAdapter searchAdapter;
	DateCancelListener loadTask;
	Context context;

	TextView yearText;
	/**
	 * allItems holds the whole loaded year, and searchResults is refilled from it by filter; both
	 * are cleared and refilled in place because each adapter wraps one of these exact lists.
	 */
	ArrayList allItems = new ArrayList();
	ArrayList searchResults = new ArrayList();

	int year;
	String yearStartDate;
	boolean flag = false;
	RelativeLayout loadingLayout;

	EditText searchInput;
	String keyword; // 搜索关键字

	/**
	 * Static, so it is shared by every instance; onResume reads it and then clears it.
	 */
	public static boolean needRefresh = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);

		this.context = this;
		// 获取跟控件
		this.listView = (PullToRefreshListView) findViewById(R.id.scheduleList);
		this.yearText = (TextView) findViewById(R.id.yearText);
		this.loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading);

		Button backBut = (Button) findViewById(R.id.back);
		backBut.setOnClickListener(new FragmentAnimListener(this));

		//设置listview 的head 和 foot
		ILoadingLayout headerLayout = this.listView.getLoadingLayoutProxy(true, false);
		headerLayout.setPullLabel(pastYearLabel);
		headerLayout.setRefreshingLabel(pastYearLabel);
		headerLayout.setReleaseLabel(pastYearLabel);

		ILoadingLayout footerLayout = this.listView.getLoadingLayoutProxy(false, true);
		footerLayout.setPullLabel(futureYearLabel);
		footerLayout.setRefreshingLabel(futureYearLabel);
		footerLayout.setReleaseLabel(futureYearLabel);
		// BOTH turns on the header (pull down, earlier year) and the footer (pull up, later year)
		// set up above.
		this.listView.setMode(PullToRefreshBase.Mode.BOTH);

		this.scheduleAdapter = new ScheduleListAdapter(this, this.allItems);
		this.searchAdapter = new ScheduleListAdapter(this, this.searchResults);
		this.searchInput = (EditText) findViewById(R.id.searchInput);

		// 搜索框事件
		this.searchInput.addTextChangedListener(new FirstUseClickListener(this));
		this.listView.setAdapter(this.scheduleAdapter);
		this.listView.setOnItemClickListener(this);
		// 刷新事件
		this.listView.setOnRefreshListener(new DateConfirmListener(this));

		// 初始化年份指示器
		this.year = CalendarInfo.getToday().year;
		// The year followed by "-01-01", so its first four characters are the year that
		// doInBackground reads back.
		this.yearStartDate = this.year + "-01-01";

		this.yearText.setText(this.year + "年");

		// 初始化时候，查询一年数据
		this.loadTask = new DateCancelListener(this);
		// An AsyncTask runs only once, so every later load builds a new DateCancelListener instead
		// of re-executing this one.
		this.loadTask.execute(new Void[0]);

		this.needRefresh = false;

		trackEvent("tsk_a_clk");

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	/**
	 * Instance field initializers run at construction, so these labels are already set when
	 * onCreate uses them above.
	 */
	public String pastYearLabel = "获取一年前日程";
	public String futureYearLabel = "获取一年后日程";

	protected void onResume() {

		super.onResume();

		if (this.needRefresh) {
			this.loadingLayout.setVisibility(View.VISIBLE);
			if (loadTask != null) {
				loadTask.cancelTask();// 特别注意：必须赋值新的task 否则重建后task状态异常（已经执行完！！）
			}
			loadTask = new DateCancelListener(this);
			// 初始化年份指示器
			year = CalendarInfo.getToday().year;
			// Reloads today's year, not the year the user last pulled to.
			yearStartDate = year + "-01-01";

			this.loadTask.execute(new Void[0]);
			this.needRefresh = false;
		}

	}

	protected void onDestroy() {

		if (this.loadTask != null) {
			// A cancelled AsyncTask does not get onPostExecute, so a load still running cannot
			// touch the views of this finished activity.
			loadTask.cancelTask();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {

		// The list's own item: its pull-to-refresh header stands at position 0.
		Schedule item = (Schedule) listView.getItemAtPosition(position);

		Intent showOrEdit = new Intent(context, EditScheduleAty.class);
		showOrEdit.putExtra("id", item.id);
		// The schedule id is the only extra passed to EditScheduleAty.
		context.startActivity(showOrEdit);
	}


	/** The back button. */
	static class FragmentAnimListener implements View.OnClickListener {
		private final SearchScheduleAty aty;

		FragmentAnimListener(SearchScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void onClick(View v) {
			aty.finish();
		}
	}

	/** Filters the loaded year by the typed keyword. */
	static class FirstUseClickListener implements TextWatcher {
		private final SearchScheduleAty aty;

		FirstUseClickListener(SearchScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Trimming makes whitespace-only input count as empty, which brings back the full
			// list.
			aty.keyword = s.toString().trim();
			aty.filter();
		}
	}

	/** Fills searchResults with the loaded schedules whose name holds the keyword (all of them without one). */
	void filter() {
		searchResults.clear();
		for (Object item : allItems) {
			// contains is case-sensitive: with the keyword "Meet", a schedule named "Meeting" is
			// kept and one named "meet up" is not.
			if (TextUtils.isEmpty(keyword) || ((Schedule) item).name.contains(keyword)) {
				searchResults.add(item);
			}
		}
		// An empty keyword shows the full-year adapter, and any other keyword shows the filtered
		// one.
		listView.setAdapter(TextUtils.isEmpty(keyword) ? scheduleAdapter : searchAdapter);
		scheduleAdapter.notifyDataSetChanged();
		searchAdapter.notifyDataSetChanged();
	}

	/** Pulling down loads the year before, pulling up the year after. */
	static class DateConfirmListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
		private final SearchScheduleAty aty;

		DateConfirmListener(SearchScheduleAty aty) {
			this.aty = aty;
		}

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Steps from the year now shown, so pulling down twice goes back two years.
			load(aty.year - 1);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			load(aty.year + 1);
		}

		private void load(int year) {
			if (aty.loadTask != null) {
				aty.loadTask.cancelTask();
			}
			// Set before execute, because doInBackground reads yearStartDate on its worker thread.
			aty.year = year;
			aty.yearStartDate = year + "-01-01";
			aty.loadTask = new DateCancelListener(aty);
			aty.loadTask.execute(new Void[0]);
		}
	}

	/** Loads the schedules of the year from yearStartDate, repeating ones expanded, in the background. */
	static class DateCancelListener extends AsyncTask<Void, Void, ArrayList> {
		private final SearchScheduleAty aty;

		DateCancelListener(SearchScheduleAty aty) {
			this.aty = aty;
		}

		void cancelTask() {
			// cancel(true) may interrupt the worker, and the month loop checks isCancelled before
			// each month, so a cancelled load stops between months.
			cancel(true);
		}

		@Override
		protected ArrayList doInBackground(Void... params) {
			Context context = aty.getApplicationContext();
			AccountManager accountManager = AccountManager.getInstance(context);
			// The account is loaded before getUserId is used for each month's queries.
			accountManager.load(true);
			ArrayList list = new ArrayList();
			String year = aty.yearStartDate.substring(0, 4);
			for (int month = 1; month <= 12 && !isCancelled(); month++) {
				// Month is zero-padded, so month 3 gives the year followed by "-03".
				String yearMonth = String.format("%s-%02d", year, month);
				list.addAll(ScheduleManager.getInstance().getMonthSchedules(context, accountManager.getUserId(), yearMonth));
				for (Object repeat : ScheduleManager.getInstance().getRepeatSchedules(context,
						accountManager.getUserId(), yearMonth)) {
					// Each repeating schedule is handed the same list and month, so its
					// occurrences end up beside that month's plain schedules.
					ScheduleUtil.expandRepeats(list, (Schedule) repeat, yearMonth);
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList result) {
			// The old year is replaced in place, and filter then applies the current keyword to
			// the new year.
			aty.allItems.clear();
			aty.allItems.addAll(result);
			aty.yearText.setText(aty.year + "年");
			aty.loadingLayout.setVisibility(View.GONE);
			aty.filter();
			// Ends the pull indicator that started this load.
			aty.listView.onRefreshComplete();
		}
	}
}

package com.ralrazo.UI.calendar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.UIBase.UIBaseSecondAty;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;
import com.nd.calendar.util.CalendarUtil;
import com.nd.todo.task.entity.Schedule;

import java.util.ArrayList;

/**
 * Screen that lists schedules one year at a time and has a search box; tapping a row opens
 * EditScheduleAty for that schedule.
 */
public class SearchScheduleAty extends UIBaseSecondAty implements
		AdapterView.OnItemClickListener {

	PullToRefreshListView listView;
	ScheduleListAdapter scheduleAdapter;
	SearchResultAdapter searchAdapter;
	DateCancelListener loadTask;
	Context context;

	TextView yearText;
	ArrayList allItems = new ArrayList();
	ArrayList searchResults = new ArrayList();

	int year;
	String yearStartDate;
	boolean flag = false;
	RelativeLayout loadingLayout;

	EditText searchInput;
	String keyword; // 搜索关键字

	/**
	 * Static, so it is shared by every instance. When it is set, onResume reloads the current year
	 * from scratch; onCreate clears it because its own first load already does that.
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
		com.nd.calendar.thirdparty.pulltorefresh.a.c headerLayout = this.listView.v();
		headerLayout.a(pastYearLabel);
		headerLayout.c(pastYearLabel);
		headerLayout.b(pastYearLabel);

		com.nd.calendar.thirdparty.pulltorefresh.a.c footerLayout = this.listView.t();
		footerLayout.a(futureYearLabel);
		footerLayout.c(futureYearLabel);
		footerLayout.b(futureYearLabel);
		this.listView.a(com.nd.calendar.thirdparty.pulltorefresh.g.BOTH);

		this.scheduleAdapter = new ScheduleListAdapter(this, this.allItems);
		this.searchAdapter = new SearchResultAdapter(this, this.searchResults);
		this.searchInput = (EditText) findViewById(R.id.searchInput);

		// 搜索框事件
		this.searchInput.addTextChangedListener(new FirstUseClickListener(this));
		this.listView.a(this.scheduleAdapter);
		// 刷新事件
		this.listView.a(new DateConfirmListener(this));

		// 初始化年份指示器
		this.year = CalendarUtil.getCurrentDate().year;
		// The date is built as "<year>-01-01", the first day of the current year.
		this.yearStartDate = this.year + "-01-01";

		this.yearText.setText(this.year + "年");

		// 初始化时候，查询一年数据
		this.loadTask = new DateCancelListener(this);
		this.loadTask.execute(new Void[0]);

		this.needRefresh = false;

		logEvent("tsk_a_clk");

	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

	}

	/**
	 * Labels shown on the pull header (past year) and footer (future year).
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
			year = CalendarUtil.getCurrentDate().year;
			yearStartDate = year + "-01-01";

			this.loadTask.execute(new Void[0]);
		}

	}

	protected void onDestroy() {

		// Cancel any load still running before the screen goes away.
		if (this.loadTask != null) {
			loadTask.cancelTask();
		}

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> listView, View view, int position,
			long id) {

		// Position is taken as an index into searchResults, so a row must match that list.
		Schedule item = (Schedule) searchResults.get(position);

		Intent showOrEdit = new Intent(context, EditScheduleAty.class);
		showOrEdit.putExtra("id", item.id);
		context.startActivity(showOrEdit);
	}

}

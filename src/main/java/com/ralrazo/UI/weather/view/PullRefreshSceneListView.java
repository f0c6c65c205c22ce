/*
 * Hosts a pull-to-refresh list of weather scene items with the same layout and header and footer
 * styling as PullRefreshNewsListView. The adapter and refresh handling are left to the caller,
 * which reaches the list through getPullListView and getListView. Scroll paging is governed by
 * loadControl, which reads whatever adapter the list has at that moment.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralrazo.UI.R;
import com.ralrazo.ComFun.ScreenUtil;
import com.lornenor.lib.PullRefreshBase.LoadingStyle.RotateHeaderLoadingLayout;
import com.lornenor.lib.Widget.PullRefreshLibListView;

/**
 * 天气场景列表
 */
public class PullRefreshSceneListView extends LinearLayout {

	private Context context;
	private PullRefreshLibListView pullRefreshListView; // 下拉刷新控件
	private ListView listView; // 内容ListView
	private View rootView;
	private ListAdapter adapter;

	public PullRefreshSceneListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshSceneListView(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	private void init(Context context) {
		this.context = context;
		rootView = inflate(context, R.layout.pull_refresh_news_list_view, this);
		pullRefreshListView = (PullRefreshLibListView) rootView.findViewById(R.id.pullRefreshListView);
		// loadControl is a field initializer, which runs before the constructor body, so it is
		// already set when init passes it here.
		pullRefreshListView.setLoadControlInterface(loadControl);
		initPullView(context);
	}
	
	public PullRefreshLibListView getPullListView() {
		return pullRefreshListView;
	}

	private void initPullView(Context context) {

		pullRefreshListView.setPullLoadEnabled(false);
		pullRefreshListView.setScrollLoadEnabled(true);
		initListView();
		pullRefreshListView.setHeaderLayout(new RotateHeaderLoadingLayout(context));
		pullRefreshListView.setFriendlyTime(true);
		pullRefreshListView.setIconVisibility(false);

		PullRefreshNewsListView.initLoadingLayouts(pullRefreshListView.getHeaderLoadingLayout(), pullRefreshListView.getFooterLoadingLayout());
	}
	
	private void initListView() {
		listView = pullRefreshListView.getRefreshableView();

		listView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.transparent)));
		listView.setDividerHeight(0);
		listView.setCacheColorHint(1);
		listView.setVerticalScrollBarEnabled(false);
	}
	
	// 是否能够进行上拉加载更多
	public PullRefreshLibListView.LoadControlInterface loadControl = new PullRefreshLibListView.LoadControlInterface() {
		@Override
		public boolean canLoadMore() {
			// The adapter is re-read on each check because the caller attaches it. With header
			// views, ListView returns a wrapping adapter whose count includes them.
			adapter = listView.getAdapter();
			if (null == adapter) {
				return false;
			}

			int length = adapter.getCount();
			if (length == 0) {
				// 列表为空时，仅在下拉头未超过30dp时允许加载
				return pullRefreshListView.getHeaderLoadingLayout().getTop()
						< ScreenUtil.dpToPx(getContext(), 30.0F);
			}

			// Paging starts five rows before the end; with 20 rows, the last visible position must
			// exceed 15.
			int index = listView.getLastVisiblePosition();
			length -= 5;
			return index > length;
		}
	};
	
	private View insertHeaderView(View view) {
		view.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Removing the same view first keeps repeated calls from adding it twice.
		if (listView.getHeaderViewsCount() > 0) {
			listView.removeHeaderView(view);
		}

		listView.addHeaderView(view);
		return view;
	}

	/**
	 * 开始加载
	 */
	public void startRefresh() {
		// Shows the header refresh at once with no delay. No refresh listener is set here, so
		// completing it is up to the caller.
		pullRefreshListView.doPullRefreshing(true, 0L);
	}

	public void addHeaderView(View v) {
		if (v != null) {
			insertHeaderView(v);
		}
	}

	public ListView getListView() {
		return this.listView;
	}
}

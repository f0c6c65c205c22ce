/*
 * Shows one almanac page for one day. loadDate records the date and starts a YiJiLoader thread,
 * which posts its result through handler. handler applies the result only if that date is still
 * the current one, so a reused page ignores loads for dates it no longer shows. Rendering groups
 * the 宜 or 忌 entries by category and builds the group view. Tapping the 宜 or 忌 layout re-renders
 * the last data on that tab. Scroll changes go to the hosting activity, and scrollTo applies
 * scrolls coming from other pages.
 */
package com.ralrazo.UI.huangli.hlAll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.MainScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.HuangLiYiJiGroupView;
import com.ralrazo.analytics.Analytics;
import com.nd.calendar.almanac.AlmanacProvider;
import com.nd.calendar.config.ConfigHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 黄历单个area view
 */
public class HuangLiDetailController implements View.OnClickListener,
		MainScrollView.ScrollCallback {
	/**
	 * Sets the display order of groups; entries whose category is not in this list are left out by
	 * showItems.
	 */
	public static final String[] categories = { "生活", "婚嫁", "工商", "求医", "建筑",
			"祭祀", "丧葬", "其他" };

	private MainScrollView scrollView;
	private View yiLayout, jiLayout;
	private HuangLiYiJiGroupView detailView;

	/**
	 * One map reused by every grouping and cleared each time, so a result from groupByCategory
	 * holds only until the next call.
	 */
	private HashMap<String, ArrayList<HuangLiInfo>> groupedItems;
	private Context context = null;
	public WidgetDataManager manager = null;
	private View root;

	private DateInfo date;
	private YjcInfo yjcInfo;
	private boolean useWeekOfYear = true;

	private ConfigHelper settings;

	// 上次scroll的位置，控制滚动同步
	private int scrollY = 0;
	/**
	 * Tab used by automatic refresh: 1 shows 宜; any other value shows the 忌 tab, but only 2 yields
	 * 忌 entries.
	 */
	private int mode = 1;

	/**
	 * 初始化
	 */
	public HuangLiDetailController(Context ctx) {
		groupedItems = new HashMap<String, ArrayList<HuangLiInfo>>();
		context = ctx;

		settings = ConfigHelper.getInstance(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		root = inflater.inflate(R.layout.huangli_detail_yiji, null, false);

		// Placeholder until loadDate gives the real date.
		this.date = new DateInfo();
		manager = WidgetDataManager.getInstance(context);
		bindViews();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public View getView() {
		return root;
	}

	/**
	 * 绑定各部分view
	 */
	private void bindViews() {
		scrollView = (MainScrollView) root.findViewById(R.id.calendar_contetns);

		yiLayout = root.findViewById(R.id.calendar_yi_layout);
		yiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses the last loaded data; nothing is shown before the first load completes.
				showItems(yjcInfo, 1);
			}
		});
		jiLayout = root.findViewById(R.id.calendar_ji_layout);
		jiLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showItems(yjcInfo, 2);
			}
		});
	}

	/**
	 * 填充数据刷新界面
	 */
	private void applyData(DateInfo d, YjcInfo yji) {
		this.date = d;
		this.yjcInfo = yji;

		refresh(yji);
	}

	/**
	 * 刷新页面
	 */
	private void refresh(YjcInfo yji) {
		// Refresh uses mode, not the tab the user last tapped.
		showItems(yji, mode);
	}

	/**
	 * 填充黄历详细
	 * 
	 * @param info 宜忌数据
	 * @param tag 1为宜，2为忌
	 */
	private void showItems(YjcInfo info, int tag) {
		// Nothing is drawn before the first load has arrived.
		if (info == null) {
			return;
		}
		// For example, if two 宜 entries fall under 婚嫁 and one under 祭祀, items becomes [[the two 婚嫁
		// entries], [the 祭祀 entry]], with 婚嫁 first because it comes earlier in categories.
		HashMap<String, ArrayList<HuangLiInfo>> categorys = groupByCategory(
				info, tag);
		ArrayList<ArrayList<HuangLiInfo>> items = new ArrayList<ArrayList<HuangLiInfo>>();
		ArrayList<HuangLiInfo> list;

		// 按分类顺序汇总
		for (int i = 0; i < categories.length; ++i) {
			list = categorys.get(categories[i]);
			if (list != null && list.size() > 0) {
				items.add(list);
			}
		}

		// A new group view is built on each render and fills itself from root.
		detailView = new HuangLiYiJiGroupView(context, root);
		detailView.setData(items, date);

		if (tag == 1) {
			// 切换
			root.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(
					View.VISIBLE);
			root.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(
					View.GONE);
			// Sent on every render, including automatic ones after each load.
			Analytics.submitEvent(context, 160201); // 黄历详细宜
		} else {
			root.findViewById(R.id.calendar_yi_bottom_tab).setVisibility(
					View.GONE);
			root.findViewById(R.id.calendar_ji_bottom_tab).setVisibility(
					View.VISIBLE);
			Analytics.submitEvent(context, 160202); // 黄历详细忌
		}
	}

	/**
	 * 宜忌分组。
	 * 
	 * @param info 宜忌数据
	 * @param type 1为宜，2为忌
	 * @return key:分类名称 value:该分类下的宜忌项
	 */
	private HashMap<String, ArrayList<HuangLiInfo>> groupByCategory(
			YjcInfo info, int type) {
		groupedItems.clear();
		ArrayList<String> items = null;
		if (type == 1) {
			items = info.getArrayYi();
		}
		if (type == 2) {
			items = info.getArrayJi();
		}
		if (items != null && items.size() > 0) {
			int size = items.size();
			for (int i = 0; i < size; i++) {
				HuangLiInfo tempInfo = new HuangLiInfo();
				tempInfo.setTitle(items.get(i));
				tempInfo.setHuangliType(type);

				HuangLiExplainInfo sttInfo = new HuangLiExplainInfo();
				// Looked up one entry at a time on the calling thread; the filled-in category name
				// decides the group.
				manager.getCalendarQueryService().queryHuangLiExplain(0, tempInfo.getTitle(), sttInfo);
				tempInfo.setContextName(sttInfo.getContextName());
				tempInfo.setContextNameId(sttInfo.getContextId());
				tempInfo.setId(sttInfo.getAutoCode());
				
				// Get or create the category's list, then put it back; putting it back again when
				// it already exists changes nothing.
				ArrayList<HuangLiInfo> categorys = groupedItems.get(sttInfo
						.getContextName());
				if (categorys == null) {
					categorys = new ArrayList<HuangLiInfo>();
				}
				categorys.add(tempInfo);

				groupedItems.put(sttInfo.getContextName(), categorys);
			}
		}
		return groupedItems;
	}

	@Override
	public void onClick(View view) {
		int vid = -1;
		try {
			vid = view.getId();
		} catch (Exception e) {

		}
	}

	/**
	 * 取当前area对应的日期
	 */
	public DateInfo getDate() {
		return date;
	}

	/**
	 * 加载黄历，在后台线程中读取宜忌数据
	 */
	public void loadDate(DateInfo date) {
		// Set before the thread starts, so handler's check sees this as the newest request.
		this.date = date;

		new Thread(new YiJiLoader(date)).start();
	}

	/**
	 * A Handler built with no looper argument runs on the thread that creates the controller,
	 * which is where applyData runs.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10:
				// Applies a loader's data only if its date is still the most recently requested one.
				YiJiLoader loader = (YiJiLoader) msg.obj;
				// This compares object references, so a different DateInfo for the same day still
				// counts as outdated.
				if (loader.date == date) {
					applyData(loader.date, loader.info);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Inner class using the outer manager, settings, context and handler; it fills its own YjcInfo
	 * off the main thread.
	 */
	class YiJiLoader implements Runnable {
		private DateInfo date;
		private YjcInfo info;

		public YiJiLoader(DateInfo date) {
			this.date = date;
			info = new YjcInfo();
		}

		@Override
		public void run() {
			try {
				manager.getCalendarQueryService().loadYiJi(date, info);
				// The "Week" setting is read again on every load and inverted.
				useWeekOfYear = !settings.getBoolean("Week", false);
				info.setWeekOfYear(AlmanacProvider.formatWeekLabel(useWeekOfYear, date, context));

				// Passes itself as msg.obj so handler can check which date it loaded; if an
				// exception occurs, nothing is posted and the page keeps its old content.
				handler.obtainMessage(10, this).sendToTarget();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 同步滚动
	 */
	public void scrollTo(int y) {
		this.scrollY = y;
		// Only the selected page keeps a scroll listener (see enableScrollListener), so pages
		// moved here do not send their scroll back to the activity.
		scrollView.scrollTo(0, y);
	}

	/**
	 * 是否响应滚动事件
	 */
	public void enableScrollListener(boolean enabled) {
		if (enabled) {
			scrollView.setOnScrollChangeListener(this);
		} else {
			scrollView.removeOnScrollChangeListener();
		}
	}

	/**
	 * 事件callback
	 */
	@Override
	public void onScrollChanged(int srcollY) {
		((UICalendarHuLiAllAty) context).syncScroll(srcollY);
	}

	@Override
	public void onScrollEnd() {

	}

}

/*
 * Shows the scenes of one topic as a two-column grid inside a pull-to-refresh list, under a header
 * that carries the topic's title and cover image. onCreate takes the layout id from the subclass
 * and then runs initFlags, initViews, initData, loadTopics and initStatistics in that order.
 * initData needs the views, loading image and image options that initViews sets up. Each subclass
 * keeps its own static scene stack through getSceneStack and setSceneStack; initData pushes this
 * activity's loader onto it and onDestroy removes it again. A click on an item goes through
 * openScene, which checks the network and the login state before openSceneDetail launches the
 * detail screen. A touch listener on the list shows and hides the back-to-top button.
 */
package com.ralrazo.scenelib.activity.topic;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UiUtils;
import com.ralrazo.common.AccountManager;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.activity.SceneFromType;
import com.ralrazo.scenelib.adapter.SceneItemClickListener;
import com.ralrazo.scenelib.adapter.SceneTopicAdapter;
import com.ralrazo.scenelib.common.SceneConfig;
import com.ralrazo.scenelib.common.SceneLoader;
import com.ralrazo.scenelib.customeview.ExpandAnimation;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.image.ImageOptionsFactory;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.thirdparty.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Stack;

public abstract class BaseTopicAty extends BaseSceneActivity implements
		View.OnTouchListener, SceneItemClickListener {

	protected TopicInfo topic;

	protected SceneLoader topicEntry;

	protected TextView titleBarText;

	protected ImageView loadingView;
	TextView topicTitleView;
	protected ImageView headerImage;
	protected PullToRefreshListView pullToRefreshList;
	protected SceneTopicAdapter topicAdapter;

	protected int screenWidth;

	long timestamp;
	boolean hasMore;
	boolean isLoadingMore;

	protected View headerView;
	protected View emptyView;
	protected View footerView;
	/**
	 * 返回项部button
	 */
	ImageView backToTopButton;

	protected DisplayImageOptions imageOptions;
	private ListView topicListView;

	/**
	 * 记录手指按下时的高度
	 */
	private int lastTouchY;
	View headerTitleBar;
	View headerTitleLabel;
	View headerEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UiUtils.prepareActivity(this);

		super.onCreate(savedInstanceState);
		// The subclass layout must be set here, before initViews, because every findViewById on
		// the activity looks inside it.
		int layoutId = getLayoutId();
		setContentView(layoutId);

		initFlags();
		initViews();
		initData();
		loadTopics();
		initStatistics();

	}

	/**
	 * @return layout的id
	 */
	protected abstract int getLayoutId();

	protected void initViews() {
		// Created first, because bindTopicHeader and the adapter built in initData both use these
		// options.
		imageOptions = ImageOptionsFactory.getInstance(this)
				.createOptions();
		loadingView = (ImageView) findViewById(R.id.imgLoading);
		// 返回项部button
		backToTopButton = (ImageView) findViewById(R.id.topic_backToTop);
		titleBarText = (TextView) findViewById(R.id.title_bar_text);
		// The header is inflated with no parent and only joins the view tree through addHeaderView
		// below.
		headerView = LayoutInflater.from(this).inflate(getHeaderLayoutId(),
				null);
		headerImage = (ImageView) headerView
				.findViewById(R.id.topic_header_image);
		pullToRefreshList = (PullToRefreshListView) findViewById(R.id.topicsList);
		headerTitleBar = headerView.findViewById(R.id.rl_post_timeline_header);
		topicTitleView = (TextView) headerView.findViewById(2131166711);
		headerTitleLabel = headerView.findViewById(R.id.post_timeline_header_label);
		headerEmptyView = headerView.findViewById(R.id.fl_post_empty_header);
		topicListView = pullToRefreshList.getRefreshableView();
		// The header is added as not selectable, so it never counts as a clickable item. It is
		// added here, before initData calls setAdapter, because older ListView versions reject
		// addHeaderView once an adapter is set.
		topicListView.addHeaderView(headerView, null, false);
		pullToRefreshList.setOnRefreshListener(refreshListener);
		// onTouch returns false, so the list still receives every event and keeps scrolling.
		topicListView.setOnTouchListener(this);
		pullToRefreshList.setOnLastItemVisibleListener(scrollListener);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		backToTopButton.setOnClickListener(backToTopClickListener);
		// The title bar uses one listener, while the title text and the title label share a second
		// one.
		View.OnClickListener l = new HeaderClickListener(this);
		headerTitleBar.setOnClickListener(l);
		View.OnClickListener headerTitleClickListener = new HeaderTitleClickListener(this);
		topicTitleView.setOnClickListener(headerTitleClickListener);
		headerTitleLabel.setOnClickListener(headerTitleClickListener);
	}

	/**
	 * 替换列表中的话题项。
	 * 
	 * @param topicList
	 */
	protected void setTopicList(ArrayList<SceneInfo> topicList) {

		// Replaces the adapter's whole content. notifyDataSetChanged then redraws the rows, and
		// appendTopicList and clearTopicList use the same pattern.
		topicAdapter.setTopics(topicList);
		topicAdapter.notifyDataSetChanged();

	}

	protected void initData() {
		Intent intent = getIntent();
		// The topic arrives under the "topic" extra. When it is missing, the header is hidden and
		// the rest of the setup still runs.
		topic = (TopicInfo) intent.getParcelableExtra("topic");
		if (topic != null) {
			bindTopicHeader();
		} else {
			headerView.setVisibility(View.GONE);
		}

		ArrayList<SceneInfo> list = new ArrayList<SceneInfo>();

		// The adapter starts empty, and the loading tasks fill it later through setTopicList or
		// appendTopicList.
		topicAdapter = new SceneTopicAdapter(context, list,
				super.imageLoader, R.layout.topic_grid_item,
				imageOptions);

		// Two theme attributes are read one at a time, and each array is recycled after use.
		// grid_horizontal_spacing gives the gap between items, and column_spacing is used as both
		// the width and the height of an item, so items are square. A missing attribute yields 0.
		TypedArray typedArray = getTheme().obtainStyledAttributes(
				ImageOptionsFactory.getAttributeSet(context),
				new int[] { R.attr.grid_horizontal_spacing });
		int itemSpacing = typedArray.getDimensionPixelSize(0, 0);
		topicAdapter.setItemSpacing(itemSpacing);
		typedArray.recycle();

		typedArray = getTheme().obtainStyledAttributes(
				ImageOptionsFactory.getAttributeSet(context),
				new int[] { R.attr.column_spacing });
		int itemSize = typedArray.getDimensionPixelSize(0, 0);
		topicAdapter.setItemSize(itemSize, itemSize);
		typedArray.recycle();

		topicAdapter.setSceneSource(SceneConfig.sceneSource);
		pullToRefreshList.setAdapter(topicAdapter);
		// Two compact columns, and item clicks come back to onItemClick in this class.
		topicAdapter.setColumnCount(2);
		topicAdapter.setCompact(true);
		topicAdapter.setItemClickListener(this);
		loadingView.setVisibility(View.VISIBLE);
		// The stack is a static field in the subclass, so it is created only once and then shared
		// by every instance of that subclass. Each instance pushes its own loader, which leaves
		// the most recently created live instance on top.
		topicEntry = new TopicSceneLoader(this);
		if (getSceneStack() == null) {
			setSceneStack(new Stack<SceneLoader>());
		}
		getSceneStack().push(topicEntry);
	}

	/**
	 * 更新topic header的内容。
	 */
	private void bindTopicHeader() {
		// The same title is written to three text views: the header title, the topic text and the
		// expandable title view.
		headerView.setVisibility(View.VISIBLE);

		TextView titleTextView = (TextView) headerView
				.findViewById(R.id.topic_header_title);
		titleTextView.setText(topic.title);

		TextView topicTextView = (TextView) headerView
				.findViewById(R.id.topic_title_text);
		topicTextView.setText(topic.title);

		topicTitleView.setText(topic.title);
		// The thumbnail is requested at screen width, which initViews has already stored.
		String url = ImageCacheManager.getInstance(this).buildThumbUrl(
				topic.cover, screenWidth);
		super.imageLoader
				.displayImage(url, headerImage, imageOptions);

	}

	/**
	 * 打开话题。
	 * 
	 * @param view
	 * @param sceneInfo
	 * @param selectedIndex
	 */
	public void openScene(View view, SceneInfo sceneInfo, int selectedIndex) {
		// Without a network only a toast is shown. If SceneConfig is not ready yet, a loading
		// dialog appears and the login check runs, with LoginCallback carrying the original
		// arguments. Otherwise the detail opens at once.
		if (NetworkUtil.isNetworkAvailable(context)) {
			if (!SceneConfig.getInstance().isReady()) {
				AccountManager accountMgr = AccountManager.getInstance(context);
				accountMgr.showLoading(context, "正在加载，请稍候...");
				accountMgr.checkLogin(
						context,
						new LoginCallback(this, accountMgr, view,
								sceneInfo, selectedIndex), true);
			} else {
				openSceneDetail(view, sceneInfo, selectedIndex);
			}
		} else {
			Toast.makeText(context, R.string.error_no_network,
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 打开话题详细。
	 * 
	 * @param view
	 * @param sceneInfo
	 * @param selectedIndex
	 */
	protected void openSceneDetail(View view, SceneInfo sceneInfo,
			int selectedIndex) {
		if (sceneInfo != null) {
			try {
				SceneFromType sceneFromType;
				// The source type depends on the concrete class: SceneCurTopicActivity gives
				// CUR_TOPIC, and any other subclass gives HISTORY_TOPIC. Any exception from the
				// launch is printed and swallowed.
				if (this instanceof SceneCurTopicActivity) {
					sceneFromType = SceneFromType.CUR_TOPIC;
				} else {
					sceneFromType = SceneFromType.HISTORY_TOPIC;
				}
				SceneDetailNewAty.start(this, null,
						SceneConfig.sceneSource, view.getWidth(),
						selectedIndex, 0, sceneFromType);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取话题列表。
	 */
	public void loadTopics() {
		// The work runs asynchronously; the task receives this activity so it can update the list
		// when it finishes.
		LoadTopicsTask loadTopicsTask = new LoadTopicsTask(this);
		loadTopicsTask.execute();
	}

	/**
	 * 加载更多话题。
	 */
	protected void loadMoreTopics() {
		new LoadMoreTask(this).execute();
	}

	/**
	 * 在列表末尾添加话题项。
	 * 
	 * @param topicList
	 */
	protected void appendTopicList(ArrayList<SceneInfo> topicList) {
		topicAdapter.addTopics(topicList);
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * 清空话题列表。
	 */
	protected void clearTopicList() {
		topicAdapter.clear();
		topicAdapter.notifyDataSetChanged();
	}

	/**
	 * @return header的id
	 */
	protected abstract int getHeaderLayoutId();

	/**
	 * @return empty的id
	 */
	protected abstract int getEmptyLayoutId();

	/**
	 * The loading image's drawable must be an AnimationDrawable, or the cast fails. Visibility and
	 * animation always change together.
	 */
	protected void setLoadingVisible(final boolean isVisible) {
		if (isVisible) {
			loadingView.setVisibility(View.VISIBLE);
			AnimationDrawable drawable = (AnimationDrawable) loadingView
					.getDrawable();
			drawable.start();
		} else {
			loadingView.setVisibility(View.GONE);
			AnimationDrawable drawable = (AnimationDrawable) loadingView
					.getDrawable();
			drawable.stop();
		}
	}

	/**
	 * These listeners are field initialisers, so they exist before onCreate runs and initViews can
	 * register them.
	 */
	protected com.nd.calendar.thirdparty.pulltorefresh.OnRefreshListener refreshListener = new TopicRefreshListener(this);
	protected com.nd.calendar.thirdparty.pulltorefresh.OnLastItemVisibleListener scrollListener = new TopicScrollListener(this);

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only this instance's loader is removed, so other live instances stay on the shared
		// stack.
		if (getSceneStack() != null) {
			if (topicEntry != null) {
				getSceneStack().remove(topicEntry);
			}
		}
	}

	@Override
	public void onItemClick(View v, int position, long id) {
		// The position goes straight to the adapter to look up the scene.
		SceneInfo item = topicAdapter.getSceneInfo(position);
		openScene(v, item, position);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A drag counts only when the finger moves more than 25 pixels between two move events.
		// For example, going from y=300 to y=330 gives +30; if the list is not at its first row,
		// the button appears. Going from 300 to 270 gives -30 and hides it. lastTouchY is updated
		// on every move, so slow drags never reach the threshold.
		int action = event.getAction();
		int y = (int) event.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			// Any movement cancels a pending hide, so the button does not vanish in the middle of
			// a gesture.
			backToTopButton.removeCallbacks(hideButtonTask);
			if (y - lastTouchY > 25) {
				if (topicListView.getFirstVisiblePosition() != 0) {
					// 向下滑动
					if (backToTopButton.getVisibility() == View.GONE) {
						backToTopButton.setVisibility(View.VISIBLE);
					}
				} else {
					backToTopButton.setVisibility(View.GONE);
				}
			} else if (y - lastTouchY < -25) {
				// 向上滑动
				if (backToTopButton.getVisibility() == View.VISIBLE) {
					backToTopButton.setVisibility(View.GONE);
				}
			}
			lastTouchY = y;
			break;
		// When the finger lifts and the button is shown, it hides at once if the list is at the
		// top. Otherwise it hides after 2000 ms, unless a new move cancels that.
		case MotionEvent.ACTION_UP:
			if (backToTopButton.getVisibility() == View.VISIBLE) {
				if (topicListView.getFirstVisiblePosition() == 0) {
					backToTopButton.setVisibility(View.GONE);
				} else {
					backToTopButton.postDelayed(hideButtonTask, 2000);
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The animation is restarted each time the window gains focus while the loading image is
		// visible.
		if (loadingView.getVisibility() == View.VISIBLE) {
			// 重新获得焦点后重新开始播放动画
			setLoadingVisible(true);
		}
	}

	public void animateShowHeader(View oldView, View currentView) {
		// 偏移
		int offset = ImageOptionsFactory.calculateOffset(oldView,
				currentView);

		// 隐藏topic title 按钮
		headerTitleBar.setVisibility(View.GONE);
		offset -= headerTitleBar.getHeight();
		ExpandAnimation animation = new ExpandAnimation(topicTitleView,
				0, offset);
		int duration = offset * 2;
		if (duration >= 400) {
			duration = 400;
		}
		animation.setDuration(duration);
		topicTitleView.startAnimation(animation);
		animation.setAnimationListener(new HeaderShowAnimationListener(this));

	}

	public void animateHideHeader(View oldView, View currentView) {
		// 偏移
		int offset = ImageOptionsFactory.calculateOffset(oldView,
				currentView) - headerTitleBar.getHeight();
		
		// Uses the same offset and duration rule as animateShowHeader, but with mode argument 1
		// and the hide listener, and the title bar's visibility is left alone.
		ExpandAnimation animation = new ExpandAnimation(topicTitleView,
				1, offset);
		int duration = offset * 2;
		if (duration >= 400) {
			duration = 400;
		}
		animation.setDuration(duration);
		topicTitleView.startAnimation(animation);
		animation.setAnimationListener(new HeaderHideAnimationListener(this));

	}

	/**
	 * 返回顶部点击事件监听器
	 */
	private View.OnClickListener backToTopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			scrollToTop();
		}
	};

	public void scrollToTop() {
		ListView listView = topicListView;
		// Scrolling starts from the current first visible row, with the timer's timing values
		// passed through as given.
		int top = listView.getFirstVisiblePosition();
		ScrollToTopTimer scrollTimer = new ScrollToTopTimer(this, 500, 100,
				listView, top);
		scrollTimer.start();
	}

	/**
	 * 隐藏返回顶部Button任务
	 */
	protected Runnable hideButtonTask = new HideButtonTask(this);

	/**
	 * 无更多话题回调。
	 */
	protected void onNoMoreTopics() {
		//空实现

	}

	/**
	 * @return 场景的堆栈。
	 */
	public abstract Stack getSceneStack();

	/**
	 * 保存场景的堆栈。
	 * 
	 * @param stack
	 */
	public abstract void setSceneStack(Stack stack);
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The topic is saved only when present. The restore step runs after onCreate, so initData
		// has already used the intent's topic by then.
		if (topic != null) {
			outState.putParcelable("topic", topic);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		topic = (TopicInfo) savedInstanceState.getParcelable("topic");
	}

}

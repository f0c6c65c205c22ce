/*
 * Shows one scene as a page: a header with the scene image, weather mask, title and author, over
 * one list that switches between the comment list and the like list, plus a bottom bar. The scene
 * comes in a Bundle, through setArguments, setSceneData or the saved state, and bindScene reads
 * it. An online scene shows a cached preview at once and only the page the activity reports as
 * current starts DetailLoadTask; other pages start it later through refreshScene. A local
 * Uploading that is not finished is drawn from its cache file by bindLocalScene, with comments
 * disabled. The views must be found by initViews before any bind, and each tab keeps its own saved
 * scroll state so that switching tabs restores it.
 */
package com.ralrazo.scenelib.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.ralrazo.Control.SettingsManager;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.common.AccountManager;
import com.ralrazo.account.ShareHelper;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.ReportActivity;
import com.ralrazo.scenelib.activity.SceneDetailNewAty;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.activity.topic.SceneCurTopicActivity;
import com.ralrazo.scenelib.activity.topic.SceneHistoryTopicAty;
import com.ralrazo.scenelib.adapter.CommentItemListener;
import com.ralrazo.scenelib.adapter.CommentListAdapter;
import com.ralrazo.scenelib.adapter.DetailListAdapter;
import com.ralrazo.scenelib.adapter.LikeUserListAdapter;
import com.ralrazo.scenelib.adapter.ListType;
import com.ralrazo.scenelib.data.SceneManager;
import com.ralrazo.scenelib.image.ImageCacheManager;
import com.ralrazo.scenelib.customeview.HackListView;
import com.ralrazo.scenelib.customeview.mask.BaseSceneMask;
import com.ralrazo.scenelib.model.PhotoUser;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.scenelib.model.UserRecord;
import com.ralrazo.scenelib.model.SceneStats;
import com.ralrazo.scenelib.image.ImageOptionsFactory;
import com.ralrazo.scenelib.util.SceneResources;
import com.ralrazo.scenelib.util.SceneUtils;
import com.ralrazo.scenelib.util.UploadStateTracker;
import com.nd.calendar.util.DensityUtil;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.util.FileUtil;
import com.nd.calendar.util.StorageUtil;
import com.ralrazo.utils.image.ImageLoadOptions;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.vellano.account.login.model.LoginHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 该fragment包含所有场景的信息和“评论”、“赞”列表。
 * 
 */
public class SceneDetailFragment extends Fragment implements View.OnClickListener,
		SceneCommentFragment.OnCommentSubmitListener {
	ImageView sceneImage;
	/**
	 * Read from the argument bundle on every bind. The local paths cast it to Uploading.
	 */
	SceneInfo sceneInfo;
	/**
	 * Replaced by a fresh instance on every bindScene. It stays empty until the local path or the
	 * loading tasks fill it, so code that reads photos checks for null first.
	 */
	SceneDetail sceneDetail;
	private RelativeLayout imageContainer;
	private HackListView sceneListView;
	View headerView;
	TextView likeCountText;
	private TextView headerCommentCountText;
	private TextView bottomLikeCountText;
	private TextView bottomCommentCountText;
	ImageView avatarImage;
	TextView nicknameText;
	private TextView weatherText;
	TextView subtitleText;
	TextView titleText;
	TextView viewCountText;
	TextView timeText;
	private ImageView headerCommentIcon;
	private ImageView headerLikeIcon;
	private ImageView bottomLikeIcon;
	private ImageView bottomCommentIcon;
	ImageView likeButtonIcon;
	private Animation fadeAnimation;
	GestureDetector gestureDetector;
	Activity activity;

	private Animation.AnimationListener fadeListener;
	private DialogInterface.OnClickListener confirmClickListener;
	private View topBarView;
	SceneCommentFragment commentFragment;
	View shareButton;
	View followButton;
	private View bottomBar;
	View likeButton;
	ImageView loadingAnimImage;
	ImageView loadingIndicator;
	private View commentTabIndicator;
	private View likeTabIndicator;

	private BaseSceneMask topicMask;

	/**
	 * Saved state of each tab: the first visible row (-1 when the header was at the top), that
	 * row's top offset, and the bottom bar's visibility. A bar value of -1 tells
	 * updateBarVisibility to record the live visibility on its next call.
	 */
	private int savedCommentPosition = 0, savedCommentOffset = 0,
			savedCommentBarVisibility = View.GONE;
	private int savedLikePosition = 0, savedLikeOffset = 0,
			savedLikeBarVisibility = View.GONE;

	/**
	 * These task references are kept so that onDetach can cancel any that are still running.
	 */
	private DetailLoadTask detailTask;
	private LikeTask likeTask;
	/**
	 * Once set, refreshScene treats this page as an ad and only refreshes the child.
	 */
	private Fragment childFragment;
	private OwnPostsTask loadTask;

	/**
	 * The uid passed as PARAM_FROM_UID. Tapping an author with this uid finishes the activity
	 * instead of opening that author's page.
	 */
	private long fromUid;

	protected DialogInterface.OnClickListener reportClickListener;


	/**
	 * RGB_565 uses 2 bytes per pixel instead of 4, which halves bitmap memory because no alpha
	 * channel is kept.
	 */
	public DisplayImageOptions defaultImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(2130838215).showImageForEmptyUri(2130838215)
			.showImageOnFail(2130838215).cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private AbsListView.OnScrollListener commentScrollListener;

	/**
	 * Size taken from the activity and used to build the preview image URL.
	 */
	private int thumbSize;

	private AbsListView.OnScrollListener likeScrollListener;
	ImageLoader imageLoader;
	private View rootView;

	LikeUserListAdapter likeAdapter;

	CommentListAdapter commentAdapter;

	/**
	 * Wraps both adapters and the bottom bar. The ListView always holds this wrapper, and
	 * switchAdapter changes which list it shows.
	 */
	DetailListAdapter listAdapterSwitcher;

	private View parentLayout;

	/**
	 * The bundle currently bound. It is also written to the saved state under "data" so that a
	 * recreated view can bind again.
	 */
	private Bundle sceneArguments;

	private CommentItemListener commentItemListener;
	View contentView;
	int screenWidth;
	ImageLoadingListener imageLoadingListener;
	View.OnTouchListener touchListener;
	private GestureDetector.SimpleOnGestureListener gestureListener;
	DisplayImageOptions previewImageOptions;
	DisplayImageOptions sceneImageOptions;

	/**
	 * Every listener helper gets this fragment at construction, so all of them exist before any
	 * view is created.
	 */
	public SceneDetailFragment() {
		commentScrollListener = new CommentScrollListener(this);
		fadeListener = new FadeAnimationListener(this);
		confirmClickListener = new ConfirmClickListener(this);
		reportClickListener = new ReportClickListener(this);
		commentItemListener = new CommentItemClickListener(this);
		touchListener = new TouchListener(this);
		gestureListener = new GestureListener(this);
		imageLoadingListener = new SceneImageLoadListener(this);
		likeScrollListener = new LikeScrollListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflating with a null parent means the layout root's own layout params are not applied.
		return inflater.inflate(2130903290, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// A saved bundle replaces whatever setArguments stored earlier.
		if (savedInstanceState != null) {
			sceneArguments = savedInstanceState.getBundle("data");
		}
		imageLoader = ImageLoader.getInstance();
		activity = getActivity();
		rootView = getView();

		sceneImageOptions = ImageOptionsFactory.getSceneOptions();
		// initViews has to run before bindScene, because bindScene writes into the views it finds.
		// Without arguments the page stays in its loading state until setSceneData is called.
		initViews();

		if (sceneArguments != null) {
			bindScene();
		}
	}

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		sceneArguments = args;
	}

	/**
	 * If the view is not created yet, only the bundle is stored, and onViewCreated binds it later.
	 */
	public void setSceneData(Bundle sceneData) {
		sceneArguments = sceneData;
		if (rootView != null) {
			bindScene();
		}
	}

	/**
	 * Stops the loading indicator, shows the child container and replaces its content. From then
	 * on refreshScene casts this child to SceneBaseAdFragment.
	 */
	public void showChildFragment(Fragment fragment) {
		setLoading(false);
		childFragment = fragment;
		getView().findViewById(2131166706).setVisibility(
				View.VISIBLE);
		getChildFragmentManager().beginTransaction()
				.replace(2131166706, childFragment)
				.commit();
	}

	final void bindScene() {
		// The scroll listener is detached while rebinding. showCommentTab and showLikeTab attach
		// their own listener again.
		sceneListView.setOnScrollListener(null);
		sceneInfo = (SceneInfo) sceneArguments.getParcelable("PARAM_SCENE");
		titleText.setText(sceneInfo.desc);
		fromUid = sceneArguments.getLong("PARAM_FROM_UID", 0);
		rootView.setTag(sceneArguments.getInt("PARAM_POSITION", 0));

		// The header image height is this scale times the display width. For example, a scale of
		// 0.75 on a 1080 px wide display gives 810 px. The default of 1 gives a square.
		float scaledHeight = sceneArguments.getFloat("PARAM_IMAGE_SCALE", 1);
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer
				.getLayoutParams();
		lp.height = (int) (scaledHeight * activity.getWindowManager().getDefaultDisplay()
				.getWidth());
		imageContainer.setLayoutParams(lp);

		sceneDetail = new SceneDetail();
		// An online scene shows its cached preview first. Only the current page starts loading
		// details here.
		if (isOnlineScene()) {
			loadSceneImage();
			titleText.setText(sceneInfo.desc);
			subtitleText.setText(sceneInfo.desc);
			timeText.setText(SceneUtils
					.formatTime(sceneInfo.create_time * 1000L));
			viewCountText.setText(String.valueOf(0));
			if (isCurrentFragment()) {
				if (getActivity() != null) {
					((SceneDetailNewAty) getActivity()).getActionButton()
							.setVisibility(View.VISIBLE);
				}
				detailTask = new DetailLoadTask(this);
				detailTask.execute(new Void[0]);
			}
		} else {
			bindLocalScene();
			if (isCurrentFragment()) {
				((SceneDetailNewAty) getActivity()).getActionButton()
						.setVisibility(View.GONE);
			}
		}

		// The author row is filled only for a positive creator id.
		if (sceneInfo.creator > 0L) {
			showAuthorInfo();
		}
		// The comment input belongs to the activity and all pages share it, so only the current
		// page registers itself as its listener and sets its resize layout.
		if (isCurrentFragment()) {
			commentFragment.setOnCommentSubmitListener(this);
			commentFragment
					.setResizeLayout((ResizeLayout) rootView
							.findViewById(2131166557));
		}
	}

	private boolean isOnlineScene() {
		// Any SceneInfo that is not an Uploading counts as online. An Uploading counts as online
		// only once it is finished. The local paths cast sceneInfo to Uploading, and
		// that cast holds because they run only when this returns false.
		return !(sceneInfo instanceof Uploading)
				|| ((Uploading) sceneInfo).isFinished;
	}

	/**
	 * Builds the thumbSize URL for the cover. If the memory cache already holds a bitmap for that
	 * URL it is set at once, so the image is not blank while displayImage runs.
	 */
	private void loadSceneImage() {
		String imagePath = ImageCacheManager.getInstance(this.activity).getImageUrl(
				this.sceneInfo.cover, this.thumbSize);
		List<Bitmap> localBitmap = MemoryCacheUtils.findCachedBitmapsForImageUri(
				imagePath, imageLoader.getMemoryCache());
		if (localBitmap != null && localBitmap.size() > 0) {
			Bitmap bitmap = localBitmap.get(0);
			sceneImage.setImageBitmap(bitmap);
		}
		ImageLoader.getInstance().displayImage(imagePath, sceneImage,
				this.previewImageOptions,
				new BitmapLoadedListener(this));
	}

	/**
	 * Finds all header and root views, builds the two adapters behind the switcher, registers the
	 * click listeners, and leaves the loading indicator running.
	 */
	private void initViews() {
		headerView = activity.getLayoutInflater().inflate(
				2130903274, null);

		imageContainer = ((RelativeLayout) headerView
				.findViewById(2131166636));

		loadingAnimImage = ((ImageView) headerView
				.findViewById(2131166731));

		titleText = ((TextView) headerView.findViewById(2131166641));
		weatherText = ((TextView) headerView.findViewById(2131166642));

		likeCountText = ((TextView) headerView.findViewById(2131166654));

		likeButton = headerView.findViewById(2131166644);

		subtitleText = ((TextView) headerView.findViewById(2131166643));

		headerCommentCountText = ((TextView) headerView
				.findViewById(2131166652));

		likeButtonIcon = ((ImageView) headerView.findViewById(2131166646));

		commentTabIndicator = headerView.findViewById(2131166656);
		likeTabIndicator = headerView.findViewById(2131166657);

		bottomLikeCountText = ((TextView) rootView
				.findViewById(2131166704));
		bottomCommentCountText = ((TextView) rootView
				.findViewById(2131166702));
		bottomLikeIcon = ((ImageView) rootView
				.findViewById(2131166705));
		bottomCommentIcon = ((ImageView) rootView
				.findViewById(2131166703));
		loadingIndicator = ((ImageView) imageContainer
				.findViewById(2131166733));

		sceneImage = ((ImageView) imageContainer
				.findViewById(2131165550));

		viewCountText = ((TextView) headerView.findViewById(2131166639));

		avatarImage = ((ImageView) headerView.findViewById(2131166617));

		nicknameText = ((TextView) headerView.findViewById(2131166565));

		timeText = ((TextView) headerView.findViewById(2131166638));
		headerCommentIcon = ((ImageView) headerView
				.findViewById(2131166653));

		headerLikeIcon = ((ImageView) headerView
				.findViewById(2131166655));
		topBarView = headerView.findViewById(2131166566);

		shareButton = headerView.findViewById(2131166645);

		sceneListView = ((HackListView) rootView
				.findViewById(2131166700));

		bottomBar = rootView.findViewById(2131166701);

		// The header is not selectable and is added before setAdapter, which older ListView
		// versions require. Because of it every list row sits one position lower, which is why
		// other methods use position + 1.
		sceneListView.addHeaderView(headerView, null, false);

		// The cast requires the host activity to be SceneDetailNewAty.
		commentFragment = ((SceneDetailNewAty) activity)
				.getCommentFragment();

		followButton = headerView.findViewById(2131166647);

		contentView = headerView.findViewById(2131166640);

		parentLayout = activity.findViewById(2131165397);
		likeAdapter = new LikeUserListAdapter(activity);
		commentAdapter = new CommentListAdapter(getActivity(), new ImageLoadOptions().setWidth(2130838215));

		listAdapterSwitcher = new DetailListAdapter(
				sceneListView, bottomBar, commentAdapter, likeAdapter);
		commentAdapter.setCommentItemListener(commentItemListener);
		// The page starts on the comment tab.
		listAdapterSwitcher.switchAdapter(commentAdapter);
		sceneListView.setAdapter(listAdapterSwitcher);

		followButton.setOnClickListener(this);
		gestureDetector = new GestureDetector(activity, gestureListener);
		avatarImage.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		shareButton.setEnabled(false);
		likeButton.setOnClickListener(this);
		likeCountText.setOnClickListener(this);
		headerCommentCountText.setOnClickListener(this);
		bottomLikeCountText.setOnClickListener(this);
		bottomCommentCountText.setOnClickListener(this);
		nicknameText.setOnClickListener(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		this.thumbSize = ((SceneDetailNewAty) getActivity())
				.getThumbSize();
		((SceneDetailNewAty) getActivity()).getThumbViewSize();

		previewImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The indicator keeps running until bindLocalScene or showChildFragment turns it off.
		setLoading(true);
	}

	/**
	 * A user who is not logged in is sent to login, with LoginCallback taking the result. Only a
	 * logged-in user reaches scrollToComment.
	 */
	public void onCommentClick(int position) {
		AccountManager accountManager = AccountManager.getInstance(activity);
		if (accountManager.getAccountId() <= 0L) {
			accountManager.showLoading(activity, "正在加载，请稍候...");
			accountManager.login(activity,
					new LoginCallback(this, accountManager));
			Toast.makeText(activity, 2131362697, Toast.LENGTH_LONG).show();
		} else {
			scrollToComment(position);
		}
	}

	/**
	 * On a scene that is not public, replies are allowed only when UploadStateTracker reports the
	 * creator as an official user. Tapping your own comment asks to delete it. Tapping someone
	 * else's starts a reply, but only while the input is visible, and scrolls that row to just
	 * under the top bar (+1 for the header).
	 */
	public void scrollToComment(int position) {
		if (!isPublicScene()
				&& !UploadStateTracker.isOfficialUser(activity,
						this.sceneDetail.creator)) {
			Toast.makeText(activity, 2131362716, Toast.LENGTH_LONG).show();
			return;
		}
		UserRecord comment = commentAdapter.getItemAt(position);
		if ((comment == null) || (comment.id <= 0L))
			return;
		if (comment.uid != AccountManager
				.getInstance(this.activity).getUid()) {
			if (commentFragment.getView().getVisibility() == View.VISIBLE) {
				commentFragment.replyTo(comment.id, comment.nickname);
				sceneListView.scrollToPositionFromTop(position + 1,
						topBarView.getHeight());
			}
		} else {
			confirmDeleteComment(comment);
		}
	}

	/**
	 * Scrolls only when the tapped item's bottom is closer than 40 dp to the list's visible
	 * bottom. If the smooth scroll throws an Exception or an Error, the list jumps to the row
	 * instead.
	 */
	public void scrollToItem(View view, int position) {
		Rect item = new Rect();
		view.getGlobalVisibleRect(item);
		Rect sceneListViewRect = new Rect();
		sceneListView.getGlobalVisibleRect(sceneListViewRect);

		if (sceneListViewRect.bottom - item.bottom < DensityUtil.dip2px(40.0f)) {
			int top = position + 1;
			try {
				sceneListView.smoothScrollToPositionFromTop(top,
						topBarView.getHeight());
			} catch (Exception e) {
				sceneListView.setSelectionFromTop(top, topBarView.getHeight());
			} catch (Error error) {
				sceneListView.setSelectionFromTop(top, topBarView.getHeight());
			}
		}
	}

	/**
	 * The new comment goes first in the list and the count grows by one. The click on the header
	 * count switches to the comment tab if another tab is showing, then row 1, the first comment
	 * below the header, is scrolled under the top bar.
	 */
	@Override
	public void onCommentSubmit(UserRecord comment) {
		sceneDetail.comments += 1;
		commentAdapter.prependItem(comment);
		listAdapterSwitcher.notifyListChanged(ListType.COMMENT);
		headerCommentCountText.setVisibility(View.VISIBLE);
		updateCommentCount(sceneDetail.comments);
		headerCommentCountText.performClick();
		sceneListView.scrollToPositionFromTop(1, topBarView.getHeight());
		((BaseSceneActivity) activity).markDataChanged();
	}

	// Entry point for the helper classes of this package.
	static void callUpdateCommentCount(SceneDetailFragment fragment, int commentCount) {
		fragment.updateCommentCount(commentCount);
	}

	/**
	 * The header count and the bottom bar count always show the same formatted value.
	 */
	private void updateCommentCount(int commentCount) {
		headerCommentCountText.setText(String.format(
				getString(2131362677), commentCount));
		bottomCommentCountText.setText(String.format(
				getString(2131362677), commentCount));
	}

	public void onListLoaded() {
	}

	public void onReload() {
		bindScene();
	}

	/**
	 * An ad page only refreshes its ad. An online scene whose details are not loaded yet (id null)
	 * starts DetailLoadTask. Once loaded, the comment mode is set from isPublicScene and the
	 * shared input is pointed at the scene and its first photo. A local scene disables the input.
	 * If no scene is bound yet, the bundle is bound. A NullPointerException anywhere in here is
	 * only logged.
	 */
	public void refreshScene() {
		try {
			if (childFragment != null) {
				((SceneBaseAdFragment) childFragment)
						.refreshAd();
				return;
			}

			if (sceneInfo != null) {
				if (isOnlineScene()) {
					((SceneDetailNewAty) getActivity())
							.getActionButton().setVisibility(View.VISIBLE);
					if (sceneDetail.id == null) {
						detailTask = new DetailLoadTask(this);
						detailTask.execute(new Void[0]);
					} else {
						if (!isPublicScene()) {
							applyPrivateCommentMode();
						} else {
							applyPublicCommentMode();
						}
						commentFragment.setScene(sceneDetail.id,
								sceneDetail.photos[0].id);
					}
					commentFragment.setOnCommentSubmitListener(this);
					commentFragment
							.setResizeLayout((ResizeLayout) rootView
									.findViewById(2131166557));
				} else {
					commentFragment.setInputMode(AdoptionType.DIABLE);
					((SceneDetailNewAty) getActivity())
							.getActionButton()
							.setVisibility(View.GONE);
					commentFragment
							.setScene(null, null);
				}

				return;
			}

			if (sceneArguments != null) {
				bindScene();
				return;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A topic with status 1 opens SceneCurTopicActivity. Any other status opens the history
	 * activity.
	 */
	private void openTopic(TopicInfo topic) {
		Class<?> clazz;
		if (topic.status == 1) {
			clazz = SceneCurTopicActivity.class;
		} else {
			clazz = SceneHistoryTopicAty.class;
		}
		Intent i = new Intent(activity, clazz);
		i.putExtra("topic", topic);
		startActivity(i);
	}

	// Entry point for the helper classes of this package.
	static void callShowWeather(SceneDetailFragment fragment, boolean show, JSONObject weatherObject) {
		fragment.showWeather(show, weatherObject);
	}

	/**
	 * With show false the weather line is hidden. When nowweather is present, the format gets
	 * city, weather, temp, wd and ws, and ws is replaced by "" when it equals wd so the same text
	 * is not printed twice. When nowweather is empty the line reads the city name followed by
	 * ",N/A". If an exception occurs the line is still made visible.
	 */
	private void showWeather(boolean show, JSONObject weatherObject) {
		try {
			if (show == false) {
				weatherText.setVisibility(View.GONE);
			} else {
				String weather = weatherObject.optString("nowweather");
				if (!TextUtils.isEmpty(weather)) {
					String wd = weatherObject.optString("wd");
					String ws = weatherObject.optString("ws");
					weatherText
							.setText(String.format(
									getString(2131362711),
									sceneInfo.cityname, weather,
									weatherObject.optInt("temp"), wd,
									wd.equals(ws) ? "" : ws));
				} else {
					weatherText.setText(sceneInfo.cityname + "," + "N/A");
				}
				weatherText.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			weatherText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Fills the author row from the creator in the bundle, before any details are loaded.
	 */
	private void showAuthorInfo() {
		UploadStateTracker.loadImage(this.avatarImage, sceneInfo.creator);
		nicknameText.setText(String.format(getString(2131362645),
				Long.valueOf(sceneInfo.creator)));
		new ViewCountTask(this).execute(new Void[0]);
	}

	/**
	 * Same as showAuthorInfo, but it uses the loaded creator and copies it into sceneInfo, so
	 * later checks such as reportScene see the loaded value.
	 */
	final void updateAuthorInfo() {
		UploadStateTracker.loadImage(this.avatarImage, sceneDetail.creator);
		nicknameText.setText(String.format(getString(2131362645),
				Long.valueOf(sceneDetail.creator)));
		sceneInfo.creator = sceneDetail.creator;
		new ViewCountTask(this).execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			return;
		case 2131166644:
			onLikeButtonClick(view);
			break;
		case 2131166645:
			ShareHelper.getInstance(activity).shareScene(this.imageContainer,
					this.nicknameText.getText().toString());
			break;
		// Without a login the follow button only toggles its selected state. With a login, a
		// yes/no dialog opens, and its message depends on c_comment_on.
		case 2131166647:
			if (!((BaseSceneActivity) activity).isLoggedIn()) {
				followButton.setSelected(!followButton.isSelected());
				break;
			}

			new AlertDialog.Builder(activity)
					.setTitle("提示")
					.setMessage(
							sceneDetail.c_comment_on == 1 ? 2131362679
									: 2131362678)
					.setPositiveButton("是", new PositiveClickListener(this))
					.setNegativeButton("否", new NegativeClickListener(this)).show();
			break;
		case 2131166617:
		case 2131166565:
			// If the author is the uid this screen was opened from, the activity finishes instead
			// of starting UserSceneActivity again.
			if (sceneDetail != null) {
				if (sceneDetail.creator == fromUid) {
					getActivity().finish();
				} else {
					UserSceneActivity.start(activity,
							this.sceneDetail.creator,
							this.nicknameText.getText().toString(),
							null);
				}

			}

			break;
		case 2131166649:
			openTopic(sceneDetail.topicInfo);
			break;
		// The count texts switch tabs only when the other list is showing, so a click on the
		// active tab keeps its scroll position.
		case 2131166652:
		case 2131166702:
			if (!(listAdapterSwitcher.getCurrentAdapter() instanceof CommentListAdapter))
				showCommentTab();
			break;
		case 2131166654:
		case 2131166704:
			if (!(listAdapterSwitcher.getCurrentAdapter() instanceof LikeUserListAdapter))
				showLikeTab();
			break;
		}

	}

	/**
	 * Saves the like tab's state, then shows the comment list and restores that tab's saved row
	 * and bar. For example, likes scrolled to row 5 with the top at -30 px store 5 and -30, and
	 * switching back calls setSelectionFromTop(5, -30). When a row is restored the saved bar value
	 * becomes -1, so updateBarVisibility records the real state next time. Otherwise it resets to
	 * GONE.
	 */
	final void showCommentTab() {
		if (sceneListView.getFirstVisiblePosition() > 0)
			savedLikePosition = sceneListView.getFirstVisiblePosition();
		else
			savedLikePosition = -1;
		listAdapterSwitcher.likeLastPosition = sceneListView.getLastVisiblePosition();
		savedLikeOffset = sceneListView.getChildAt(0) == null ? 0
				: sceneListView.getChildAt(0).getTop();
		savedLikeBarVisibility = bottomBar.getVisibility();

		headerCommentIcon.setVisibility(View.VISIBLE);
		bottomCommentIcon.setVisibility(View.VISIBLE);

		headerLikeIcon.setVisibility(View.INVISIBLE);
		bottomLikeIcon.setVisibility(View.INVISIBLE);

		listAdapterSwitcher.switchAdapter(commentAdapter);
		sceneListView.setOnScrollListener(commentScrollListener);
		updateTabVisibility();

		if (savedCommentPosition > 0) {
			sceneListView.setSelectionFromTop(savedCommentPosition,
					savedCommentOffset);
			bottomBar.setVisibility(savedCommentBarVisibility);
			savedCommentBarVisibility = -1;
		} else {
			bottomBar.setVisibility(savedCommentBarVisibility);
			savedCommentBarVisibility = View.GONE;
		}
	}

	/**
	 * Mirror of showCommentTab for the like tab. The like list is loaded only the first time this
	 * tab opens, guarded by likeAdapter.loadStarted.
	 */
	final void showLikeTab() {
		if (sceneListView.getFirstVisiblePosition() > 0)
			savedCommentPosition = sceneListView.getFirstVisiblePosition();
		else
			savedCommentPosition = -1;
		listAdapterSwitcher.commentLastPosition = sceneListView.getLastVisiblePosition();
		savedCommentOffset = sceneListView.getChildAt(0) == null ? 0
				: sceneListView.getChildAt(0).getTop();
		savedCommentBarVisibility = bottomBar.getVisibility();

		headerCommentIcon.setVisibility(View.INVISIBLE);
		bottomCommentIcon.setVisibility(View.INVISIBLE);

		headerLikeIcon.setVisibility(View.VISIBLE);
		bottomLikeIcon.setVisibility(View.VISIBLE);
		listAdapterSwitcher.switchAdapter(likeAdapter);
		sceneListView.setOnScrollListener(likeScrollListener);

		if (!likeAdapter.loadStarted) {
			likeAdapter.loadStarted = true;
			new LikeListLoadTask(this).execute(new Void[0]);
		}
		updateTabVisibility();

		if (savedLikePosition > 0) {
			sceneListView.setSelectionFromTop(savedLikePosition,
					savedLikeOffset);
			bottomBar.setVisibility(savedLikeBarVisibility);
			savedLikeBarVisibility = -1;
		} else {
			bottomBar.setVisibility(savedLikeBarVisibility);
			savedLikeBarVisibility = View.GONE;
		}
	}

	/**
	 * The tab indicators show only on the comment tab, and only when c_comment_on is not 1.
	 */
	private void updateTabVisibility() {
		boolean showIndicator = sceneDetail.c_comment_on != 1;
		if (listAdapterSwitcher.getCurrentAdapter() instanceof LikeUserListAdapter)
			showIndicator = false;
		commentTabIndicator.setVisibility(showIndicator ? View.VISIBLE
				: View.GONE);
		likeTabIndicator
				.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
	}

	// Entry point for the helper classes of this package.
	static void callOnLikeButtonClick(SceneDetailFragment fragment, View view) {
		fragment.onLikeButtonClick(view);
	}

	/**
	 * Ignored without a login, before the photos are loaded, or when the first photo is already
	 * liked. Otherwise the flag, the count and the like list change right away, before LikeTask
	 * runs. The user's own row uses the nickname, or the uid format when the nickname is empty.
	 */
	private void onLikeButtonClick(View view) {
		if (!isLoggedIn() || sceneDetail == null
				|| sceneDetail.photos == null
				|| sceneDetail.photos[0].favored) {
			return;
		}

		this.likeButtonIcon.setEnabled(false);
		sceneDetail.photos[0].favored = true;
		sceneDetail.favor_num = (1 + sceneDetail.favor_num);
		updateLikeCount(sceneDetail.favor_num);

		if (likeAdapter != null) {
			PhotoUser record = new PhotoUser();
			record.nickname = AccountManager.getInstance(activity).getNickname();
			if (TextUtils.isEmpty(record.nickname)) {
				record.nickname = String.format(getString(2131362645), AccountManager
						.getInstance(activity).getUid());
			}
			record.uid = AccountManager.getInstance(activity).getUid();
			record.photo_id = sceneDetail.photos[0].id;
			ArrayList<PhotoUser> liked = new ArrayList<PhotoUser>();
			liked.add(record);
			likeAdapter.addItems(liked);
			listAdapterSwitcher.notifyListChanged(ListType.LIKE);
		}

		likeTask = new LikeTask(this);
		likeTask.execute(new Void[0]);
		((BaseSceneActivity) activity).trackEvent("expl_like");
	}

	/**
	 * The fade animation is loaded once and reused, and fadeListener is attached only at that
	 * first load.
	 */
	final void playFadeAnimation() {
		loadingAnimImage.setVisibility(View.VISIBLE);
		if (this.fadeAnimation == null) {
			this.fadeAnimation = AnimationUtils.loadAnimation(activity,
					2130968580);
			this.fadeAnimation.setAnimationListener(this.fadeListener);
		}
		loadingAnimImage.startAnimation(this.fadeAnimation);
	}

	/**
	 * Saves only when the full-width image is already in the disk cache. The file written is not
	 * that cached file but a drawing of imageContainer, so any weather mask is included. It is
	 * stored as a JPEG at quality 90 under a random UUID name in CalendarScene, and the media
	 * scanner is told about it. Every failure shows a toast and returns false. An OutOfMemoryError
	 * from the bitmap is caught too.
	 */
	public boolean saveImageToSd() {
		try {
			String sdcardPath = FileUtil.getSdCardPath();
			if (TextUtils.isEmpty(sdcardPath)) {
				Toast.makeText(activity, "未找到SD卡，无法保存！", Toast.LENGTH_LONG).show();
				return false;
			}

			if (sceneDetail == null || sceneDetail.photos == null) {
				Toast.makeText(activity, "保存图片失败！", Toast.LENGTH_LONG).show();
				return false;
			}

			String cachePath = ImageCacheManager.getInstance(activity)
					.getImageUrl(sceneDetail.photos[0].id, screenWidth);

			File imageFile = DiskCacheUtils.findInCache(cachePath,
					imageLoader.getDiskCache());

			if (imageFile == null || !imageFile.exists()) {
				Toast.makeText(activity, "保存图片失败！", Toast.LENGTH_LONG).show();
				return false;
			}

			File newDir = new File(sdcardPath + "/"
					+ "CalendarScene");
			if (!newDir.exists()) {
				newDir.mkdir();
			}

			Bitmap bitmap = Bitmap.createBitmap(imageContainer.getWidth(),
					imageContainer.getHeight(), Bitmap.Config.RGB_565);
			imageContainer.draw(new Canvas(bitmap));

			File file = new File(newDir, UUID.randomUUID() + ".jpg");
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				ImageOptionsFactory.scanFile(
						activity, file.getAbsolutePath());
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(activity, "保存图片失败！", Toast.LENGTH_LONG).show();
				return false;
			} finally {
				// Runs on success and on failure, freeing the bitmap's pixels and closing the
				// stream.
				bitmap.recycle();
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			Toast.makeText(activity, 2131362717, Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}

	/**
	 * Copies the disk-cached full-width image into the background directory and stores it as a
	 * custom background. It fails when there are no details, no mounted storage, no cached file,
	 * or the copy fails. Each case shows its own toast.
	 */
	public boolean setAsBackground() {
		if (this.sceneDetail == null || this.sceneDetail.photos == null) {
			Toast.makeText(activity, 2131362748,
					Toast.LENGTH_LONG).show();
			return false;
		}
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String key = ImageCacheManager.getInstance(this.activity)
					.getImageUrl(this.sceneDetail.photos[0].id, screenWidth);
			File file = DiskCacheUtils.findInCache(key, imageLoader.getDiskCache());
			if (file != null) {
				String path = FileUtil.getBackgroundDir() + File.separator
						+ file.getName();
				if (StorageUtil
						.copyFile(file.getAbsolutePath(), path)) {
					SettingsManager.getInstance(activity).setBackgroundType(
							SettingsManager.BK_TYPE_CUSTOM);
					SettingsManager.getInstance(activity).setBackgroundPath(
							path, true);
					Toast.makeText(activity, 2131362737,
							Toast.LENGTH_LONG).show();
					return true;
				}
			}
			Toast.makeText(activity, 2131362748,
					Toast.LENGTH_LONG).show();
			return false;
		}
		Toast.makeText(activity, 2131362615,
				Toast.LENGTH_LONG).show();
		return false;
	}

	/**
	 * For the user's own scene, a dialog opens whose two buttons both go to reportClickListener.
	 * Any other scene opens ReportActivity with the scene.
	 */
	public void reportScene() {
		if (sceneInfo.creator == AccountManager.getInstance(activity)
				.getUid()) {
			new AlertDialog.Builder(activity).setTitle("提示")
					.setMessage(getString(2131362661))
					.setPositiveButton(getString(2131362804),
							reportClickListener).setNegativeButton(
							getString(2131362806), reportClickListener)
					.show();
			return;
		}
		Intent i = new Intent(activity, ReportActivity.class);
		i.putExtra("SCENE", this.sceneInfo);
		startActivity(i);
	}

	public void savePicture() {
		if (saveImageToSd()) {
			Toast.makeText(activity, 2131362621, Toast.LENGTH_LONG).show();
			((BaseSceneActivity) activity)
					.trackEvent("pic_sa_lo");
		}
	}

	/**
	 * Binds an unfinished upload from local data only. The like and share buttons collapse to
	 * height 0, the like count stops reacting to clicks, the view count shows 0, and post_time is
	 * passed to formatTime unscaled. A missing description hides the title.
	 */
	private void bindLocalScene() {
		sceneDetail.desc = sceneInfo.desc;
		setLoading(false);
		commentFragment.setInputMode(AdoptionType.DIABLE);
		bindWeatherMask();

		titleText.setText(sceneDetail.desc);
		String alias = AccountManager.getInstance(activity).getNickname();
		if (TextUtils.isEmpty(alias)) {
			nicknameText.setText(String.format(getString(2131362645),
					sceneDetail.creator));
		} else {
			nicknameText.setText(alias);
		}
		ViewGroup.LayoutParams vl = likeButton
				.getLayoutParams();
		vl.height = 0;
		likeButton.setLayoutParams(vl);
		likeCountText.setOnClickListener(null);

		vl = shareButton.getLayoutParams();
		vl.height = 0;
		showWeather(sceneInfo.weather_stat == 1 ? true : false,
				((Uploading) sceneInfo).weatherJson);
		shareButton.setLayoutParams(vl);
		viewCountText.setText(String.format(getString(2131362641), 0));
		timeText.setText(SceneUtils.formatTime(((Uploading) sceneInfo).post_time));
		if (!TextUtils.isEmpty(sceneInfo.desc)) {
			titleText.setText(sceneInfo.desc);
		} else {
			titleText.setVisibility(View.GONE);
		}
		subtitleText.setText(sceneInfo.desc);
		contentView.setVisibility(View.VISIBLE);
	}

	final boolean isLoggedIn() {
		return ((BaseSceneActivity) this.activity).isLoggedIn();
	}

	final void bindWeatherMask() {
		// Cancels any pending display into sceneImage first, so an earlier load cannot overwrite
		// this one.
		imageLoader.cancelDisplayTask(sceneImage);
		if (isOnlineScene()) {
			if (this.sceneDetail == null || this.sceneDetail.photos == null) {
				return;
			}
			if (sceneDetail.weatherJson != null && sceneDetail.watermarkJson != null) {
				// A template of 0 means no mask. Template n picks MASK_LAYOUTS[n - 1], so template
				// 1 uses index 0.
				int sceneTemplate = sceneDetail.watermarkJson
						.optInt("template");
				if (sceneTemplate != 0) {
					// Without a city name in the location, the name is looked up by city code
					// among the user's weather cities.
					if (TextUtils.isEmpty(sceneDetail.location.city)) {
						this.sceneInfo.cityname = lookupCityName(String.valueOf(this.sceneDetail.location.cityCode));
					} else {
						this.sceneInfo.cityname = this.sceneDetail.location.city;
					}
					long currentTime = sceneDetail.create_time * 1000L;
					String temp = sceneDetail.weatherJson.optString("temp") + "\u00b0";
					int icon;
					try {
						icon = CityRepository.getWeatherIcon(
								sceneDetail.weatherJson.optString("nowweather"),
								sceneDetail.weatherJson.optInt("nowimg"),
								sceneDetail.weatherJson.optBoolean("night"));
					} catch (Exception e) {
						e.printStackTrace();
						icon = 2130838712;
					}

					ViewStub viewStub = (ViewStub) headerView
							.findViewById(2131166732);
					// Once inflated, a ViewStub leaves the hierarchy and findViewById returns
					// null, so online masks are inflated and bound only on the first call.
					if (viewStub != null) {
						viewStub.setLayoutResource(SceneResources.MASK_LAYOUTS[(sceneTemplate - 1)]);
						BaseSceneMask mask = (BaseSceneMask) viewStub.inflate();
						mask.bindValues(sceneInfo.cityname, currentTime, icon, temp);
					}
				}
			}
			// The full-width image loads whether or not a mask was added. It stops here only when
			// details are missing.
			imageLoader.displayImage(ImageCacheManager.getInstance(activity)
					.getImageUrl(sceneDetail.photos[0].id, screenWidth),
					sceneImage, this.sceneImageOptions,
					imageLoadingListener);
			return;
		} else {
			imageLoader.displayImage("file://"
					+ ((Uploading) sceneInfo).cache_path,
					sceneImage, this.sceneImageOptions,
					imageLoadingListener);
			Uploading uploading = (Uploading) sceneInfo;
			if (uploading.weatherJson == null || uploading.watermarkJson == null) {
				return;
			}

			int sceneTemplate = uploading.watermarkJson.optInt("template");
			if (sceneTemplate == 0) {
				return;
			}

			// The local mask is inflated once and kept in topicMask, so later calls bind new
			// values into it.
			if (topicMask == null) {
				ViewStub viewStub = (ViewStub) headerView
						.findViewById(2131166732);
				viewStub.setLayoutResource(SceneResources.MASK_LAYOUTS[(sceneTemplate - 1)]);
				topicMask = ((BaseSceneMask) viewStub.inflate());
			}

			long currentTime = uploading.post_time;
			String temp = uploading.weatherJson.optString("temp") + "\u00b0";
			int icon;
			try {
				icon = CityRepository.getWeatherIcon(
						uploading.weatherJson.optString("nowweather"),
						uploading.weatherJson.optInt("nowimg"),
						uploading.weatherJson.optBoolean("night"));
			} catch (Exception e) {
				e.printStackTrace();
				icon = 2130838712;
			}

			topicMask.bindValues(sceneInfo.cityname, currentTime,
					icon, temp);

			return;
		}
	}

	// Entry point for the helper classes of this package.
	static void callUpdateLikeCount(SceneDetailFragment fragment, int likeCount) {
		fragment.updateLikeCount(likeCount);
	}

	private void updateLikeCount(int likeCount) {
		likeCountText.setText("喜欢 " + likeCount);
		bottomLikeCountText.setText("喜欢 " + likeCount);
	}

	/**
	 * In this class, public means exactly that c_comment_on equals 1.
	 */
	final boolean isPublicScene() {
		return sceneDetail.c_comment_on == 1;
	}

	/**
	 * Full input is given only when the creator is an official user; otherwise the simplified
	 * input is used. The input is changed only while the comment fragment is added and has a view,
	 * but the icons and indicators change in either case.
	 */
	final void applyPrivateCommentMode() {
		if ((commentFragment != null)
				&& (commentFragment.getView() != null))
			if (commentFragment.isAdded()) {
				if (UploadStateTracker.isOfficialUser(activity,
						this.sceneDetail.creator)) {
					commentFragment
							.setInputMode(AdoptionType.FULL);
				} else {
					commentFragment
							.setInputMode(AdoptionType.SIMPLY);
				}
			}
		updateTabVisibility();
		headerCommentIcon.setImageResource(2130838219);
		bottomCommentIcon.setImageResource(2130838219);
		headerLikeIcon.setImageResource(2130838219);
		bottomLikeIcon.setImageResource(2130838219);
	}

	/**
	 * Only the current page changes the shared input and the icons.
	 */
	final void applyPublicCommentMode() {
		if (isCurrentFragment()) {
			if ((commentFragment != null)
					&& (commentFragment.getView() != null))
				if (commentFragment.isAdded()) {
					commentFragment
							.setInputMode(AdoptionType.FULL);
				}
			updateTabVisibility();
			headerCommentIcon.setImageResource(2130838220);
			bottomCommentIcon.setImageResource(2130838220);
			headerLikeIcon.setImageResource(2130838220);
			bottomLikeIcon.setImageResource(2130838220);
		}

	}

	/**
	 * Kept in loadTask so that onDetach can cancel it.
	 */
	final void startLoadTask() {
		loadTask = new OwnPostsTask(this);
		loadTask.execute(new Void[0]);
	}

	// Entry point for the helper classes of this package.
	static void callDeleteComment(SceneDetailFragment fragment, UserRecord commentInfo) {
		fragment.deleteComment(commentInfo);
	}

	private void deleteComment(UserRecord commentInfo) {
		new DeleteCommentTask(this,
				commentInfo).execute(new Void[0]);
	}

	// Entry point for the helper classes of this package.
	static void callConfirmDeleteComment(SceneDetailFragment fragment, UserRecord commentInfo) {
		fragment.confirmDeleteComment(commentInfo);
	}

	/**
	 * Each of the two buttons gets its own DeleteCommentClickListener, bound to the same comment.
	 */
	private void confirmDeleteComment(UserRecord commentInfo) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(getString(2131362661))
				.setPositiveButton(getString(2131362804),
						new DeleteCommentClickListener(this, commentInfo))
				.setNegativeButton(getString(2131362806),
						new DeleteCommentClickListener(this, commentInfo))
				.create().show();
	}

	/**
	 * Starting is posted through ShowLoadingStarter, because an AnimationDrawable started before
	 * its view is attached may not run. Stopping casts the drawable, so it has to be an
	 * AnimationDrawable.
	 */
	protected void setLoading(boolean loading) {
		if (loading) {
			loadingIndicator.setVisibility(View.VISIBLE);
			loadingIndicator.post(new ShowLoadingStarter(this));
		} else {
			loadingIndicator.setVisibility(View.GONE);
			((AnimationDrawable) loadingIndicator.getDrawable()).stop();
		}
	}

	// Entry point for the helper classes of this package.
	static void callConfirmReportComment(SceneDetailFragment fragment, UserRecord commentInfo) {
		fragment.confirmReportComment(commentInfo);
	}

	/**
	 * Same layout as the delete dialog, with a different message and ReportCommentClickListener on
	 * both buttons.
	 */
	private void confirmReportComment(UserRecord commentInfo) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage(getString(2131362662))
				.setPositiveButton(getString(2131362804),
						new ReportCommentClickListener(this, commentInfo))
				.setNegativeButton(getString(2131362806),
						new ReportCommentClickListener(this, commentInfo))
				.create().show();
	}

	private String lookupCityName(String cityCode) {
		// The user's weather city of that code; a scene elsewhere keeps an empty name.
		for (CityWeatherInfo city : WidgetDataManager.getInstance(activity).loadCityWeather(activity, false)) {
			if (TextUtils.equals(city.getCityCode(), cityCode)) {
				return city.getCityName();
			}
		}
		return "";
	}

	// Entry point for the helper classes of this package.
	static void callAdjustImageHeight(SceneDetailFragment fragment, Bitmap bitmap) {
		fragment.adjustImageHeight(bitmap);
	}

	/**
	 * Sets the container height to the bitmap's height-to-width ratio times the display width. For
	 * example, a 600 × 800 bitmap on a 1080 px display gives 1440 px.
	 */
	private void adjustImageHeight(Bitmap bitmap) {
		float scale = (float) bitmap.getHeight() / bitmap.getWidth();
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imageContainer
				.getLayoutParams();
		lp.height = (int) (scale * activity.getWindowManager()
				.getDefaultDisplay().getWidth());
		imageContainer.setLayoutParams(lp);
	}

	/**
	 * After a tab switch has restored a row, the first call only records the bar's current
	 * visibility for that tab. After that, the bar hides while the top bar lies below the parent
	 * layout's bottom edge with the header first; otherwise it shows. A NullPointerException is
	 * only logged.
	 */
	final void updateBarVisibility() {
		try {
			if ((this.listAdapterSwitcher.getCurrentAdapter() instanceof CommentListAdapter)
					&& (this.savedCommentBarVisibility == -1)) {
				this.savedCommentBarVisibility = this.bottomBar.getVisibility();
				return;
			}

			if ((this.listAdapterSwitcher.getCurrentAdapter() instanceof LikeUserListAdapter)
					&& (this.savedLikeBarVisibility == -1)) {
				this.savedLikeBarVisibility = this.bottomBar.getVisibility();
				return;
			}

			int[] topBarPos = new int[2];
			this.topBarView.getLocationOnScreen(topBarPos);
			int[] parentPos = new int[2];
			this.parentLayout.getLocationOnScreen(parentPos);
			if ((topBarPos[1] > parentPos[1] + this.parentLayout.getHeight())
					&& (this.sceneListView.getFirstVisiblePosition() == 0))
				this.bottomBar.setVisibility(View.GONE);
			else
				this.bottomBar.setVisibility(View.VISIBLE);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onViewCreated reads this bundle back under "data" and binds it again.
		outState.putBundle("data", sceneArguments);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		// Cancelling with interrupt means AsyncTask does not deliver onPostExecute into a fragment
		// that has left its activity. The pending image display is dropped as well.
		super.onDetach();
		if ((detailTask != null) && (!detailTask.isCancelled())) {
			detailTask.cancel(true);
		}
		if ((likeTask != null) && (!likeTask.isCancelled())) {
			likeTask.cancel(true);
		}
		if ((loadTask != null) && (!loadTask.isCancelled())) {
			loadTask.cancel(true);
		}
		imageLoader.cancelDisplayTask(sceneImage);
	}

	/**
	 * Casts getActivity(), so it needs an attached SceneDetailNewAty.
	 */
	final boolean isCurrentFragment() {
		return ((SceneDetailNewAty) getActivity()).isCurrentFragment(this);
	}

}

/*
 * Runs the screen where the user finishes a scene post. It loads a downscaled preview of the image
 * named in the launch intent and starts locating the device. The user writes text with an optional
 * topic pinned at its start, picks tags, and toggles space, weather and share options through
 * panels that share one container. On publish, everything is packed into an Uploading record for
 * SceneUploadManager. initViews wires the views, reads the intent, starts locating and adds all
 * five option fragments hidden, and showPanel then swaps which one is visible. The topic is drawn
 * as an ImageSpan over its title text, and topicFilter, afterTextChanged and onTopicSelected work
 * together to keep that span, the topic field and the 140-character counter consistent; the share
 * buttons arrive later through onShareViewsBound and are read at publish time.
 */
package com.ralrazo.scenelib.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginManager;
import com.ralrazo.account.ShareHelper;
import com.ralrazo.scenelib.fragment.postoption.CommentFragment;
import com.ralrazo.scenelib.fragment.postoption.PostOptionListener;
import com.ralrazo.scenelib.fragment.postoption.PostSelectionListener;
import com.ralrazo.scenelib.fragment.postoption.ShareFragment;
import com.ralrazo.scenelib.fragment.postoption.ShareViewsListener;
import com.ralrazo.scenelib.fragment.postoption.TagListFragment;
import com.ralrazo.scenelib.fragment.postoption.TopicListFragment;
import com.ralrazo.scenelib.fragment.postoption.WeatherFragment;
import com.ralrazo.scenelib.fragment.view.ExplorePersonsFragment;
import com.ralrazo.scenelib.fragment.view.ExploreUpFragment;
import com.ralrazo.scenelib.data.ScenePrefs;
import com.ralrazo.scenelib.data.SceneUploadManager;
import com.ralrazo.scenelib.model.TopicInfo;
import com.ralrazo.scenelib.model.SelectableItem;
import com.ralrazo.scenelib.model.Uploading;
import com.nd.calendar.location.LocationFinder;
import com.nd.calendar.location.SystemLocator;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.DensityUtil;
import com.nd.commplatform.entry.NdThirdAccountTypeInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ScenePostActivityV2 extends BaseSceneActivity implements
		TextWatcher, View.OnClickListener, View.OnTouchListener,
		PostSelectionListener, PostOptionListener, ShareViewsListener {

	TopicListFragment topicFragment;
	TagListFragment tagFragment;
	ShareFragment shareFragment;
	CommentFragment commentFragment;
	WeatherFragment weatherFragment;
	private Fragment currentFragment;
	private Bitmap sourceBitmap;
	ImageView loadingIcon;
	TextView locationText;

	private Animation loadingAnimation;
	private Bitmap viewBitmap;
	private ImageSpan topicSpan;
	TopicInfo topic;
	private View contentView;
	/**
	 * Guards the content editor. A typed newline is dropped (replaced by "") unless a topic span
	 * exists. With a topic, the newline is let through and, 100 ms later, a newline is appended at
	 * the end, the span is set again over the title range and the cursor moves to title length + 1
	 * (for a 4-character title, position 5).
	 */
	private InputFilter topicFilter = new InputFilter() {
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			if (topicSpan != null && source.toString().equals("\n")) {
				contentEdit.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Filters come off while the text is edited here, because the appended
						// newline would otherwise re-enter this filter and post the same runnable
						// again; they are restored afterwards.
						contentEdit.setFilters(new InputFilter[0]);
						Editable editable = contentEdit.getText();
						editable.append("\n");
						editable.setSpan(topicSpan, 0,
								topic.getTitle().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						editable.setSpan(topicSpan, 0,
								topic.getTitle().length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						contentEdit.setFilters(inputFilters);
						contentEdit.setSelection(topic.getTitle().length() + 1);
					}
				}, 100L);
				return null;
			}
			return "\n".equals(source.toString()) ? "" : null;
		}
	};

	/**
	 * Holds only topicFilter; it is kept as a field so code that clears the filters can put the
	 * same array back.
	 */
	private InputFilter[] inputFilters;

	private ScenePrefs prefs;
	private LocationFinder locationLoader;
	/**
	 * Set only by a successful location callback; publish refuses to run while it is false.
	 */
	boolean locationReady;
	SystemLocator.LocationInfo locationInfo;
	boolean hasLocation;
	String cityName;
	CityWeatherInfo weather;

	private View publishButton;
	/**
	 * Raw list of SelectableItem objects, loaded from prefs, replaced by onTagsSelected and saved
	 * back on publish.
	 */
	private ArrayList tags;
	/**
	 * Class name of the screen that opened this one; it decides the tracking event and whether
	 * publishing opens UserSceneActivity.
	 */
	private String fromPage = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sceneaty_edit_post_v2);
		initViews();
		// fromPage is read from the intent inside initViews, so initViews has to run before this
		// check.
		if(!TextUtils.isEmpty(fromPage)){
			if(fromPage.equals(ExplorePersonsFragment.class.getName())) {
				trackEvent("expl_up_bypers");
			} else if(fromPage.equals(ExploreUpFragment.class.getName())) {
				trackEvent("expl_up");
			}
		}
	}

	private TextView maskLabel;
	private TextView spaceSwitch;
	private TextView weatherSwitch;
	private TextView shareToggle;
	private RadioGroup optionGroup;

	FrameLayout fragmentContainer;
	private EditText contentEdit;
	private TextView tagButton;
	private TextView topicButton;

	/**
	 * True when the image carries a mask; persisted under KEY_NEED_MASK and restored on the next
	 * launch, defaulting to true.
	 */
	private boolean needMask;
	/**
	 * Launch method from the "method" extra; publish maps 4097 to source type 0, 4098 to 1 and
	 * anything else to 2.
	 */
	private int publishMethod;

	private String sceneGuid;
	private View sinaShareButton;
	private View tencentShareButton;
	private View qzoneShareButton;
	private View wechatShareButton;
	private TextView countText;

	private void initViews() {
		prefs = ScenePrefs.getInstance(context);

		contentView = findViewById(R.id.v_scene_post_root);

		optionGroup = (RadioGroup) findViewById(R.id.rg_scene_post_options);
		maskLabel = (TextView) findViewById(R.id.tv_scene_post_mask);
		tagButton = (TextView) findViewById(R.id.tv_scene_post_tags);
		topicButton = (TextView) findViewById(R.id.tv_scene_post_topic);
		spaceSwitch = (TextView) findViewById(R.id.tv_scene_post_space);
		weatherSwitch = (TextView) findViewById(R.id.tv_scene_post_weather);
		shareToggle = (TextView) findViewById(R.id.tv_scene_post_share);

		previewImage = (ImageView) findViewById(R.id.iv_scene_post_image);
		fragmentContainer = (FrameLayout) findViewById(R.id.fl_scene_post_option_container);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra("path");
		sceneGuid = intent.getStringExtra("guid");
		publishMethod = intent.getIntExtra("method", 0);

		topic = intent.getParcelableExtra("topic");
		fromPage = intent.getStringExtra("from");
		needMask = prefs.getBoolean(context, "KEY_NEED_MASK", true);
		// Starts at template 1; a tap on the image sets it to -1 when removing the mask, and a
		// result from the prepare screen replaces it.
		maskTemplate = 1;

		// Can be null when the file cannot be decoded; the ImageView then shows nothing.
		sourceBitmap = loadSampledBitmap(imagePath);
		previewImage.setImageBitmap(sourceBitmap);

		publishButton = findViewById(R.id.iv_scene_edit_publish);
		loadingIcon = (ImageView) findViewById(R.id.iv_scene_post_loading);
		countText = (TextView) findViewById(R.id.tv_scene_post_tips_count);
		locationText = (TextView) findViewById(R.id.tv_scene_post_location_name);
		contentEdit = (EditText) findViewById(R.id.et_scene_post_content);

		findViewById(R.id.iv_scene_post_retry).setOnClickListener(this);
		findViewById(R.id.iv_scene_edit_cancel).setOnClickListener(this);
		publishButton.setOnClickListener(this);
		contentEdit.setOnTouchListener(this);
		previewImage.setOnClickListener(this);

		spaceSwitch.setOnClickListener(toggleListener);
		weatherSwitch.setOnClickListener(toggleListener);
		shareToggle.setOnClickListener(toggleListener);
		tagButton.setOnClickListener(toggleListener);
		topicButton.setOnClickListener(toggleListener);

		contentEdit.addTextChangedListener(this);
		inputFilters = new InputFilter[] { topicFilter };
		contentEdit.setFilters(inputFilters);

		locationLoader = new LocationFinder(context);
		loadingAnimation = AnimationUtils.loadAnimation(this,
				R.anim.schedule_loadmore);
		LinearInterpolator lir = new LinearInterpolator();
		loadingAnimation.setInterpolator(lir);

		// Location lookup begins at once, with the retry button disabled until its callback
		// arrives.
		startLocating(findViewById(R.id.iv_scene_post_retry));
		tags = prefs.loadTags();
		// Falls back to an empty list so publish and TagListFragment never receive null.
		if (tags == null) {
			tags = new ArrayList();
		}

		setMaskState(needMask);
		// Inserts the intent's topic, if any, at the start of the still-empty editor as a span.
		applyTopic(topic, contentEdit.getText());

		spaceSwitch.setSelected(true);
		tagButton.setSelected(true);

		shareFragment = new ShareFragment();
		topicFragment = new TopicListFragment(topic);
		tagFragment = new TagListFragment(tags);
		commentFragment = new CommentFragment();
		// Must run before the weather text is built, since it loads the weather and the switch
		// state that WeatherFragment receives.
		loadSettings();
		String text = "添加天气："
				+ ShareHelper.getInstance(context).buildWeatherText(weather);
		weatherFragment = WeatherFragment.newInstance(
				weatherSwitch.isSelected(), text);

		// All five panels are added once and hidden; showPanel later only toggles visibility, so
		// each fragment keeps its state between openings.
		getSupportFragmentManager().beginTransaction()
				.add(R.id.fl_scene_post_option_container, topicFragment)
				.add(R.id.fl_scene_post_option_container, tagFragment)
				.add(R.id.fl_scene_post_option_container, commentFragment)
				.add(R.id.fl_scene_post_option_container, weatherFragment)
				.add(R.id.fl_scene_post_option_container, shareFragment)
				.hide(topicFragment).hide(tagFragment).hide(commentFragment)
				.hide(weatherFragment).hide(shareFragment).commit();
	}

	/**
	 * Shows the spinning refresh icon and clears locationReady, so a retry also blocks publishing
	 * until it finishes.
	 */
	private void startLocating(final View retryButton) {
		retryButton.setEnabled(false);
		loadingIcon.setImageResource(R.drawable.v2_refresh);
		loadingIcon.startAnimation(loadingAnimation);

		locationReady = false;
		locationLoader.locate(context, new LocationFinder.LocationCallback() {
			@Override
			public void onLocated(final SystemLocator.LocationInfo info) {
				retryButton.setEnabled(true);
				if (info != null) {
					cityName = info.address;
					hasLocation = true;
					locationInfo = info;
					locationReady = true;
					locationText.setText(cityName);
					loadingIcon.clearAnimation();
				} else {
					loadingIcon.setImageResource(R.drawable.v2_fresh_error);
					loadingIcon.clearAnimation();
				}
			}
		});
	}

	// Each option button opens its own panel below the editor.
	private View.OnClickListener toggleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Fragment fragment;
			switch (v.getId()) {
			case R.id.tv_scene_post_topic:
				fragment = topicFragment;
				break;
			case R.id.tv_scene_post_tags:
				fragment = tagFragment;
				break;
			case R.id.tv_scene_post_space:
				fragment = commentFragment;
				break;
			case R.id.tv_scene_post_weather:
				fragment = weatherFragment;
				break;
			// Any other button, in practice shareToggle, opens the share panel.
			default:
				fragment = shareFragment;
				break;
			}
			showPanel(v, fragment);
		}
	};

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.iv_scene_post_image:
			// With a mask on, a tap on the image only removes it and stores the choice. With no
			// mask, it opens the prepare screen to pick one, passing maskTemplate - 1 as "no"
			// (template 3 gives 2).
			if (needMask) {
				needMask = false;
				maskTemplate = -1;
				setMaskState(needMask);
				prefs.putBoolean(context, "KEY_NEED_MASK", needMask);
			} else {
				Intent intent = new Intent(this, ScenePostPrepareActivity.class);
				intent.putExtra("path", imagePath);
				intent.putExtra("no", maskTemplate - 1);
				// The result returns through onActivityResult under the same request code 4097.
				startActivityForResult(intent, 4097);
			}
			break;
		case R.id.tv_scene_post_tips_count:
			// Clears the whole text, which also drops the topic through afterTextChanged.
			contentEdit.setText("");
			break;
		case R.id.iv_scene_edit_cancel:
			confirmCancel();
			break;
		case R.id.iv_scene_post_retry:
			startLocating(v);
			break;
		case R.id.iv_scene_edit_publish:
			publish();
			break;
		}
	}

	/**
	 * Hides the keyboard, swaps the visible fragment only when a different panel is chosen, then
	 * reveals the container.
	 */
	private void showPanel(final View realBtn, final Fragment f) {
		hideSoftInput();
		
		if (currentFragment != f) {
			FragmentTransaction trans = getSupportFragmentManager()
					.beginTransaction();
			if (currentFragment != null) {
				trans.hide(currentFragment);
			}
			trans.show(f);
			trans.commit();
			currentFragment = f;
		}
		
		// A root view more than 100 px taller than the content view is taken to mean the keyboard
		// still occupies space. In that case the container appears after 200 ms, once
		// hideSoftInput has had time to act; otherwise it appears at once.
		int keyboardHeight = contentView.getRootView().getHeight()
				- contentView.getHeight();
		if (keyboardHeight > 100) {
			final long delay = 200L;
			contentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					fragmentContainer.setVisibility(View.VISIBLE);
				}
			}, delay);
		} else {
			fragmentContainer.setVisibility(View.VISIBLE);
		}
	}

	private String imagePath;
	private int maskTemplate;
	private ImageView previewImage;

	/**
	 * Checks location and network, leaves the screen, then fills an Uploading record from the
	 * current view state and hands it, with the chosen share accounts, to SceneUploadManager. It
	 * reads the four share buttons, so onShareViewsBound must have run first.
	 */
	private void publish() {
		// Without a successful fix, or with no network, a toast is shown and nothing is uploaded
		// or saved.
		if (!locationReady) {
			Toast.makeText(context, 2131362643, Toast.LENGTH_LONG).show();
			return;
		}

		if (!NetworkUtil.isNetworkAvailable(context)) {
			Toast.makeText(context, 2131362817, Toast.LENGTH_LONG).show();
			return;
		}

		// Posts started from the persons explore page return there; every other entry opens the
		// user's scene list.
		if (!ExplorePersonsFragment.class.getName().equals(fromPage)) {
			startActivity(new Intent(this, UserSceneActivity.class));
		}

		finish();

		publishButton.setEnabled(false);

		try {
			// The upload points at a cached JPEG named after the scene guid in the scene cache
			// dir, not at imagePath.
			File originFile = new File(CalendarApp.getSceneCacheDir(context), sceneGuid + ".jpg");

			Uploading uploading = new Uploading();
			uploading.pic_guid = sceneGuid;
			uploading.imageUri = "file://" + originFile.getAbsolutePath();
			uploading.localGuid = sceneGuid;
			uploading.weather_stat = weatherSwitch.isSelected() ? 1 : 0;
			prefs.setWeatherEnabled(weatherSwitch.isSelected());
			uploading.cache_path = originFile.getAbsolutePath();
			// With a fix, the coordinates and a code matched from the located city are sent;
			// otherwise the coordinates are zero and the city name is sent with its code.
			if (hasLocation) {
				uploading.citycode = convertCity(locationInfo.city);
				uploading.latitude = locationInfo.latitude;
				uploading.longitude = locationInfo.longitude;
			} else {
				uploading.latitude = 0D;
				uploading.longitude = 0D;
				uploading.cityname = cityName;
				uploading.citycode = convertCity(cityName);
			}
			
			try {
				if (locationInfo.address.contains("台湾")){
					uploading.cityname = cityName;
				}
			} catch (Exception e) {
				
			}
			

			uploading.location = locationText.getText().toString();
			if (topic != null) {
				uploading.topic_id = topic.id;
			}
			uploading.desc = contentEdit.getText().toString();
			uploading.state = 1L;
			long userId = LoginManager.getUserId();
			uploading.creator = userId;
			uploading.hasMask = needMask;
			// Creation time in seconds since the epoch.
			uploading.create_time = System.currentTimeMillis() / 1000;
			uploading.cityWeather = weather;
			uploading.nowWeather = weather == null ? null : weather.getRealTimeWeather();
			JSONObject jsonObject1 = new JSONObject();
			// Weather JSON is attached only when a real-time reading exists; otherwise weatherJson
			// stays unset.
			if (uploading.nowWeather != null) {
				jsonObject1.put("nowweather", uploading.nowWeather.getNowWeather());
				jsonObject1.put("nowimg", uploading.nowWeather.getWeatherCode());
				jsonObject1.put("temp", uploading.nowWeather.getTempValue());
				jsonObject1.put("sd", uploading.nowWeather.getHumidityValue());
				jsonObject1.put("uv", uploading.nowWeather.getUv());
				// The current weather has one wind text; the detail page shows it once when both
				// keys agree.
				jsonObject1.put("ws", uploading.nowWeather.getWind());
				jsonObject1.put("wd", uploading.nowWeather.getWind());
				jsonObject1.put("night", weather.isNight());
				uploading.weatherJson = jsonObject1;
			}
			JSONObject jsonObject2 = new JSONObject();
			// The watermark template is 0 without a mask, else the chosen maskTemplate, so a mask
			// with template 2 sends 2.
			int template = 0;
			if (uploading.hasMask) {
				template = maskTemplate;
			}
			jsonObject2.put("template", template);
			uploading.watermarkJson = jsonObject2;
			int tagCount = 0;

			if (tags != null) {
				tagCount = tags.size();
			}

			// A null item leaves a null slot in the array; an empty tag list leaves tags unset.
			if (tagCount > 0) {
				uploading.tags = new String[tagCount];
				for (int i = 0; i < tagCount; i++) {
					SelectableItem tagItem = (SelectableItem) tags.get(i);
					if (tagItem != null) {
						uploading.tags[i] = tagItem.name;
					}
				}
			}
			prefs.saveTags(context, tags);
			uploading.showInSpace = spaceSwitch.isSelected();
			uploading.sourceType = publishMethod == 4097 ? 0
					: (publishMethod == 4098 ? 1 : 2);

			// Each selected channel contributes the NdThirdAccountTypeInfo stored as its button's
			// tag. Each choice is also saved per user, so the next post starts with the same
			// selection.
			List<NdThirdAccountTypeInfo> listData = new ArrayList<NdThirdAccountTypeInfo>();
			if (this.sinaShareButton.isSelected()) {
				listData.add((NdThirdAccountTypeInfo) this.sinaShareButton
						.getTag());
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.sina,
						true);
			} else {
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.sina,
						false);
			}

			if (this.tencentShareButton.isSelected()) {
				listData.add((NdThirdAccountTypeInfo) this.tencentShareButton
						.getTag());
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.tecent,
						true);
			} else {
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.tecent,
						false);
			}

			if (this.qzoneShareButton.isSelected()) {
				listData.add((NdThirdAccountTypeInfo) this.qzoneShareButton
						.getTag());
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.qzone,
						true);
			} else {
				prefs.setShareEnabled(userId,
						com.ralrazo.scenelib.fragment.postoption.ShareChannel.qzone,
						false);
			}

			boolean share2Wx = false;
			// WeChat counts only when its button is both visible and selected, and it adds no
			// account to listData.
			if (this.wechatShareButton.getVisibility() == View.VISIBLE
					&& this.wechatShareButton.isSelected()) {
				share2Wx = true;
			}

			prefs.setShareEnabled(userId,
					com.ralrazo.scenelib.fragment.postoption.ShareChannel.wx,
					share2Wx);

			// The WeChat choice (share2Wx) is kept with the other share choices above.
			SceneUploadManager.getInstance(context).upload(uploading, listData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 城市对应
	 */
	private String convertCity(String sTmpCname) {
		// The user's weather city of that name, else the city the weather tab shows.
		for (CityWeatherInfo city : WidgetDataManager.getInstance(context).loadCityWeather(context, false)) {
			if (TextUtils.equals(city.getCityName(), sTmpCname)) {
				return city.getCityCode();
			}
		}
		// Returns "" when no weather is loaded and no city matches.
		return weather == null ? "" : weather.getCityCode();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	/**
	 * The counter shows remaining characters out of 140, not counting the topic title. If the
	 * title no longer appears in the text, the topic, its span and the topic panel's selection are
	 * cleared. Example: a 6-character title plus 10 typed characters gives 140 - 16 + 6 = 130.
	 */
	@Override
	public void afterTextChanged(Editable s) {
		int length = 0;
		if (topic != null) {
			String topicText = topic.getTitle();
			if (!s.toString().contains(topicText)) {
				if (topicFragment != null) {
					topicFragment.clearSelection();
				}
				topicButton.setSelected(false);
				topic = null;
				topicSpan = null;
				topicText = "";
			}
			length += topicText.length();
		}
		int count = s.length();

		final int countMax = 140;
		length = countMax - count + length;
		countText.setText("" + length + "/" + countMax);
	}

	/**
	 * Filters and this watcher are detached while the old title is removed and the new one
	 * inserted, so afterTextChanged cannot clear the topic midway and topicFilter cannot
	 * interfere.
	 */
	@Override
	public void onTopicSelected(TopicInfo topic) {
		contentEdit.setFilters(new InputFilter[0]);
		contentEdit.removeTextChangedListener(this);
		Editable editable = contentEdit.getText();
		if (this.topic != null) {
			editable.removeSpan(topicSpan);
			// Only the first occurrence of the old title is removed.
			int index = editable.toString().indexOf(
					this.topic.getTitle());
			if (index >= 0) {
				editable.replace(index, index + this.topic.getTitle().length(),
						"");
			}
		}
		this.topic = topic;
		applyTopic(topic, editable);
		contentEdit.addTextChangedListener(this);
		contentEdit.setFilters(inputFilters);
	}

	/**
	 * Draws the title text into a bitmap through createTopicView and captureView, and spans it
	 * over the inserted title so the title displays as one image. The span is INCLUSIVE_EXCLUSIVE,
	 * so text inserted at index 0 joins it.
	 */
	private void applyTopic(TopicInfo topic, Editable editable) {
		// Tests the field this.topic but reads the title from the parameter; both callers pass the
		// field itself.
		topicButton.setSelected(this.topic != null);
		if (this.topic != null) {
			String topicText = topic.getTitle();
			editable.insert(0, topicText);

			BitmapDrawable topicDrawable = (BitmapDrawable) captureView(createTopicView(topicText));
			topicDrawable.setBounds(0, 0,
					topicDrawable.getIntrinsicWidth(),
					topicDrawable.getIntrinsicHeight());
			topicSpan = new ImageSpan(topicDrawable);
			editable.setSpan(topicSpan, 0, topicText.length(),
					Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			topicSpan = null;
		}
	}

	@Override
	public void onTagsSelected(ArrayList tags) {
		this.tags = tags;
		tagButton.setSelected(this.tags.size() > 0);
	}

	/**
	 * Reads the bounds first, then decodes with a sample factor of the longer side divided by 200,
	 * so a 1200×800 image uses factor 6. Images under 200 px give 0, which the decoder treats as
	 * 1. Returns null when the file cannot be read.
	 */
	private Bitmap loadSampledBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		final int MIN_SIZE = 200;
		int nOriginalSize = -1;

		if (options.outWidth != -1 && options.outHeight != -1) {
			if (options.outHeight > options.outWidth) {
				nOriginalSize = options.outHeight;
			} else {
				nOriginalSize = options.outWidth;
			}
		}

		Bitmap bitmap = null;
		if (nOriginalSize != -1) {
			options = new BitmapFactory.Options();
			options.inSampleSize = nOriginalSize / MIN_SIZE;
			bitmap = BitmapFactory.decodeFile(path, options);

		}
		return bitmap;
	}

	/**
	 * The positive button closes the screen without publishing; the negative one only dismisses
	 * the dialog.
	 */
	private void confirmCancel() {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setMessage("确定取消发布吗？").setTitle("提示")
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Records KEY_HAS_SHORTCUT as true before the dialog is shown, so hasShortcut reports true
	 * from then on whatever the answer. Both buttons share one listener, and the method always
	 * returns false.
	 */
	final boolean promptShortcut() {
		prefs.putBoolean(context, "KEY_HAS_SHORTCUT", true);
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
		dialogBuilder.setTitle("提示");
		dialogBuilder.setMessage("添加桌面快捷相机？");
		DialogInterface.OnClickListener listener = new PreferenceUtil(this);
		dialogBuilder.setPositiveButton(R.string.str_ok, listener);
		dialogBuilder.setNegativeButton(R.string.str_cancel, listener);
		dialogBuilder.create().show();
		return false;
	}

	/**
	 * The first back press closes an open panel and clears the option selection; only with no
	 * panel open does it ask to cancel.
	 */
	@Override
	public void onBackPressed() {
		if (fragmentContainer.getVisibility() == View.VISIBLE) {
			optionGroup.check(-1);
			fragmentContainer.setVisibility(View.GONE);
			getSupportFragmentManager().beginTransaction().hide(currentFragment)
					.commit();
			currentFragment = null;
		} else {
			confirmCancel();
		}
	}

	/**
	 * Every option click refreshes the share toggle state.
	 */
	@Override
	public void onOptionClick(View view) {
		switch (view.getId()) {
		default:
			updatePublishToggle();
			break;
		}
	}

	@Override
	public void onOptionsChanged() {
		updatePublishToggle();
	}

	@Override
	public void onShareViewsBound(View sinaShareButton,
			View tencentShareButton, View qzoneShareButton,
			View wechatShareButton) {
		this.sinaShareButton = sinaShareButton;
		this.tencentShareButton = tencentShareButton;
		this.qzoneShareButton = qzoneShareButton;
		this.wechatShareButton = wechatShareButton;
	}

	/**
	 * The share toggle shows as selected when any of the four channels is selected; it needs the
	 * buttons from onShareViewsBound.
	 */
	private void updatePublishToggle() {
		boolean need = qzoneShareButton.isSelected()
				|| tencentShareButton.isSelected()
				|| sinaShareButton.isSelected()
				|| wechatShareButton.isSelected();
		this.shareToggle.setSelected(need);
	}

	final boolean hasShortcut() {
		return prefs.getBoolean(context, "KEY_HAS_SHORTCUT", false);
	}

	private void loadSettings() {
		weather = WidgetDataManager.getInstance(context).getSelectedWeather();
		weatherSwitch.setSelected(prefs.isWeatherEnabled());
	}

	/**
	 * Releases the preview bitmap and the last topic bitmap.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
			sourceBitmap.recycle();
		}
		if (viewBitmap != null && !viewBitmap.isRecycled()) {
			viewBitmap.recycle();
		}
	}

	private void setMaskState(boolean needMask) {
		if (needMask) {
			maskLabel.setText(R.string.str_remove_mask);
		} else {
			maskLabel.setText(R.string.str_add_mask);
		}
	}

	/**
	 * A confirmed template from the prepare screen turns the mask back on, defaults to template 1
	 * when the extra is missing, and persists the choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 4097:
			if (resultCode == RESULT_OK) {
				needMask = true;
				maskTemplate = data.getIntExtra("mask_template", 1);
				setMaskState(needMask);
				prefs.putBoolean(context, "KEY_NEED_MASK", needMask);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Measures the view with no size limits, lays it out at that size and draws it into a new ARGB
	 * bitmap. The previous capture is recycled first, so only one viewBitmap is held at a time.
	 */
	public Object captureView(View view) {
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = widthMeasureSpec;
		view.measure(widthMeasureSpec, heightMeasureSpec);
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

		if (viewBitmap != null && !viewBitmap.isRecycled()) {
			viewBitmap.recycle();
		}
		viewBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas localCanvas = new Canvas(viewBitmap);
		localCanvas.translate(-view.getScrollX(), -view.getScrollY());
		view.draw(localCanvas);
		return new BitmapDrawable(viewBitmap);
	}

	public TextView createTopicView(String topicText) {
		TextView textView = new TextView(this);
		textView.setText(topicText);
		// 14 dip is converted to pixels and set with the pixel unit, so it is not scaled a second
		// time.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dipToPx(14f));
		textView.setTextColor(getApplicationContext().getResources().getColor(
				R.color.black_333333));
		textView.setBackgroundColor(Color.TRANSPARENT);
		return textView;
	}

	public void setSpaceChecked(boolean checked) {
		this.spaceSwitch.setSelected(checked);
	}

	public void setWeatherChecked(boolean checked) {
		this.weatherSwitch.setSelected(checked);
	}

	/**
	 * Touching the editor closes any open panel; returning false lets the EditText still handle
	 * the touch and raise the keyboard.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (fragmentContainer.getVisibility() == View.VISIBLE) {
			fragmentContainer.setVisibility(View.GONE);
			optionGroup.check(-1);
			getSupportFragmentManager().beginTransaction().hide(currentFragment)
					.commit();
			currentFragment = null;
		}
		return false;
	}

	public void clearTags() {
		tagButton.setSelected(false);
	}
}

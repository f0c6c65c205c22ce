/*
 * Drives the top weather card. bind fills current and tomorrow weather, the lunar date and the
 * weather icon. It also rebuilds the container with a fresh LivingCardView and AdBannerView2,
 * clears any float ad and starts loading ad images. Ad JSON arrives through bindJson, which either
 * binds a banner and loads its background, or shows the first icon ad and reports its exposure.
 * The icon ad appears as a float image, or inside the info card in the light version. The ad paths
 * use the cards and views that bind and showAd set up, and the click listeners read floatAd and
 * view tags.
 */
package com.ralrazo.UI.weather.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.ralrazo.CommData.AdItem;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.AppConfig;
import com.ralrazo.UI.R;
import com.ralrazo.UI.UpdateDialogs;
import com.ralrazo.UI.news.adapter.NewsCardAdapter;
import com.ralrazo.UI.tools.AdExposureTracker;
import com.ralrazo.UI.tools.LunarDateUtil;
import com.ralrazo.UI.tools.WebTaskManager;
import com.ralrazo.UI.weather.bean.AdEntity;
import com.ralrazo.UI.weather.bean.AdIconEntity;
import com.ralrazo.UI.weather.bean.NewWeatherEntity;
import com.ralrazo.UI.weather.bean.WeatherEntity;
import com.ralrazo.UI.weather.view.card.ad.AdImageLoader;
import com.ralrazo.UI.weather.view.card.common.CardListener;
import com.ralrazo.UI.weather.view.card.tool.SubmitViewShowTool;
import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.utils.image.ImageLoader;
import com.dalneno.common.test.TestControl;
import com.google.gson.Gson;
import com.nd.calendar.almanac.CityRepository;
import com.nd.calendar.url.NetworkUtil;
import com.nd.calendar.util.LunarCalendar;

import java.lang.ref.WeakReference;

public class WeatherCardView extends BaseCard implements CardListener
{
	/**
	 * Weather names used only by the test click counter; its 42 entries match CLICK_COUNT, so
	 * index % 42 always lands inside the array.
	 */
	private static final String[] weatherTexts = {" 晴天", " 多云", " 阴", "雾", " 大雾", " 霾", " 小雨", " 中雨", " 大雨", " 暴雨", " 大暴雨", " 特大暴雨", " 阵雨", " 冻雨", " 雷阵雨", " 雷阵雨伴有冰雹", " 冰雹", " 雨夹雪", " 小雪", " 中雪", " 大雪", " 暴雪", " 阵雪", " 浮尘", " 扬沙", " 沙尘暴", " 强沙尘暴", " 小到中雨", " 中到大雨", " 大到暴雨", " 暴雨到大暴雨", " 大暴雨到特大暴雨", " 小到中雪", " 中到大雪", "大到暴雪", " 风", " 大风", " 飓风", " 热带风暴", " 龙卷风", " 热", " 冷"};
	/**
	 * Recreated on every bind; in the light version it also hosts the icon ad and is the view
	 * whose exposure is tracked.
	 */
	private LivingCardView weatherInfoCard;
	/**
	 * Recreated on every bind; bindJson skips banner data while this is still null.
	 */
	private AdBannerView2 adHolder;
	private LinearLayout container;
	/**
	 * Set by showAd only outside the light version; showFloatAd then tracks this view.
	 */
	private ImageView floatAdView;
	/**
	 * The icon ad now shown: bind clears it, bindJson sets it, and adClickListener reads it to
	 * jump and report.
	 */
	private AdItem floatAd;
	
	/**
	 * Wraps an already inflated card view; only the container is looked up here, other views are
	 * found on each bind.
	 */
	public WeatherCardView (View cardView) {
		view = cardView;
		initViews();
	}
	
	private void initViews(){
		container = (LinearLayout) view.findViewById(R.id.container);
	}
	
	/**
	 * A weatherIcon below zero leaves the icon image as it was; isDay is inverted because the
	 * CityRepository lookups take a night flag.
	 */
	public void bind(NewWeatherEntity weather, boolean isDay, int weatherIcon){
		updateLunarDate();
		bindCurrentWeather(weather);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.weather_card_icon);
		if(weatherIcon >= 0) {
			if(AppConfig.isLightVer()) {
				iconImageView.setImageResource(CityRepository.getLightWeatherIcon(!isDay, weatherIcon));
			} else {
				iconImageView.setImageResource(CityRepository.getWeatherIcon(!isDay, weatherIcon));
			}
		}
		
		if(AppConfig.isLightVer()) {
			ImageView bgView = (ImageView)view.findViewById(R.id.weather_card_bg);
			int resid = CityRepository.getWeatherBackground(!isDay, weatherIcon);
			bgView.setImageResource(resid);
		}
		
		// Clearing first keeps repeated binds from stacking info and banner cards in the
		// container.
		container.removeAllViews();
		addWeatherInfoCard(weather);
		addAdCard();
		
		// The previous float ad is dropped and both float views hidden with INVISIBLE, keeping
		// their space, until bindJson or showVideoIcon shows them again.
		floatAd = null;
		view.findViewById(R.id.weather_float_ad).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.weather_float_video_item).setVisibility(View.INVISIBLE);
		
		loadAdImages(weather);
		
		//显示天气视频简介
		showVideoIcon(weather.weather != null ? weather.weather.iconVideo : null);
		
		// The test-only click counter replaces the icon's click behaviour to cycle through every
		// icon.
		if(TestControl.getInstance().isTestEnabled()) {
			setupClickCounter(iconImageView);
		}
	}
	
	/**
	 * Loads the banner background without cache; the bg view is made visible only in setResource,
	 * once a drawable has arrived.
	 */
	private void loadBackground(String bgUrl){
		if(!TextUtils.isEmpty(bgUrl)){
			final ImageView imgView = (ImageView) view.findViewById(R.id.weather_card_bg);
			ImageLoader.with(imgView)
					   .noCache()
					   .load(bgUrl)
					   .into(new ImageViewTarget(imgView) {
			                   @Override
			                   protected void setResource(Object resource) {
			                       showDrawable((Drawable) resource);
			                   }
			                   
			                   protected void showDrawable(Drawable albumArt) {
			                       ImageView imageView = (ImageView) this.getView();
			                       imageView.setImageDrawable(albumArt);
			                       WeatherCardView.this.view.findViewById(R.id.weather_card_bg).setVisibility(View.VISIBLE);
			                   }
			               });
		}
	}
	
	private void loadAdImages(NewWeatherEntity weather) {
	    AdImageLoader images = new AdImageLoader(view.getContext(), this);
		// Each non-empty URL is requested through the same loader, which gets this card as its
		// listener; with both URLs empty nothing is loaded.
		if(!TextUtils.isEmpty(weather.bgAdUrl)) {
			images.load(weather.bgAdUrl, 0);
		}
		if(weather.weather != null 
				&& !TextUtils.isEmpty(weather.weather.icoUrl)) {
			images.load(weather.weather.icoUrl, 0);
		}
	}
	
	private void addAdCard(){
		adHolder = new AdBannerView2(container.getContext(), container);
		container.addView(adHolder.getView());
	}
	
	private void addWeatherInfoCard(NewWeatherEntity weather){
		weatherInfoCard = new LivingCardView(container.getContext(), container);
		weatherInfoCard.bind(weather);
		// Centred at its own wrap_content size; it is added before the banner, so it comes first
		// in the container.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		container.addView(weatherInfoCard.getView(), layoutParams);
	}
	
	/**
	 * 更新农历日期
	 */
	private void updateLunarDate() {
		String nongli;
		TextView tv_nongli = (TextView) view.findViewById(R.id.tv_nongli);
		// A lunar view the layout hides with GONE is left alone; only a visible or INVISIBLE one
		// is refreshed.
		if(tv_nongli.getVisibility() == View.GONE) {
			return;
		}
		DateInfo today = LunarCalendar.now();
		try {
	        nongli = LunarDateUtil.getLunarDateString(today);
	        ((TextView) view.findViewById(R.id.tv_nongli)).setText("农历" + nongli);
			view.findViewById(R.id.tv_nongli).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        	// If the lunar string cannot be built the view goes INVISIBLE rather than GONE, so a
        	// later bind tries again.
        	view.findViewById(R.id.tv_nongli).setVisibility(View.INVISIBLE);
        }
	}
	
	/**
	 * 绑定当前数据到视图中
	 */
	private void bindCurrentWeather(NewWeatherEntity weather){
		//温度，湿度，风向，风级，日期
		int[] fieldIds = {R.id.tv_current_temperature, R.id.tv_current_dateName, R.id.tv_weather_description, R.id.tv_current_dampness, R.id.tv_current_wind_info, R.id.tv_tomorrow_dateName, R.id.tv_tomorrow_weather_description, R.id.tv_tomorrow_weather_temperature};
		// All fields are cleared first so that when a null part of the entity throws below, the
		// fields after it stay blank instead of keeping the previous weather.
		for(int id : fieldIds) {
			((TextView) view.findViewById(id)).setText("");
		}
		try {
			((TextView) view.findViewById(R.id.tv_current_temperature)).setText(weather.weather.today.temp);
			((TextView) view.findViewById(R.id.tv_current_dateName)).setText(weather.weather.today.dateName);
			((TextView) view.findViewById(R.id.tv_weather_description)).setText(weather.weather.today.climate);
			((TextView) view.findViewById(R.id.tv_current_dampness)).setText(weather.windHumidity.humidity);
			((TextView) view.findViewById(R.id.tv_current_wind_info)).setText(weather.windHumidity.wind);
			((TextView) view.findViewById(R.id.tv_tomorrow_dateName)).setText(weather.tomorrow.tWeather.dateName);
			((TextView) view.findViewById(R.id.tv_tomorrow_weather_description)).setText(weather.tomorrow.tWeather.climate.name);
			((TextView) view.findViewById(R.id.tv_tomorrow_weather_temperature)).setText(weather.tomorrow.tWeather.temp);
		} catch (NullPointerException e) {
			// The exception stops at the first missing piece; fields set before it keep their new
			// values.
			Log.e("xxx", e.toString());
		}
	}
	
	@Override
	public void setMode(int mode) {
		// mode is used directly as the layout height in pixels.
		view.getLayoutParams().height = mode;
	}

	/**
	 * These CardListener callbacks need no action here.
	 */
	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public void onFail() {
	}

	/**
	 * 广告数据到达
	 */
	@Override
	public void bindJson(String adData) {
		if(TextUtils.isEmpty(adData)) {
			return;
		}
		// Banner JSON is told apart from icon-ad JSON only by the text placeId appearing anywhere
		// in the string; banner data is also dropped when AppConfig says ads are off.
		if(adData.indexOf("placeId") != -1) {
			if(adHolder != null && AppConfig.GetInstance().isNeedShowAd()) {
				try {
					Gson gson = new Gson();
					AdEntity adEntity = gson.fromJson(adData, AdEntity.class);
					adHolder.bind(adEntity);
					loadBackground(adEntity.backgroundLogo);
				} catch (Exception e) {
					Log.e("xxx", e.toString());
				}
			}
		} else {
			try {
				Gson gson = new Gson();
				AdIconEntity adEntity = gson.fromJson(adData, AdIconEntity.class);
				if(adEntity != null && adEntity.items != null && adEntity.items.size() > 0) {
					// Only the first item is used. showAd must run before showFloatAd because
					// outside the light version it sets floatAdView, which the exposure task then
					// tracks.
					AdItem ad = adEntity.items.get(0);
					showAd(ad);
					
					// Kept for adClickListener, which jumps and reports using this item.
					floatAd = adEntity.items.get(0);
					showFloatAd(floatAd);
				}
			} catch (Exception e) {
				Log.e("xxx", e.toString());
			}
		}
	}
	
	private void showFloatAd(AdItem ad) {
		// The isShow flag adds the exposure task once per AdItem even if the same item is passed
		// again; items without html or onShow are never reported.
		if(ad != null && !ad.isShow 
				&& ad.webView != null 
				&& !TextUtils.isEmpty(ad.webView.html)
				&& !TextUtils.isEmpty(ad.onShow)) {
			ad.isShow = true;
			AdExposureTracker.BannerAd bannerAd = new AdExposureTracker.BannerAd();
			// A weak reference, so the exposure task does not keep the view alive. The light version
			// shows the ad in the weather info card (showAd), so that card's view is the one seen.
			View adView = AppConfig.isLightVer() ? weatherInfoCard.getView() : floatAdView;
			bannerAd.viewRef = new WeakReference<>(adView);
			adView.setTag("floatview");
			bannerAd.adId = ad.webView.html;
			bannerAd.adPosition = ad.onShow;
			WebTaskManager.getInstance().addTask(bannerAd);
		}
	}

	/**
	 * Opens the video list for the IconVideo that showVideoIcon stored as the view's tag; without
	 * network nothing opens, and the dialog appears only when the card's context is an Activity.
	 */
	private View.OnClickListener videoClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			if(!NetworkUtil.isNetworkReachable(view.getContext())) {
				Context context = WeatherCardView.this.view.getContext();
				if(context instanceof Activity) {
					UpdateDialogs.showNoNetworkDialog((Activity) context);
				}
				return;
			}
			Object tag = view.getTag();
			if(tag == null || !(tag instanceof WeatherEntity.IconVideo)) {
				return;
			}
			WeatherEntity.IconVideo ad = (WeatherEntity.IconVideo)tag;
			NewsCardAdapter.openVideoList(view.getContext(), ad);
			// Statistics are reported on every click, after the list is opened.
			ad.reportStatistics();
		}
	};
	
	private void showVideoIcon(final WeatherEntity.IconVideo ad) {
		// Shown only when both icon and playUrl are present; otherwise the view stays INVISIBLE
		// from bind.
		if(ad != null 
				&& !TextUtils.isEmpty(ad.icon)
				&& !TextUtils.isEmpty(ad.playUrl)) {
			final ImageView imgView = (ImageView) this.view.findViewById(R.id.weather_float_video_item);
			int adWidth = 0;
			int adHeight = 0;
			// Size comes from the item in dp when both width and height are positive, e.g. 40 by
			// 30 gives dpToPx of each; if either is zero or less it falls back to a 28 by 28 dp
			// square.
			if(ad.height > 0 && ad.width > 0) {
				adWidth = ScreenUtil.dpToPx(this.view.getContext(), ad.width);
				adHeight = ScreenUtil.dpToPx(this.view.getContext(), ad.height);
			} else {
				adWidth = ScreenUtil.dpToPx(this.view.getContext(), 28.0f);
				adHeight = ScreenUtil.dpToPx(this.view.getContext(), 28.0f);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imgView.getLayoutParams();
			params.width = adWidth;
			params.height = adHeight;
			imgView.setLayoutParams(params);
			
			ImageLoader.with(imgView)
					   .load(ad.icon)
					   .into(imgView);
			// The tag carries the IconVideo to videoClickListener.
			imgView.setTag(ad);
			imgView.setVisibility(View.VISIBLE);
			imgView.setOnClickListener(videoClickListener);
		}
	}
	
	/**
	 * Handles icon-ad clicks in both versions: each click opens the act URL when an intent can be
	 * built, while the click report and analytics event go out only on the first click of that
	 * AdItem, guarded by isClick.
	 */
	private View.OnClickListener adClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View clickedView) {
			// Without network nothing opens and the click is not counted, so isClick stays false
			// for a later try.
			if(!NetworkUtil.isNetworkReachable(view.getContext())) {
				Context context = WeatherCardView.this.view.getContext();
				if(context instanceof Activity) {
					UpdateDialogs.showNoNetworkDialog((Activity) context);
				}
				return;
			}
			if(floatAd != null) {
				String jumpUrl = floatAd.act;
				if(!TextUtils.isEmpty(jumpUrl)) {
					Intent jumpIntent = JumpUrlControl.getJumpIntent(WeatherCardView.this.view.getContext(), jumpUrl);
					if(jumpIntent != null) {
						WeatherCardView.this.view.getContext().startActivity(jumpIntent);
					}
				}
				
				if(!floatAd.isClick) {
					floatAd.isClick = true;
					if(floatAd.webView != null) {
						SubmitViewShowTool.showHtmlPage(floatAd.webView.html, floatAd.onClick);
					}
					
					if(floatAd.stat != null) {
						Analytics.submitEvent(WeatherCardView.this.view.getContext(), 460011, floatAd.stat.label);
					}
				}
			}
		}
	};
	
	/**
	 * The light version hands the item and click listener to the info card. Otherwise it fills the
	 * float image and loads the item's logo, sized like the video icon: item dp, or a 28 dp
	 * default.
	 */
	private void showAd(AdItem ad){
		if(AppConfig.isLightVer()) {
			weatherInfoCard.addAdCard(ad, adClickListener);
		} else {
			floatAdView = (ImageView) this.view.findViewById(R.id.weather_float_ad);
			int adWidth = 0;
			int adHeight = 0;
			if(ad.height > 0.0f && ad.width > 0.0f) {
				adWidth = ScreenUtil.dpToPx(this.view.getContext(), ad.width);
				adHeight = ScreenUtil.dpToPx(this.view.getContext(), ad.height);
			} else {
				adWidth = ScreenUtil.dpToPx(this.view.getContext(), 28.0f);
				adHeight = ScreenUtil.dpToPx(this.view.getContext(), 28.0f);
			}
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)floatAdView.getLayoutParams();
			params.width = adWidth;
			params.height = adHeight;
			floatAdView.setLayoutParams(params);
			
			ImageLoader.with(floatAdView)
					   .load(ad.logo)
					   .into(floatAdView);
			floatAdView.setVisibility(View.VISIBLE);
			floatAdView.setOnClickListener(adClickListener);
		}
	}
	
	/**
	 * Each tap steps through all 42 icons and names, first as day, then as night; e.g. at index
	 * 45, 45 / 42 = 1 is odd so night is shown, with icon 45 % 42 = 3 and weatherTexts[3] plus the
	 * night label.
	 */
	private void setupClickCounter(ImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			int index = 0;
			@Override
			public void onClick(View view) {
				final int CLICK_COUNT = 42;
				((ImageView)view).setImageResource(CityRepository.getWeatherIcon(index / CLICK_COUNT % 2 != 0, index % CLICK_COUNT));
				((TextView) WeatherCardView.this.view.findViewById(R.id.tv_weather_description)).setText(weatherTexts[index % CLICK_COUNT] + (index / CLICK_COUNT % 2 == 0 ? " 白天 " : " 晚上 "));
				// index only grows; the modulo keeps the lookups in range.
				index++;
			}
		});
	}
}

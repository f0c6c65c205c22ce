/*
 * Builds and drives the main weather header card. onAttach inflates the layout once, sizes it from
 * the screen width and wires click handlers; setModel stores the Items_Type_111 model and runs
 * refreshContent to fill text, background, air quality, rainfall, warnings and two native ads. A
 * main-thread Handler reposts refreshTask every minute so the publish-time label keeps counting
 * while the data is under an hour old. Rainfall is delegated to a nested ShortTermRainFallCard and
 * warnings to WarnningAdapter. Both ad loads share one DalnenoAd, which release destroys after
 * cancelling the timer. onAttach must run before setModel.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.Module.MKSpriteManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.air.AirQualityDetailActivity;
import com.ralrazo.UI.huangli.adapter.EasyBaseAdapter;
import com.ralrazo.UI.huangli.adapter.EasyViewHolder;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.ad.SdkAdListener;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.utils.AdapterViewUtil;
import com.ralrazo.utils.image.ImageUtil;
import com.ralrazo.utils.image.RealSizeDrawableImageTarget;
import com.dalneno.ad.DalnenoExtField;
import com.dalneno.adSdk.AdSetting;
import com.dalneno.adSdk.DalnenoAd;
import com.dalneno.adSdk.OnNativeAdLoadListener;
import com.dalneno.adSdk.adPlatform.NativeAdItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;
import com.nd.calendar.module.WeatherModule;
import com.nd.calendar.util.ComfunHelp;
import com.nd.todo.common.Const;

import java.util.ArrayList;
import java.util.List;

public class NewWeatherCard extends BaseMainCard {

    private View statusView;
    private View bgLayout;
    private ImageView bgImage;
    private TextView temperatureText;
    private TextView feelsLikeText;
    private TextView windText;
    private TextView todayWeatherText;
    private TextView tomorrowWeatherText;
    private ViewGroup aqiLayout;
    private ImageView aqiIcon;
    private TextView aqiText;
    private ViewGroup rainFallLayout;
    private TextView publishTimeText;
    private ListView warningList;
    private ViewGroup hintLayout;
    private TextView hintText;
    private ImageView hintIcon;
    private ViewGroup floatAdLayout;
    private ImageView floatAdIcon;
    private ShortTermRainFallCard rainFallCard;
    /**
     * Model from the last setModel call. It is null until then, and every click handler checks it,
     * so taps before data arrives do nothing.
     */
    private CityWeatherPageResult.Response.Result.Items_Type_111 cityWeather;
    private WarnningAdapter warningAdapter;
    /**
     * Bound to the main looper so refreshTask, posted from refreshTime, touches views on the UI
     * thread; cancelRefresh and release remove its pending task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 发布时间
     */
    private String pubTime;

    /**
     * 上次发布时间的时间戳
     */
    private long lastPubTimeMillis;

    /**
     * Created lazily by whichever of loadHornAd or loadIconAd runs first, then reused by both;
     * destroyed in release.
     */
    private DalnenoAd dalnenoAd;

    /**
     * Shared by the temperature, feels-like, background and today texts. It opens
     * WeatherDetailActivity with today's act value as the "act" extra; the tomorrow text has its
     * own listener using tomorrowAct with the same event id.
     */
    private View.OnClickListener detailClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cityWeather != null) {
                Analytics.submitEvent(v.getContext(), 7000012);

                String act = cityWeather.todayAct;
                Intent intent = new Intent(context, WeatherDetailActivity.class);
                intent.putExtra("act", act);
                context.startActivity(intent);
            }
        }
    };

    /**
     * Runs on every attach, but the view lookups happen only while rootView is null; the sizing
     * and listener wiring below repeat each time.
     */
    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.new_weather_card_layout, parent, false);
            statusView = rootView.findViewById(R.id.viewStatus);
            bgLayout = rootView.findViewById(R.id.layoutBg);
            bgImage = (ImageView) rootView.findViewById(R.id.ivBgWeather);
            temperatureText = (TextView) rootView.findViewById(R.id.tvCurrentTemperature);
            feelsLikeText = (TextView) rootView.findViewById(R.id.tvFeelsLike);
            windText = (TextView) rootView.findViewById(R.id.tvWind);
            todayWeatherText = (TextView) rootView.findViewById(R.id.tvWeatherToday);
            tomorrowWeatherText = (TextView) rootView.findViewById(R.id.tvWeatherTomorrow);
            aqiLayout = (ViewGroup) rootView.findViewById(R.id.layoutAqi);
            aqiIcon = (ImageView) rootView.findViewById(R.id.ivWeatherAqi);
            aqiText = (TextView) rootView.findViewById(R.id.tvWeatherAqi);
            rainFallLayout = (ViewGroup) rootView.findViewById(R.id.layoutRainFall);
            publishTimeText = (TextView) rootView.findViewById(R.id.tvWeatherPublish);
            warningList = (ListView) rootView.findViewById(R.id.lvWarning);
            hintLayout = (ViewGroup) rootView.findViewById(R.id.layoutHint);
            hintText = (TextView) rootView.findViewById(R.id.tvHint);
            hintIcon = (ImageView) rootView.findViewById(R.id.ivHint);
            floatAdLayout = (ViewGroup) rootView.findViewById(R.id.layoutFloatAd);
            floatAdIcon = (ImageView) rootView.findViewById(R.id.ivFloatAd);
            // Starts with no items; refreshContent supplies the warnings through setItems.
            warningAdapter = new WarnningAdapter(null);
            warningList.setAdapter(warningAdapter);

        }

        // Card height is 95% of the screen width, e.g. 0.95 × 1080 = 1026 px, before any
        // status-bar extra is added.
        int totalHeight = (int) (0.95f * ScreenUtil.getScreenWidth(context));
        // 状态栏相关处理
        if (ConfigHelper.isModernDevice()) {
            // On these devices the status spacer and the whole card both grow by the status bar
            // height, so content sits below the bar.
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height += SystemVal.statusBarHeight;
            //将高度设为计算后的
            statusView.setLayoutParams(params);
            totalHeight += SystemVal.statusBarHeight;
        }
        // 设置大小
        ViewGroup.LayoutParams params = bgLayout.getLayoutParams();
        // The background layout and the root view take the same final height so they stay equal.
        params.height = totalHeight;
        bgLayout.setLayoutParams(params);

        ViewGroup.LayoutParams rootParams = rootView.getLayoutParams();
        // When the root has no params yet, it gets new ones copying the background layout's width
        // and the computed height.
        if (rootParams == null) {
            rootParams = new ViewGroup.LayoutParams(params.width, params.height);
        } else {
            rootParams.height = totalHeight;
        }
        rootView.setLayoutParams(rootParams);

        ViewGroup.LayoutParams params1 = bgImage.getLayoutParams();
        // The background image keeps a 750:1334 aspect from the screen width, e.g. 1080 × 1334 /
        // 750 = 1920 px tall.
        params1.height = ScreenUtil.getScreenWidth(context) * 1334 / 750;
        bgImage.setLayoutParams(params1);

        // An air-quality tap opens AirQualityDetailActivity for the current city code, today's
        // code and the night flag.
        aqiLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityWeather != null) {
                    Analytics.submitEvent(v.getContext(), 7000013);

                    Context context = v.getContext();
                    String cityName = cityWeather.cityName;
                    context.startActivity(AirQualityDetailActivity.createIntent(context, cityWeather.cityCode, cityWeather.todayCode, cityWeather.isNight));
                }
            }
        });
        temperatureText.setOnClickListener(detailClickListener);
        feelsLikeText.setOnClickListener(detailClickListener);
        bgImage.setOnClickListener(detailClickListener);
        todayWeatherText.setOnClickListener(detailClickListener);
        tomorrowWeatherText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityWeather != null) {
                    Analytics.submitEvent(v.getContext(), 7000012);

                    String act = cityWeather.tomorrowAct;
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    intent.putExtra("act", act);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Stops the pending per-minute publish-time update; release calls this before freeing the ad.
     */
    public void cancelRefresh() {
        handler.removeCallbacks(refreshTask);
    }

    /**
     * True only when a model is set and its warning list is non-null and non-empty.
     */
    public boolean hasWarning() {
        if (cityWeather != null && cityWeather.warning != null && !cityWeather.warning.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * Same check as hasWarning, applied to the rainfall precipitation list; a missing rainfall
     * block counts as no rainfall.
     */
    public boolean hasRainfall() {
        if (cityWeather != null && cityWeather.rainfall != null && cityWeather.rainfall.precipitation != null &&
                !cityWeather.rainfall.precipitation.isEmpty()) {
            return true;
        }
        return false;
    }

    public String getPubTime() {
        return pubTime;
    }

    /**
     * The item must be an Items_Type_111, or the cast throws ClassCastException. The whole card is
     * refreshed on every call.
     */
    @Override
    public void setModel(CityWeatherPageResult.Response.Result.Items items) {
        super.setModel(items);
        cityWeather = (CityWeatherPageResult.Response.Result.Items_Type_111) items;
        refreshContent();
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        // do nothing
    }

    /**
     * Remote background load. Empty URLs are ignored and the view keeps what it already showed.
     */
    private void loadBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The placeholder shown while the URL loads is chosen from the negated night flag and
        // today's code, the same choice refreshContent makes when no URL is given.
        int placeholder = WeatherModule.getWeatherBgResId(!cityWeather.isNight, cityWeather.todayCode);
        // The custom target makes bgImage visible once any resource is set.
        ImageUtil.withView(bgImage).loadingPlaceholder(placeholder).url(url).intoTarget(new RealSizeDrawableImageTarget(bgImage) {
            @Override
            protected void setResource(@Nullable Drawable resource) {
                super.setResource(resource);
                bgImage.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the rainfall area: the old view is detached first, then the nested card is reused
     * or created and fed a copy of the rainfall data.
     */
    private void refreshRainfall() {
        // Detaching first keeps the reused card view from being added while it still has this
        // parent, which Android rejects.
        rainFallLayout.removeAllViews();
        if (cityWeather == null || cityWeather.rainfall == null) {
            rainFallCard = null;
            return;
        }
        // The nested card is created and attached only once and reused on later refreshes; a model
        // without rainfall drops it.
        if (rainFallCard == null) {
            rainFallCard = new ShortTermRainFallCard();
            rainFallCard.onAttach(rainFallLayout.getContext(), rainFallLayout);
        }
        rainFallLayout.addView(rainFallCard.getView());
        // ShortTermRainFallCard.setModel casts to Items_Type_120, so the embedded rainfall fields
        // are copied into a new object of that type.
        CityWeatherPageResult.Response.Result.Items_Type_120 rainFall = new CityWeatherPageResult.Response.Result.Items_Type_120();
        rainFall.description = cityWeather.rainfall.description;
        rainFall.precipitation = cityWeather.rainfall.precipitation;
        rainFall.levels = cityWeather.rainfall.levels;
        rainFallCard.setModel(rainFall);
    }

    /**
     * Pushes the model into the views in a fixed order: texts, timer reset, air quality, rainfall,
     * publish time, warnings, then both ads.
     */
    private void refreshContent() {
        // A NullPointerException from any missing field is logged and ends the refresh at that
        // point, so later steps such as the ad loads do not run for that model.
        try {
            pubTime = cityWeather.pubTime;
            int weatherIcon;
            // Without a background URL, the local resource for today's code and day/night is shown
            // directly.
            if (TextUtils.isEmpty(cityWeather.bgImg)) {
                weatherIcon = WeatherModule.getWeatherBgResId(!cityWeather.isNight, cityWeather.todayCode);
                bgImage.setImageResource(weatherIcon);
            } else {
                loadBackground(cityWeather.bgImg);
            }

            temperatureText.setText(cityWeather.temperature);
            if (!TextUtils.isEmpty(cityWeather.feelsLike)) {
                feelsLikeText.setText("" + cityWeather.feelsLike);
            } else {
                feelsLikeText.setText("");
            }
            windText.setText(cityWeather.todayWindDesc);

            todayWeatherText.setText(cityWeather.todayShort);
            tomorrowWeatherText.setText(cityWeather.tomorrow);

            // Resetting to -1 makes the next refreshTask run pass its one-minute check at once.
            lastRefreshMillis = -1;
            handler.removeCallbacks(null);

            // The air-quality row is hidden when there is no aqi block or its text is empty; the
            // icon URL is not checked.
            if (cityWeather.aqi == null || TextUtils.isEmpty(cityWeather.aqi.text)) {
                aqiLayout.setVisibility(View.GONE);
            } else {
                aqiLayout.setVisibility(View.VISIBLE);
                ImageUtil.withView(aqiIcon).url(cityWeather.aqi.icon).intoView(aqiIcon);
                aqiText.setText(cityWeather.aqi.text);
            }

            refreshRainfall();

            // refreshTime must run after this assignment, because it measures the data's age from
            // these millis.
            lastPubTimeMillis = new DateInfo(cityWeather.pubTime, Const.DATETIME_FORMAT.isoDateTimeAlt).toDate().getTime();
            refreshTime();

            // The height is recalculated after setItems so it is based on the new warning rows.
            warningAdapter.setItems(cityWeather.warning);
            AdapterViewUtil.setListViewHeightBasedOnChildren(warningList);


            // The ad loads run last, and only when every step above finished without a null.
            loadHornAd();
            loadIconAd();
        } catch (NullPointerException e) {
            Log.e("", "", e);
        }
    }


    /**
     * Time of the last refreshTask update; -1 means none since the last refreshContent.
     */
    private long lastRefreshMillis = -1;

    /**
     * Loads a native ad for the hint row when the model carries an adHorn pid, otherwise hides the
     * row. The row is shown only after a usable ad arrives.
     */
    private void loadHornAd() {
        if (cityWeather.adHorn != null && !TextUtils.isEmpty(cityWeather.adHorn.dalnenoAdPid)) {
            if (dalnenoAd == null) {
                dalnenoAd = new DalnenoAd();
            }

            AdSetting adSetting = new AdSetting.Builder(cityWeather.adHorn.dalnenoAdPid)
                    .setContext(context)
                    .build();
            dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
                // 请求成功，返回AdItem列表
                @Override
                public void onAdLoad(List<? extends NativeAdItem> items) {
                    // Uses the first ad with a non-empty title. Items without a title are skipped,
                    // and a null list counts as empty, which leaves the row hidden.
                    boolean visible = false;
                    int size = items == null ? 0 : items.size();
                    for (int i = 0; i < size; i++) {
                        NativeAdItem item = items.get(i);
                        if (TextUtils.isEmpty(item.getTitle())) {
                            continue;
                        }
                        // Without an icon URL, the bundled horn drawable is used instead.
                        if (TextUtils.isEmpty(item.getIconUrl())) {
                            hintIcon.setImageResource(R.drawable.icon_weather_new_main_card_horn_ad);
                        } else {
                            ImageUtil.withView(hintIcon).url(item.getIconUrl()).intoView(hintIcon);
                        }
                        hintText.setText(item.getTitle());
                        // 监听广告完成曝光
                        item.recordImpression(hintLayout, null);

                        // adListener接口 增加广告与用户交互行为的扩展，调用监听且不影响广告点击和曝光
                        item.setAdItemListener(new SdkAdListener(hintLayout.getContext(), cityWeather.adHorn.dalnenoAdPid));

                        // Stops after one ad is bound, so later items are ignored.
                        visible = true;
                        break;
                    }
                    if (visible) {
                        hintLayout.setVisibility(View.VISIBLE);
                    } else {
                        hintLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoadFail(String errString) {
                    Log.e("", errString);
                    hintLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // No horn pid in the model, so the row is hidden.
            hintLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the floating icon ad. It is skipped and the layout hidden when
     * MKSpriteManager.sdkInitialized is true or the model has no adIcon pid.
     */
    private void loadIconAd() {
        if (!MKSpriteManager.sdkInitialized && cityWeather.adIcon != null && !TextUtils.isEmpty(cityWeather.adIcon.dalnenoAdPid)) {
            if (dalnenoAd == null) {
                dalnenoAd = new DalnenoAd();
            }

            AdSetting adSetting = new AdSetting.Builder(cityWeather.adIcon.dalnenoAdPid)
                    .setContext(context)
                    .build();
            dalnenoAd.loadNativeAd(adSetting, new OnNativeAdLoadListener() {
                // 请求成功，返回AdItem列表
                @Override
                public void onAdLoad(List<? extends NativeAdItem> items) {
                    boolean visible = false;
                    int size = items == null ? 0 : items.size();
                    for (int i = 0; i < size; i++) {
                        NativeAdItem item = items.get(i);
                        // Only ads with an icon URL qualify, since this slot shows just the icon;
                        // the first such ad is used.
                        if (TextUtils.isEmpty(item.getIconUrl())) {
                            continue;
                        }
                        int iconWidth = 0;
                        int iconHeight = 0;
                        // The extension data is an untyped object, so it is turned into a JSON
                        // tree and read back as DalnenoExtField. Any conversion error is printed
                        // and leaves the size unset.
                        Object object = item.getDalnenoAdExtendData();
                        DalnenoExtField feilinkExtField = null;
                        if (object != null) {
                            Gson gson = new Gson();
                            try {
                                JsonElement element = gson.toJsonTree(object);
                                feilinkExtField = gson.fromJson(element, DalnenoExtField.class);
                            } catch (Throwable e) {
                                e.printStackTrace();
                            }
                        }
                        // A homePageIconSize that splits into exactly two parts gives the width
                        // and height; anything else leaves both at 0.
                        if (feilinkExtField != null && !TextUtils.isEmpty(feilinkExtField.homePageIconSize)) {
                            String sizeStr = feilinkExtField.homePageIconSize;
                            String[] wh = sizeStr.split("");
                            if (wh.length == 2) {
                                iconWidth = ComfunHelp.toInt((Object) wh[0]);
                                iconHeight = ComfunHelp.toInt((Object) wh[1]);
                            }
                        }
                        // Non-positive or missing sizes fall back to a 28 dp square; otherwise the
                        // parsed numbers are converted as dp.
                        if (iconWidth <= 0 || iconHeight <= 0) {
                            iconWidth = ScreenUtil.dpToPx(rootView.getContext(), 28f);
                            iconHeight = ScreenUtil.dpToPx(rootView.getContext(), 28f);
                        } else {
                            iconWidth = ScreenUtil.dpToPx(rootView.getContext(), iconWidth);
                            iconHeight = ScreenUtil.dpToPx(rootView.getContext(), iconHeight);
                        }
                        ViewGroup.LayoutParams params = floatAdIcon.getLayoutParams();
                        params.width = iconWidth;
                        params.height = iconHeight;
                        ImageUtil.withView(floatAdIcon).url(item.getIconUrl()).intoView(floatAdIcon);
                        // 监听广告完成曝光
                        item.recordImpression(floatAdLayout, null);

                        // adListener接口 增加广告与用户交互行为的扩展，调用监听且不影响广告点击和曝光
                        item.setAdItemListener(new SdkAdListener(floatAdLayout.getContext(), cityWeather.adIcon.dalnenoAdPid));
                        visible = true;
                        break;
                    }
                    if (visible) {
                        floatAdLayout.setVisibility(View.VISIBLE);
                    } else {
                        floatAdLayout.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAdLoadFail(String errString) {
                    Log.e("", errString);
                    floatAdLayout.setVisibility(View.GONE);
                }
            });
        } else {
            // Hidden when the sprite SDK is initialized or no icon pid is present.
            floatAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Per-minute tick. It updates the label only when the card still has a context and at least 60
     * s have passed since the last tick. refreshTime reposts it, so if either check fails the
     * chain stops until refreshTime is called again.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (context != null) {
                long nowMillis = System.currentTimeMillis();
                if (nowMillis - lastRefreshMillis >= 60 * 1000) {
                    lastRefreshMillis = nowMillis;
                    refreshTime();
                }
            }
        }
    };

    /**
     * Shows how old the data is. Under one minute the label is empty; under an hour it shows the
     * minute count and queues another tick in 60 s; from an hour on it shows a slice of pubTime
     * and queues no further tick.
     */
    private void refreshTime() {
        // Any pending tick is removed first, so at most one is queued.
        handler.removeCallbacks(refreshTask);
        if (cityWeather == null) {
            return;
        }

        if (cityWeather.publisher == null) {
        }
        // Whole minutes since publication, truncated: data published 150 s ago gives 150000 / 1000
        // / 60 = 2, so the label reads "2".
        long diffMinutes = (System.currentTimeMillis() - lastPubTimeMillis) / 1000 / 60;
        String publishTime = "";
        if (diffMinutes < 1) {
            publishTime = "";
            handler.postDelayed(refreshTask, 60 * 1000);
        } else if (diffMinutes < 60) {
            publishTime = diffMinutes + "";
            handler.postDelayed(refreshTask, 60 * 1000);
        } else {
            publishTime = "";
            // Characters 11 to 15 of pubTime are used only when the string is at least 16 long;
            // otherwise the label stays empty.
            if (!TextUtils.isEmpty(cityWeather.pubTime) && cityWeather.pubTime.length() >= 16) {
                publishTime = cityWeather.pubTime.substring(11, 16);
            }
        }
        publishTimeText.setText(publishTime + "");
    }

    /**
     * Cancels the timer first, then destroys the ad instance, then runs the base card's own
     * release.
     */
    @Override
    public void release() {
        cancelRefresh();
        if(dalnenoAd!=null){
            dalnenoAd.onDestroy();
        }
        super.release();

    }

    /**
     * Returns a new list holding the hint row and the floating ad layout, in that order, whether
     * or not they are visible.
     */
    public List<View> getAdViews() {
        List<View> views = new ArrayList<>();
        views.add(hintLayout);
        views.add(floatAdLayout);
        return views;
    }

    /**
     * Returns a new list holding the warning list and the rainfall container, in that order.
     */
    public List<View> getWarningAndRainViews() {
        List<View> views = new ArrayList<>();
        views.add(warningList);
        views.add(rainFallLayout);
        return views;
    }

    /**
     * Adapter for the warning rows; the adapter itself is the click listener for every row.
     */
    class WarnningAdapter extends EasyBaseAdapter<CityWeatherPageResult.Response.Result.Items_Type_111.Warning>
            implements View.OnClickListener {

        public WarnningAdapter(List<CityWeatherPageResult.Response.Result.Items_Type_111.Warning> items) {
            super(items, R.layout.layout_weather_main_warnning);
        }

        /**
         * Each row shows the warning title and loads its icon from the item's URL.
         */
        @Override
        protected void bindView(EasyViewHolder helper, int position, CityWeatherPageResult.Response.Result.Items_Type_111.Warning item) {
            TextView textView = (TextView) helper.findView(R.id.tvWarningText);
            ImageView icon = (ImageView) helper.findView(R.id.ivWarningIcon);

            textView.setText(item.title);
            ImageUtil.withView(icon).url(item.icon).intoView(icon);
            helper.getItemView().setOnClickListener(this);
        }

        /**
         * Any warning tap builds the jump intent from the city code as text, not from the tapped
         * warning. The event is logged and the activity started only when an intent comes back.
         */
        @Override
        public void onClick(View v) {
            if (cityWeather != null) {
                String link = cityWeather.cityCode + "";
                Intent intent = JumpUrlControl.getJumpIntent(v.getContext(), link);
                if (intent != null) {
                    Analytics.submitEvent(v.getContext(), 7000014);
                    v.getContext().startActivity(intent);
                }
            }
        }
    }
}

/*
 * Shows the air quality of one city: an AQI ring with level and value, update time and hint, up to
 * six indicator items, an optional ranking line, daily and 24-hour forecast cards, and a blurred
 * weather background. onCreate binds the views and then builds an AirQualityDetailPresenterImpl,
 * which registers itself through setPresenter and starts loading. The presenter then pushes data
 * back through the show methods. The loading, error and empty states all go through resetViews so
 * the placeholders reappear. A rotation on the ring marks loading until hideLoading, showError or
 * showEmpty clears it.
 */
package com.ralrazo.UI.air;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.UI.R;
import com.ralrazo.UI.air.view.AirQualityIndicatorItemView;
import com.ralrazo.UI.weather.view.card.MainAqiCard;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.ralrazo.thidparty.progressbar.CircleProgressBar;
import com.ralrazo.utils.BitmapUtil;
import com.ralrazo.utils.image.ImageOptions;
import com.ralrazo.utils.image.ImageUtil;
import com.jalveDex.card.BaseCard;
import com.jalveDex.card.CardManager;
import com.nd.android.snsshare.ShareContent;
import com.nd.android.snsshare.SharePopupWindow;

import java.util.ArrayList;
import java.util.List;

public class AirQualityDetailActivity extends UIBaseAty implements AirQualityDetailContact.View {

    /**
     * These extras are written by createIntent. The presenter reads them back using the same
     * literal strings, so renaming one here requires the same change there.
     */
    private static final String KEY_CITY_CODE = "KEY_CITY_CODE";
    private static final String KEY_WEATHER_ICON_ID = "KEY_WEATHER_ICON_ID";
    private static final String KEY_IS_NIGHT = "KEY_IS_NIGHT";

    /**
     * Upper bound for the displayed AQI. showAqi clamps larger values to it, and it is also the
     * full scale of the progress ring.
     */
    private static final int AQI_MAX = 500;

    private AirQualityDetailContact.Presenter presenter;

    /**
     * The bound fields are package-private so the binder in this package can assign them. They are
     * null again after its unbind.
     */
    @BindView(R.id.cp_aqi)
    CircleProgressBar aqiProgressBarView;
    @BindView(R.id.tv_aqi_value)
    TextView aqiValueView;
    @BindView(R.id.tv_aqi_level)
    TextView aqiLevelView;
    @BindView(R.id.tv_hint)
    TextView aqiHintView;
    @BindView(R.id.tv_update_time)
    TextView updateTimeView;
    @BindView(R.id.iv_background)
    ImageView backgroundView;
    @BindViews({R.id.item_0, R.id.item_1, R.id.item_2, R.id.item_3, R.id.item_4, R.id.item_5})
    List<AirQualityIndicatorItemView> itemViews;
    @BindViews({R.id.space_0, R.id.space_1, R.id.space_2, R.id.space_3, R.id.space_4, R.id.space_5})
    List<View> spaceViews;
    @BindView(R.id.tv_city_name)
    TextView cityNameView;
    @BindView(R.id.tv_rank)
    TextView rankDescView;
    @BindView(R.id.fl_day_card_root)
    FrameLayout dayCardRoot;
    @BindView(R.id.fl_24_hour_card_root)
    FrameLayout card24HoursRoot;
    @BindView(R.id.root_layout)
    View root_layout;
    @BindView(R.id.rlTitle)
    View titleBarRootView;

    /**
     * Created on the first loading and reused for every later one.
     */
    private RotateAnimation rotateAnimation;
    private Interpolator interpolator = new LinearInterpolator();

    private MainAqiCard dayCard;
    private MainAqiCard card24Hours;
    private CardManager cardManager = new CardManager();

    /**
     * Builds the intent that opens this screen for one city. It carries the city code, weather
     * icon id and night flag that the presenter reads.
     */
    public static Intent createIntent(Context context, String cityCode, int weatherIconId, boolean isNight) {
        Intent intent = new Intent(context, AirQualityDetailActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a non-Activity
        // context such as a service or application context; otherwise startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(KEY_CITY_CODE, cityCode);
        intent.putExtra(KEY_WEATHER_ICON_ID, weatherIconId);
        intent.putExtra(KEY_IS_NIGHT, isNight);
        return intent;
    }

    /**
     * Finds the city among those returned by WidgetDataManager and builds an intent from its
     * stored weather. It returns null when cityCode is null or empty, or when no city matches. If
     * several entries share the code, the last one wins, because the loop does not stop at a
     * match.
     */
    public static Intent createIntentForCity(Context context, String cityCode) {
        Intent intent = null;
        if (!TextUtils.isEmpty(cityCode)) {
            for (CityWeatherInfo cityInfo : WidgetDataManager.getInstance(context).loadCityWeather(context, false)) {
                if (cityCode.equals(cityInfo.getCityCode())) {
                    intent = createIntent(context, cityInfo.getCityCode(),
                            cityInfo.getRealTimeWeather().getWeatherCode(), cityInfo.isNight());
                }
            }
        }
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_air_quality_detail);
        // Views must be bound before the presenter is created, because startLoading immediately
        // calls showLoading, which writes to those views.
        ButterKnife.bind(this);
        // The presenter's constructor calls setPresenter, so the presenter field is set from this
        // point on and onNewIntent can rely on it.
        new AirQualityDetailPresenterImpl(this, getIntent()).startLoading();

        aqiProgressBarView.setProgressFormatter(null);

        // Mirroring horizontally and then turning a quarter turn changes where the ring's arc
        // starts and which way it grows. The progress values themselves are unchanged.
        aqiProgressBarView.setScaleX(-1);
        aqiProgressBarView.setRotation(90);

        Analytics.submitEvent(getApplicationContext(), 7000028);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() in step with the extras the presenter now
        // reloads from.
        setIntent(intent);
        presenter.handleIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returning the current cards before recycleAll lets cardManager recycle them along with
        // the rest.
        removeDayCard();
        remove24HourCard();
        cardManager.recycleAll();
    }

    @Override
    public void setPresenter(AirQualityDetailContact.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showAqi(String color, String title, int aqi) {
        aqiLevelView.setText(title);

        aqi = Math.min(aqi, AQI_MAX);
        
        aqiValueView.setText("" + aqi);

        // Color.parseColor throws IllegalArgumentException for a null or unparsable string, so
        // color must be a colour string it accepts.
        int progressColor = Color.parseColor(color);

        // Using the same start and end colour gives the ring one solid colour.
        aqiProgressBarView.setProgressStartColor(progressColor);
        aqiProgressBarView.setProgressEndColor(progressColor);

        // The ring fills inversely, with integer division. For example, aqi 150 gives 100 -
        // 15000/500 = 70 and aqi 7 gives 100 - 1 = 99. Aqi 600 is first clamped to 500 and gives
        // 0.
        int progress = 100 - (aqi * 100 / AQI_MAX);
        aqiProgressBarView.setProgress(progress);
    }

    @Override
    public void showUpdateInfo(String updateTime, String aqiDesc, String rankDesc) {
        updateTimeView.setText(updateTime);
        aqiHintView.setText(aqiDesc);

        // A null or empty rank text hides the ranking line; any other value shows it.
        if (!TextUtils.isEmpty(rankDesc)) {
            rankDescView.setText(rankDesc);
            rankDescView.setVisibility(View.VISIBLE);
        } else {
            rankDescView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showIndicators(String[] indicators) {

        // The loop stops at the shorter of the array and the item views. Extra indicators are
        // ignored, and items past the array's end keep their previous state. For example, three
        // entries with index 1 null show item_0 and item_2, hide item_1 and space_1, and leave
        // item_3 to item_5 as they were.
        for (int i = 0; i < Math.min(indicators.length, itemViews.size()); i++) {

            String item = indicators[i];
            // A null entry hides both the item and its spacer at the same index.
            if (item != null) {
                AirQualityIndicatorItemView view = itemViews.get(i);
                view.setVisibility(View.VISIBLE);
                view.setValue(item);
                spaceViews.get(i).setVisibility(View.VISIBLE);
            } else {
                itemViews.get(i).setVisibility(View.GONE);
                spaceViews.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showDayCard(CityWeatherPageResult.Response.Result.Items item) {
        if (item != null) {

            // Any previous day card is handed back to cardManager before a new one is obtained.
            removeDayCard();

            BaseCard card = cardManager.obtainCard(this, item, dayCardRoot);
            // If cardManager returns another card type, nothing is added, but the container is
            // still made visible.
            if (card instanceof MainAqiCard) {
                dayCard = (MainAqiCard) card;
                dayCard.setDarkMode(true);
                dayCardRoot.addView(dayCard.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams
                        .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            dayCardRoot.setVisibility(View.VISIBLE);
        } else {
            // A null item hides the whole day card area.
            dayCardRoot.setVisibility(View.GONE);
        }
    }

    @Override
    public void show24HourCard(CityWeatherPageResult.Response.Result.Items item) {
        // Same flow as showDayCard, for the 24-hour card and its container.
        if (item != null) {

            remove24HourCard();

            BaseCard card = cardManager.obtainCard(this, item, card24HoursRoot);
            if (card instanceof MainAqiCard) {
                card24Hours = (MainAqiCard) card;
                card24Hours.setDarkMode(true);
                card24HoursRoot.addView(card24Hours.getView(), new FrameLayout.LayoutParams(ViewGroup
                        .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            card24HoursRoot.setVisibility(View.VISIBLE);
        } else {
            card24HoursRoot.setVisibility(View.GONE);
        }
    }

    /**
     * Restores placeholder content: every item and spacer visible with a dash, dashes for time,
     * level and value, the ring at half progress, and the ranking line hidden. It leaves
     * aqiHintView alone, so each caller clears the hint itself.
     */
    private void resetViews() {

        for (int i = 0; i < itemViews.size(); i++) {
            AirQualityIndicatorItemView itemView = itemViews.get(i);
            itemView.setVisibility(View.VISIBLE);
            itemView.setValue("-");
        }

        for (int i = 0; i < spaceViews.size(); i++) {
            spaceViews.get(i).setVisibility(View.VISIBLE);
        }

        updateTimeView.setText("- : -");
        aqiLevelView.setText("-");
        aqiValueView.setText("-");

        aqiProgressBarView.setProgress(50);

        rankDescView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        resetViews();
        aqiHintView.setText("");
        startProgressAnimation();
    }

    @Override
    public void hideLoading() {
        // Only stops the rotation; the views keep whatever the presenter shows next.
        stopProgressAnimation();
    }

    @Override
    public void showError() {
        resetViews();
        aqiHintView.setText("");
        stopProgressAnimation();
    }

    @Override
    public void showEmpty() {
        resetViews();
        aqiHintView.setText("");
        stopProgressAnimation();
    }

    /**
     * Clearing the field after returning the card keeps it from being handed back twice, such as
     * once on replacement and again in onDestroy.
     */
    private void removeDayCard() {
        if (dayCard != null) {
            cardManager.addCard(dayCard);
            dayCard = null;
        }
    }

    private void remove24HourCard() {
        if (card24Hours != null) {
            cardManager.addCard(card24Hours);
            card24Hours = null;
        }
    }

    @Override
    public void showBackground(int resourceId) {
        // The placeholder colour shows until the blurred image for resourceId is set.
        ImageOptions options = new ImageOptions()
                .setPlaceholderId(R.color.scene_no_pic);

        ImageUtil.withView((View) backgroundView)
                .blur(225)
                .applyOptions(options)
                .resource(resourceId)
                .intoView(backgroundView);
    }

    @Override
    public void showCityName(String cityName) {
        cityNameView.setText(cityName);
    }

    private void startProgressAnimation() {
        // The animation turns the ring about its own centre, one full turn every 1200 ms,
        // restarting until it is cleared.
        if (rotateAnimation == null) {
            rotateAnimation = new RotateAnimation(0.0f, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(false);
            rotateAnimation.setInterpolator(interpolator);
            rotateAnimation.setDuration(1200);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setRepeatMode(Animation.RESTART);
        }

        // Clearing first restarts the rotation from zero when loading begins again while the ring
        // is already spinning.
        aqiProgressBarView.clearAnimation();
        aqiProgressBarView.startAnimation(rotateAnimation);
    }

    private void stopProgressAnimation() {
        aqiProgressBarView.clearAnimation();
    }

    @OnClick(R.id.btnBack)
    void onBack() {
        finish();
    }

    @OnClick(R.id.btnShare)
    void onShare() {
        Analytics.submitEvent(getApplicationContext(), 7000029);

        List<View> excludeViews = new ArrayList<>();
        excludeViews.add(titleBarRootView);

        // The title bar is excluded from the captured bitmap, so the shared image is the screen
        // content without it.
        Bitmap bitmap = BitmapUtil.captureViewExcluding(this, root_layout, excludeViews);
        SharePopupWindow.show(root_layout, ShareContent.ofImage("", "", bitmap, true, 3));
    }
}

/*
 * Shows the multi-day temperature curve card and opens the weather detail screen from it. onAttach
 * inflates the layout only the first time, but initChart runs on every attach. initChart creates a
 * new SixDayTemperatureView over the curve container and installs a drag listener that reports the
 * first drag per city. setModel keeps the Items_Type_200 data, hands it to the chart and binds the
 * detail click. applyTheme recolors the card, and the chart too once data with a future forecast
 * is bound.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarContext;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.PageCacheUtil;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.UI.weather.view.SixDayTemperatureView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

/**
 * 多日天气折线图的显示
 */

public class MainDaysWeatherCard extends BaseMainCard {

    public SixDayTemperatureView temperatureView;
    View curveInfo;
    TextView title;
    ViewGroup container;
    HorizontalScrollView scrollView;
    View divider;
    public CalendarContext calendarContext = null;
    /**
     * Appended to the city code to form the PageCacheUtil key that marks the first drag on that
     * city's chart as already reported.
     */
    String touchKeySuffix = "hsv_touch_listen";
    protected CityWeatherPageResult.Response.Result.Items_Type_200 weatherData;

    @Override
    public void onAttach(Context ctx, ViewGroup parent) {
        super.onAttach(ctx, parent);
        // parent is kept as container and used as the inflate parent, which supplies layout params
        // without attaching.
        container = parent;

        if (rootView == null) {
            rootView = LayoutInflater.from(ctx).inflate(R.layout.curve_chart, this.container, false);
            title = (TextView) rootView.findViewById(R.id.card_title);
            curveInfo = rootView.findViewById(R.id.ll_curve_infoss_parent);
            divider = rootView.findViewById(R.id.viewLine);
            calendarContext = CalendarContext.getInstance(ctx);
        }

        // Runs on every attach, even when rootView was reused, so each attach replaces
        // temperatureView and reinstalls the drag listener.
        initChart();
    }

    private void bindDetailClick() {
        // Set on each setModel call that has forecast data.
        temperatureView.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked chart view carries its act string as tag. An empty or missing act
                // does nothing; otherwise WeatherDetailActivity starts with that act, between two
                // analytics events.
                final String act = (String) v.getTag();

                if (!TextUtils.isEmpty(act)) {
                    Analytics.submitEvent(v.getContext(), 7000017);
                    // Uses the card's stored context to start the detail screen, not the clicked
                    // view's.
                    Intent intent = new Intent(context, WeatherDetailActivity.class);
                    intent.putExtra("act", act);
                    context.startActivity(intent);

                    Analytics.submitEvent(context, 150402, "form days");
                }
            }
        });
    }

    /**
     * 初始化折线图
     */
    private void initChart() {
        View curveInfoParent = rootView.findViewById(R.id.ll_curve_infoss_parent);

        scrollView = (HorizontalScrollView) curveInfoParent.findViewById(R.id.ll_curve_infoss_parent);
        // Reports a drag at most once per city. The first ACTION_MOVE with a city code checks the
        // cached marker, and if it is absent writes "0" and reports. In every case it then removes
        // the listener, so later drags during this attach skip the check.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Reads weatherData, so setModel is expected to run before the first drag.
                if (MotionEvent.ACTION_MOVE == event.getAction() && !TextUtils.isEmpty(weatherData.cityCode)) {
                    // 防止重复
                    String html = PageCacheUtil.getPage(context, weatherData.cityCode + touchKeySuffix);
                    if (html == null || html.isEmpty()) {
                        PageCacheUtil.savePage(context, weatherData.cityCode + touchKeySuffix, "0"); //先写入标记，保证这个条件中的代码只执行一次。
                        Analytics.submitEvent(context, 140025);
                        Log.e("CCC", "WEATHER_15DAYS_ACTIONMOVE");
                    }
                    scrollView.setOnTouchListener(null);
                }
                // Returning false lets the scroll view still handle the touch and scroll normally.
                return false;
            }
        });

        // A new chart object is created on each call, so data must be bound again through setModel
        // after an attach.
        temperatureView = new SixDayTemperatureView(context, curveInfoParent);
    }

    /**
     * 对WeatherView的内容进行填充，以及组合元素
     *
     * @param items 包括信息元素的主类
     */
    @Override
    public void setModel(CityWeatherPageResult.Response.Result.Items items) {
        super.setModel(items);
        // The cast expects Items_Type_200; any other Items subtype throws ClassCastException.
        weatherData = (CityWeatherPageResult.Response.Result.Items_Type_200) items;

        // The chart is filled only when future exists and its string form is not empty; otherwise
        // the chart and its click are left as they were.
        if (weatherData.future != null && !weatherData.future.toString().equals("")) {
            temperatureView.setWeatherData(weatherData);
            bindDetailClick();
        }
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        rootView.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardBgColor()));
        divider.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardLineColor()));

        if (title != null) {
            title.setTextColor(Color.parseColor(config.getWeatherPage().getTextNormalColor()));
        }

        // Same guard as in setModel. weatherData must already be bound when the theme is applied.
        if (weatherData.future != null && !weatherData.future.toString().equals("")) {
            temperatureView.applyTheme(config);
        }
    }

}

/*
 * Hosts the multi-day weather curve in a horizontal scroller, drawn by WeatherDaysPanel. The
 * constructor inflates the layout and installs a one-shot touch listener that reports the first
 * horizontal drag once per city. bind gives the entity to the panel and wires item clicks to open
 * the detail screen. When the home screen's auto-click flag is set, bind also clicks the panel's
 * third button for the city that loadCityWeather returns first. cityCode is only known after bind,
 * so drags before then are not reported.
 */
package com.ralrazo.UI.weather.view.card;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.WeatherDaysPanel;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.UIWeatherHomeAty;
import com.ralrazo.UI.weather.WeatherPrefs;
import com.ralrazo.UI.weather.bean.DaysWeatherEntity;
import com.ralrazo.UI.weather.detail.WeatherDetailActivity;
import com.ralrazo.analytics.Analytics;

public class CurveChartCard extends BaseCard  {
    public WidgetDataManager controller = null;
    ViewGroup parent;
    View infoParent;
    public WeatherDaysPanel chartController;
    private Activity activity;
    private DaysWeatherEntity weatherEntity;
    HorizontalScrollView scrollView;
    /**
     * Added after cityCode to form the preference key, so each city is reported only once across
     * runs.
     */
    String touchListenKey = "hsv_touch_listen";
    public String cityCode;
    private String cityName;

    public CurveChartCard(Activity act, String cityName, ViewGroup parent) {
        this.activity = act;
        this.cityName = cityName;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        this.parent = parent;
        this.view = inflater.inflate(R.layout.curve_chart, this.parent, false);
        infoParent = view.findViewById(R.id.ll_curve_infoss_parent);
        controller = WidgetDataManager.getInstance(this.activity);
        setupScrollTouch();
    }

    // 绑定点击事件
    private void bindClickListener() {
        // The clicked view's tag carries the act value for the detail screen; an empty tag opens
        // nothing.
        chartController.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String act = (String) v.getTag();
                if (!TextUtils.isEmpty(act)) {
                    Intent intent = new Intent(activity, WeatherDetailActivity.class);
                    intent.putExtra("act", act);
                    intent.putExtra("city", cityName);
                    activity.startActivity(intent);
                    String id = "150402";
                    String label = "form days";
                    Analytics.submitEvent(activity, Integer.parseInt(id), label);
                }
            }
        });
    }

    @Override
    public void setMode(int mode) {
    }

    /**
     * The listener removes itself after the first move event that has a city code, so each card
     * checks the preference at most once. Saving "0" marks the city as reported, and returning
     * false lets the scroller still scroll.
     */
    private void setupScrollTouch() {
        infoParent = view.findViewById(R.id.ll_curve_infoss_parent);
        scrollView = (HorizontalScrollView) infoParent.findViewById(R.id.ll_curve_infoss_parent);
        scrollView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (MotionEvent.ACTION_MOVE == event.getAction() &&
                        cityCode!=null&&!cityCode.isEmpty()) {
                    String value = WeatherPrefs.load(activity, cityCode + touchListenKey);
                    if (value == null || value.isEmpty()) {
                        WeatherPrefs.save(activity, cityCode +touchListenKey, "0");
                        Analytics.submitEvent(activity, 140025);
                        Log.e("CCC", "WEATHER_15DAYS_ACTIONMOVE");
                    }
                    scrollView.setOnTouchListener(null);
                }
                return false;
            }
        });
        // The panel shares infoParent with the scroller lookup; bindClickListener needs it, so it
        // must be created here before any bind.
        chartController = new WeatherDaysPanel(activity, infoParent);
    }

    public void bind(DaysWeatherEntity weatherEntity, String cityCode) {
        this.weatherEntity = weatherEntity;
        this.cityCode = cityCode;
        // Returns before touching the panel when future is null or prints as an empty string.
        if (weatherEntity.future == null || weatherEntity.future.toString().equals("")) {
            return;
        }
        chartController.setWeather(this.weatherEntity);
        bindClickListener();
        Context context = CalendarApp.appContext;
        // The auto-click applies only to the first stored city, and clearing the flag makes it
        // happen once.
        CityWeatherInfo cityWeatherInfo = WidgetDataManager.getInstance(context).loadCityWeather(context, false).get(0);
        String cityCodeCurrent = cityWeatherInfo.getCityCode();
        if (UIWeatherHomeAty.autoClickDays && cityCode.equals(cityCodeCurrent)) {
            chartController.clickThirdButton();
            UIWeatherHomeAty.autoClickDays=false;
        }
    }
}

/*
 * Shows the 24-hour weather curve card, with the day's high and low temperatures beside it.
 * onAttach inflates and wires the views once, then on every attach fits the curve and temperature
 * column to the screen height. setModel resets the horizontal scroll to the start and binds
 * Items_Type_300 data, treating null as no data. Scroll changes are passed to the curve as an
 * offset. A touch on the curve reports an analytics event at most once per local day, using a day
 * stamp kept in ConfigHelper.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Ctrl.MyHorizontalScrollView;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.TwentyFourthWeatherCurve;
import com.ralrazo.Widget.pulltorefresh.ScrollChangeListener;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;
import com.nd.calendar.common.ConfigHelper;
import com.nd.calendar.common.SystemVal;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 二十四小时天气折线图
 */
public class MainTwentyFourthWeatherCard extends BaseMainCard implements ScrollChangeListener {
    private TwentyFourthWeatherCurve curve;
    private CityWeatherPageResult.Response.Result.Items_Type_300 weatherData;
    private TextView conditionView, highTempView, lowTempView, titleView;
    private View dividerLine, tempLayout;
    private MyHorizontalScrollView scrollView;
    private ConfigHelper configHelper;
    /**
     * Sent as the extra value of the daily-touch analytics event.
     */
    private String mType;

    @Override
    public void onAttach(Context ctx, ViewGroup parent) {
        super.onAttach(ctx, parent);
        if (rootView == null) {
            initViews(ctx, parent);
            // Holds the day stamp that recordDailyOpen reads and writes.
            configHelper = ConfigHelper.getInstance(ctx);
        }
        // Runs on every attach, not only the first, so the sizes follow the current screen.
        adjustCurveHeight();
    }

    /**
     * 对WeatherView的内容进行填充，以及组合元素
     *
     * @param itemViewType 卡片的数据
     */
    @Override
    public void setModel(CityWeatherPageResult.Response.Result.Items itemViewType) {
        super.setModel(itemViewType);

        if (scrollView != null) {
            // Both calls target the left edge, so new data is shown from its start.
            scrollView.scrollTo(0, 0);
            scrollView.smoothScrollTo(0, 0);
        }

        // A null item passes the cast. Each step below checks for it and clears or hides its view,
        // and the curve receives null as well.
        weatherData = (CityWeatherPageResult.Response.Result.Items_Type_300) itemViewType;
        if (weatherData != null && weatherData.temp != null) {
            // For high 30 and low 21 the views show "30°" and "21°".
            String temp = weatherData.temp.height + "°";
            String lowtemp = weatherData.temp.low + "°";
            highTempView.setText(temp);
            lowTempView.setText(lowtemp);
        } else {
            // Cleared so that values from earlier data do not remain on screen.
            highTempView.setText("");
            lowTempView.setText("");
        }
        curve.setData(weatherData);

        // 设置天气描述
        if (weatherData == null || TextUtils.isEmpty(weatherData.condition)) {
            conditionView.setVisibility(View.GONE);
        } else {
            conditionView.setText(weatherData.condition);
            conditionView.setVisibility(View.GONE);
        }

        // 设置预报描述
        if (weatherData != null && !TextUtils.isEmpty(weatherData.title)) {
            // The title row appears only when a non-empty title comes with the data.
            titleView.setText(weatherData.title);
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        // Replaces the drawable background set in initViews with the theme's card color;
        // parseColor throws for an unparseable string.
        rootView.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardBgColor()));
        int textColor = Color.parseColor(config.getWeatherPage().getTextNormalColor());
        titleView.setTextColor(textColor);
        highTempView.setTextColor(textColor);
        lowTempView.setTextColor(textColor);
        dividerLine.setBackgroundColor(Color.parseColor(config.getWeatherPage().getCardLineColor()));
        // The curve recolors itself from the same config.
        curve.applyTheme(config);
    }

    private void initViews(final Context ctx, ViewGroup parent) {
        rootView = LayoutInflater.from(ctx).inflate(R.layout.weather_twentyfourth, parent, false);
        curve = (TwentyFourthWeatherCurve) rootView.findViewById(R.id.twentyfourthWeatherCurve);
        dividerLine = rootView.findViewById(R.id.viewLine);
        tempLayout = rootView.findViewById(R.id.layoutTemp);
        highTempView = (TextView) rootView.findViewById(R.id.tvHeighTemp);
        lowTempView = (TextView) rootView.findViewById(R.id.tvLowTemp);
        // Default background until applyTheme sets the theme color.
        rootView.setBackgroundResource(R.drawable.weather_card_bg_color_new);
        conditionView = (TextView) rootView.findViewById(R.id.tv_weather_indroduct);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        scrollView = (MyHorizontalScrollView) rootView.findViewById(R.id.llCurve);
        scrollView.setHorizontalScrollBarEnabled(false);
        // Every touch event, not just the first, calls recordDailyOpen, which does the
        // once-per-day filtering. Returning false leaves scrolling to the scroll view.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                recordDailyOpen(ctx);
                return false;
            }
        });
        scrollView.setHorizontalScrollBarEnabled(false);
        // Scroll position changes arrive in onScrollChanged and are forwarded to the curve.
        scrollView.setScrollChangeListener(this);
        conditionView.setVisibility(View.GONE);
    }

    /**
     * 根据当前设备高度动态调整视图的高度
     */
    private void adjustCurveHeight() {
        // Compares the screen height with the space the card would need. That is a top space of
        // 95% of the screen width (plus the status bar on devices ConfigHelper reports as modern),
        // plus 127dp, plus the curve's minimum height. For a 1080 by 1920 screen at density 3 with
        // a 600px curve, 1026 + 381 + 600 = 2007 exceeds 1920. The curve then shrinks its icons to
        // 30dp and its temperature area to 50dp, and its new minimum height is used.
        int curveDefHeight = curve.getMinimumHeight();
        float topRatio = 0.95f;
        int statusBarHeight = (int) (ScreenUtil.getScreenWidth(context) * topRatio);
        statusBarHeight = ConfigHelper.isModernDevice() ? (statusBarHeight + SystemVal.statusBarHeight) : statusBarHeight;
        int bottomTabHeight = ScreenUtil.dpToPxWithSystemDensity(127);
        ScreenUtil.dpToPxWithSystemDensity(8);
        int screenHeight = ScreenUtil.getScreenHeight(context);
        if (screenHeight < (statusBarHeight + bottomTabHeight + curveDefHeight)) {               //屏幕高度小的情况
            curve.setIconWidth(ScreenUtil.dpToPxWithSystemDensity(30));
            curve.setTempHeight(ScreenUtil.dpToPxWithSystemDensity(50));
            curveDefHeight = curve.getMinimumHeight();
            // requestLayout lets the curve measure again with the smaller icon and temperature
            // sizes.
            curve.requestLayout();
        }
        ViewGroup.LayoutParams params = tempLayout.getLayoutParams();
        // The temperature column takes the curve's minimum height so the two line up.
        params.height = curveDefHeight;
        tempLayout.setLayoutParams(params);
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * 每天首次触摸折线图时上报一次统计
     */
    public void recordDailyOpen(Context context) {
        try {
            // Compares local midnight of now with the stored stamp. Only the first touch of a new
            // day writes the stamp and submits event 140019. Any exception is printed and
            // swallowed, so the touch handler carries on.
            long now = System.currentTimeMillis();
            //参数时间所在的当天0点的long值
            long today = truncateToDay(now);

            // With no stored stamp the default 0 differs from today's midnight, so the first touch
            // reports.
            long last = configHelper.getLong("isDoday", 0L);

            //如果当前时间所在的这一天的0点的时间值和上次记录的时间值不相等，则说明今天第一次触发
            if (today != last) {
                // The stamp is written before the event is submitted, so later touches the same
                // day are filtered out.
                configHelper.putLong("isDoday", today);

                Analytics.submitEvent(context, 140019, mType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 截取给定时间的整天部分
     *
     * @param now 要截取的时间
     * @return 一天开始的Unix时间戳（毫秒）
     */
    private long truncateToDay(long now) {
        // Formats the time as a yyyy-MM-dd string in the default time zone and parses it back,
        // which drops the time of day; for example, 15:30 local becomes 00:00 local of the same
        // day. If formatting or parsing fails, the input is returned unchanged.
        try {
            Date today = new Date(now);
            SimpleDateFormat singleForm = new SimpleDateFormat("yyyy-MM-dd");
            singleForm.setTimeZone(TimeZone.getDefault());
            String str = singleForm.format(today);
            Date date = singleForm.parse(str);
            return date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return now;
    }

    @Override
    public void onScrollChanged(View v, int l, int t, int oldl, int oldt) {
        if (curve != null) {
            // l is the new horizontal scroll position, passed on as the curve's offset.
            curve.setScrollOffset(l);
        }
    }
}

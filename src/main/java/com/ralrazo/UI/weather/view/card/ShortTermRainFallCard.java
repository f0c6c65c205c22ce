/*
 * Shows the short-term rainfall block. onAttach inflates the layout once, and setModel fills the
 * description and passes levels and precipitation to RainFallView. The whole card hides itself
 * when that view reports no data, and taps only send an analytics event.
 */
package com.ralrazo.UI.weather.view.card;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.UI.weather.view.RainFallView;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.request.CityWeatherPageRequest.CityWeatherPageResult;

public class ShortTermRainFallCard extends BaseMainCard implements View.OnClickListener {

    private TextView descriptionView;
    private RainFallView rainFallView;
    private TextPaint textPaint = new TextPaint();
    private int maxWidth = 0;

    @Override
    public void onAttach(Context context, ViewGroup parent) {
        super.onAttach(context, parent);
        if (rootView == null) {
            initViews(context, null);
        }
    }

    /**
     * The item must be an Items_Type_120, and onAttach must have run first, since the views are
     * only created there.
     */
    @Override
    public void setModel(CityWeatherPageResult.Response.Result.Items item) {
        super.setModel(item);
        CityWeatherPageResult.Response.Result.Items_Type_120 rainfall = (CityWeatherPageResult.Response.Result.Items_Type_120) item;

        descriptionView.setText(rainfall.description);
        rainFallView.setData(rainfall.levels, rainfall.precipitation);

        // card是否可见，根据是否有分钟级降雨
        rootView.setVisibility(rainFallView.hasData() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void applyTheme(ThemeConfig theme) {
        // do nothing
    }

    private void initViews(Context context, ViewGroup parent) {
        // Inflated with a null parent, so the layout's root layout params are not applied here;
        // the embedding card adds the view to its own container afterwards.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_weather_rainfall, parent, false);
        descriptionView = (TextView) rootView.findViewById(R.id.tvDescription);
        rainFallView = (RainFallView) rootView.findViewById(R.id.rainFallView);

        rootView.setOnClickListener(this);

        textPaint.setTextSize(descriptionView.getTextSize());
        maxWidth = ScreenUtil.dpToPxWithSystemDensity(220.0F);
    }


    @Override
    public void onClick(View v) {
        Analytics.submitEvent(v.getContext(), 7000015);
    }
}

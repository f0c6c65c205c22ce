/*
 * Inflates a weather row into this LinearLayout, binds its icon and its low and high temperature
 * views with ButterKnife, and sets all three in one call. The constructors chain to the
 * three-argument form, so inflation and binding run once per instance, before any caller can use
 * setWeatherInfo.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrazo.UI.R;

public class CityWeatherItemView extends LinearLayout{

    @BindView(R.id.iv_weather)
    ImageView weatherIconView;
    @BindView(R.id.tv_low_temperature)
    TextView lowTemperatureView;
    @BindView(R.id.tv_high_temperature)
    TextView hightTemperatureView;

    public CityWeatherItemView(Context context) {
        this(context,null);
    }

    public CityWeatherItemView(Context context,
                               @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityWeatherItemView(Context context,
                               @Nullable AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation into this must come before bind, since bind finds the child views by id inside
     * this layout.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_weather_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Passing -1 as the icon leaves the current image unchanged while both temperature texts are
     * still replaced, e.g. (-1, "12", "20") updates only the numbers.
     */
    public void setWeatherInfo(@DrawableRes int weatherIcon,
                               String lowTemperature,
                               String highTemperature) {
        if (weatherIcon != -1) {
            weatherIconView.setImageResource(weatherIcon);
        }
        lowTemperatureView.setText(lowTemperature);
        hightTemperatureView.setText(highTemperature);
    }
}

/*
 * Inflates a small day header into this FrameLayout, binds its week and day text views with
 * ButterKnife, and lets callers fill in both texts together.
 */
package com.ralrazo.UI.weather.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrazo.UI.R;

public class CityHeaderDayItemView extends FrameLayout {

    @BindView(R.id.tv_week)
    TextView weekView;
    @BindView(R.id.tv_day)
    TextView dayView;

    /**
     * Each shorter constructor delegates down to the three-argument one, so initView runs once
     * whichever is used.
     */
    public CityHeaderDayItemView(@NonNull Context context) {
        this(context, null);
    }

    public CityHeaderDayItemView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CityHeaderDayItemView(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflating with this as the root attaches the children first, which bind needs because it
     * looks up tv_week and tv_day inside this view.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_city_weather_day_item, this);
        ButterKnife.bind(this);
    }

    /**
     * Only valid after initView has bound both fields; the strings are shown as given.
     */
    public void setWeekAndDay(String week, String day) {
        weekView.setText(week);
        dayView.setText(day);
    }
}

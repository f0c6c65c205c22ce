/*
 * Shows a multi-day air-quality card with a title, an optional description, a row of day cells and
 * a curve. bind rebuilds the row from scratch with one inflated cell per item. It then calls
 * bindDay for each cell and finally hands the whole list to the curve. bindDay finds cells by
 * index and tells the curve which column is yesterday, so the cells must exist before it runs.
 */
package com.ralrazo.UI.weather.view.card;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.Control.WidgetDataManager;
import com.ralrazo.Ctrl.AqiCurveView;
import com.ralrazo.Ctrl.WeatherDaysPanel;
import com.ralrazo.UI.R;
import com.ralrazo.UI.weather.bean.DaysAqiEntity;
import com.ralrazo.ComFun.ScreenUtil;

import java.util.List;

public class AqiCard extends BaseCard {
    public WidgetDataManager controller = null;
    ViewGroup parent;
    private Activity activity;
    private TextView titleView, descView;
    private ViewGroup dayContainer;
    private AqiCurveView curveView;

    public AqiCard(Activity act, ViewGroup parent) {
        this.activity = act;
        LayoutInflater inflater = LayoutInflater.from(this.activity);
        this.parent = parent;
        this.view = inflater.inflate(R.layout.weather_card_aqi, this.parent, false);
        curveView = (AqiCurveView) view.findViewById(R.id.viewAqi);
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        descView = (TextView) view.findViewById(R.id.tvDescription);
        dayContainer = (ViewGroup) view.findViewById(R.id.layoutDay);
        controller = WidgetDataManager.getInstance(this.activity);
    }

    @Override
    public void setMode(int mode) {
    }

    /**
     * A null entity clears the title, hides the description and empties the row and curve.
     */
    public void bind(DaysAqiEntity aqiObj) {
        String title = null;
        String description = null;
        if (aqiObj != null) {
            title = aqiObj.title;
            description = aqiObj.description;
        }
        titleView.setText(title);
        if (!TextUtils.isEmpty(description)) {
            descView.setText(description);
            descView.setVisibility(View.VISIBLE);
        } else {
            descView.setVisibility(View.GONE);
        }
        List<DaysAqiEntity.AQI_Item> aqiList = aqiObj != null ? aqiObj.items : null;

        // 动态添加/删除条目
        int width = ScreenUtil.getScreenWidth(activity) - (int) activity.getResources().getDimension(R.dimen.text_size_12) * 2;
        width = width / 6;
        // Cleared first so that binding again does not append a second set of cells.
        dayContainer.removeAllViews();
        int count = aqiList == null ? 0 : aqiList.size();
        for (int i = 0; i < count; i++) {
            View childView = LayoutInflater.from(activity).inflate(R.layout.item_aqi_days, dayContainer, false);
            dayContainer.addView(childView);
            // The cast needs dayContainer to be a LinearLayout, since the children take their
            // params type from it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) childView.getLayoutParams();
            params.width = width;
            childView.setLayoutParams(params);
        }
        // 绑定至日条目
        count = aqiList == null ? 0 : aqiList.size();
        // Filled in a second pass, after every cell has been added, because bindDay looks cells up
        // by child index.
        for (int i = 0; i < count; i++) {
            DaysAqiEntity.AQI_Item item = aqiList == null || i >= aqiList.size() ? null
                    : aqiList.get(i);
            bindDay(i, item);
        }
        curveView.setData(aqiList);
    }

    /**
     * Indexes outside the current children are ignored. A 10-character date such as yyyy-MM-dd is
     * cut to its last five characters (MM-dd) for the date label.
     */
    public void bindDay(int index, DaysAqiEntity.AQI_Item item) {
        if (index < 0 || index >= dayContainer.getChildCount()) {
            return;
        }
        View itemView = dayContainer.getChildAt(index);
        TextView labelDay = (TextView) itemView.findViewById(R.id.tvDay);
        TextView labelDate = (TextView) itemView.findViewById(R.id.tvDate);
        TextView labelAqi = (TextView) itemView.findViewById(R.id.tvAqi);
        String day = null;
        String dateName = null;
        String aqi = null;
        String title = null;
        if (item != null) {
            dateName = WeatherDaysPanel.formatRelativeDay(item.date, item.dateName);
            day = item.date;
            if (day.length() == 10) {
                day = day.substring(5);
            }
            dateName = dateName.replace("-", "/");
            aqi = item.color;
            title = item.title;
        }
        // item.color is a color string and sets the AQI label's text color.
        int color = Color.parseColor(aqi);
        int colorTiny = activity.getResources().getColor(R.color.news_item_text_color_hint_new);
        int color2 = activity.getResources().getColor(R.color.news_item_text_color_right_new);
        // The yesterday label gets the muted hint color and marks its index on the curve; every
        // other day gets the normal right-side color.
        if ("昨天".equals(dateName)) {
            curveView.setYesterdayPos(index);
            labelDay.setTextColor(colorTiny);
            labelDate.setTextColor(colorTiny);
        } else {
            labelDay.setTextColor(color2);
            labelDate.setTextColor(color2);
        }
        labelDay.setText(dateName);
        labelDate.setText(day);
        labelAqi.setText(title);
        labelAqi.setTextColor(color);
    }
}

/*
 * Supplies the pull-to-refresh header for the weather page, inflating main_scroll_header once in
 * the constructor. showLoading shows a loading text and records the time. When onStateChanged
 * reports state 1, it shows a "上次更新" tip with the time elapsed since the last load. That time
 * lives only in this object, so the tip is empty until showLoading has run once.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.customeview.PullHeader;
import com.nd.calendar.util.CalendarUtils;

public class WeatherHeaderView implements PullHeader {
    String TAG = "TESTX";
    private Context context;
    private TextView tipText;
    private ImageView refreshImage;
    private View headerView;
    private long lastUpdateTime;

    public WeatherHeaderView(Context ctx) {
        context = ctx;
        this.inflateView();
    }

    /**
     * inflate heaer view layout Main_scroll_header.xml
     */
    private void inflateView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.main_scroll_header, null);
        this.bindViews();
    }

    public void bindViews() {
        tipText = (TextView) headerView.findViewById(R.id.refresh_tip);
        refreshImage = (ImageView) headerView.findViewById(R.id.refresh_img);
        refreshImage.setImageResource(R.drawable.refresh_sun);
    }

    @Override
    public View getView() {
        return headerView;
    }

    @Override
    public int getHeight() {
        // A fixed 80 dp header height, converted to pixels for the current screen.
        return CalendarUtils.contextDpToPx(context, 80.0F);
    }

    @Override
    public void onStateChanged(int state, boolean _hasArrowed) {
        // Other states leave the tip text as it was.
        if (state == 1) {
            tipText.setText("上次更新 " + formatLastUpdate());
        }
    }

    @Override
    public void showLoading() {
        // Records when loading started, which formatLastUpdate measures from.
        lastUpdateTime = System.currentTimeMillis();
        tipText.setText("加载中...");
    }

    private String formatLastUpdate() {
        String result;
        long delta;
        result = "";
        // Zero means no load yet, which gives an empty string. Otherwise the largest whole unit is
        // chosen, e.g. 150000 ms gives "2分钟前" and 7200000 ms gives "2小时前".
        if (this.lastUpdateTime > 0) {
            delta = System.currentTimeMillis() - this.lastUpdateTime;
            if (delta < (60 * 1000)) {
                result = "刚刚";
            } else if (delta < (3600 * 1000)) {
                result = ((int) (delta / (60 * 1000))) + "分钟前";
            } else if (delta < (24 * 3600 * 1000)) {
                result = ((int) (delta / (3600 * 1000))) + "小时前";
            } else {
                result = ((int) (delta / (24 * 3600 * 1000))) + "天前";
            }
        }
        return result;
    }

}

/*
 * Supplies the header view for a pull-down refresh control and updates its status text.
 * scrollToOffset with 1 shows a last-update label, refresh shows a loading label, and release
 * shows "just now" and records the time. formatLastUpdate turns the time since the last release
 * into a relative label.
 */
package com.ralrazo.UI.weather;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.UI.R;
import com.ralrazo.scenelib.customeview.IPullDownElastic;
import com.nd.calendar.util.ComfunHelp;

public class RefreshHeader implements IPullDownElastic {

    String logTag;
    private Context context;
    private ImageView iconView;
    private TextView statusText;
    private View headerView;
    private long lastUpdateTime;

    public RefreshHeader(Context ctx) {
        context = ctx;
        headerView = LayoutInflater.from(context).inflate(R.layout.main_scroll_header, null);
        statusText = (TextView) headerView.findViewById(R.id.refresh_tip);
        iconView = (ImageView) headerView.findViewById(R.id.refresh_img);
    }

    @Override
    public View getHeaderView() {
        return headerView;
    }

    @Override
    public int getPullState() {
        // Returns a fixed 80 dp, converted to pixels for this context.
        return ComfunHelp.dipToPx(this.context, 80.0F);
    }

    @Override
    public void scrollToOffset(int scrollHeight, boolean last) {
        // Only an offset of exactly 1 refreshes the label; other values leave it unchanged.
        if (scrollHeight == 1) {
            String time = formatLastUpdate();
            statusText.setText("上次更新 " + time);
        }
    }

    //刷新
    @Override
    public void refresh() {
        statusText.setText("加载中...");

    }

    @Override
    public void release() {
        iconView.setImageResource(R.drawable.refresh_sun);
        statusText.setText("上次更新 " + "刚刚");
        // This timestamp is what formatLastUpdate measures from.
        lastUpdateTime = System.currentTimeMillis();

        Log.e(logTag, "onComplete ");
    }

    /**
     * Before any release the time is 0 and the label is empty. Otherwise the division truncates,
     * e.g. 150000 ms gives 2 minutes and 5400000 ms gives 1 hour.
     */
    private String formatLastUpdate() {
        String time = "";
        if (lastUpdateTime > 0) {

            long diff = System.currentTimeMillis() - lastUpdateTime;
            if (diff < 60 * 1000) {
                time = "刚刚";
            } else if (diff < 60 * 60 * 1000) {
                int minutes = (int) (diff / (60 * 1000));
                time = minutes + "分钟前";
            } else if (diff < 24 * 60 * 60 * 1000) {
                int hours = (int) (diff / (60 * 60 * 1000));
                time = hours + "小时前";
            } else {
                int days = (int) (diff / (24 * 60 * 60 * 1000));
                time = days + "天前";
            }
        }
        return time;
    }
}

// Stand-in for SmartRefreshLayout's ClassicsHeader: a pull-down header with a title, an arrow and the last update time.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalClassics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ClassicsHeader extends InternalClassics implements RefreshHeader {
    /** Preference key under which the last update time is kept. */
    protected String j;
    /** Time of the last finished refresh. */
    protected Date k;
    /** The line with the last update time. */
    protected TextView l;
    protected SharedPreferences m;
    /** Title while released past the refresh height. */
    protected String s = "释放立即刷新";
    /** Text put before the last update time. */
    protected String v = "上次更新 ";
    protected String textPulling = "下拉可以刷新";
    protected String textRefreshing = "正在刷新...";
    protected String textFinish = "刷新完成";

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        l = new TextView(context);
        l.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        l.setTextColor(0xff7c7c7c);
        textColumn.addView(l, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        titleView.setText(textPulling);
        j = "LastUpdateTime." + context.getClass().getName();
        if (!isInEditMode()) {
            m = context.getSharedPreferences("ClassicsHeader", Context.MODE_PRIVATE);
            long time = m.getLong(j, 0);
            if (time > 0) {
                b(new Date(time));
            }
        }
    }

    /** Sets the colour of the texts. */
    public ClassicsHeader b(int color) {
        c(color);
        return this;
    }

    /** Shows and keeps the time of the last update; null hides the line. */
    public ClassicsHeader b(Date date) {
        k = date;
        if (date == null) {
            l.setText("");
            return this;
        }
        l.setText(v + new SimpleDateFormat("M-d HH:mm", Locale.CHINA).format(date));
        if (m != null && !isInEditMode()) {
            m.edit().putLong(j, date.getTime()).apply();
        }
        return this;
    }

    @Override
    public void a(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case None:
            case PullDownToRefresh:
            case PullDownCanceled:
                titleView.setText(textPulling);
                showArrow(true, false);
                break;
            case ReleaseToRefresh:
                titleView.setText(s);
                showArrow(true, true);
                break;
            case Refreshing:
                titleView.setText(textRefreshing);
                showArrow(false, false);
                break;
            case RefreshFinish:
                titleView.setText(textFinish);
                showArrow(true, false);
                b(new Date());
                break;
            default:
                break;
        }
    }
}

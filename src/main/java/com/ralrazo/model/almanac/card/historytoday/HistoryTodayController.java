/*
 * Drives the history-today section of an existing view. bind attaches it to the inflated layout,
 * update stores a result and schedules a rebuild, and refresh clears and refills a vertical list
 * with one title row and one row per item. A row tap passes the item's act to the delegate, and
 * the more link calls onMoreClick. The theme colors are kept in fields so that rows built later
 * get the same colors. bind must run before any other call, since getView and getContext read
 * rootView.
 */
package com.ralrazo.model.almanac.card.historytoday;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.request.HistoryTodayRequest.HistoryTodayResult;
import com.peltaren.calendar.util.UiKit;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史上的今天
 */
public class HistoryTodayController implements View.OnClickListener {

    private LinearLayout historyLayout;
    private View rootView;
    private View dividerView;

    /**
     * Holds the content text views of the current rows, so a theme change can recolor them without
     * a rebuild.
     */
    private List<TextView> itemViews = new ArrayList<>();

    private TextView titleView;
    private TextView moreView;
    private String dateTitle;

    private HistoryTodayResult result;
    private HistoryTodayControllerDelegate delegate;
    private int titleColor;
    private int textColor;


    /**
     * A single Runnable instance lets postRefresh remove a pending refresh before posting a new
     * one.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public Context getContext() {
        return rootView.getContext();

    }

    public View getView() {
        return rootView;
    }

    public void bind(View rootView) {
        this.rootView = rootView;
        this.moreView = (TextView) rootView.findViewById(R.id.tv_more);
        this.dividerView = rootView.findViewById(R.id.vLine);
        this.historyLayout = (LinearLayout) rootView.findViewById(R.id.history);

        refresh();

        this.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null) {
                    delegate.onMoreClick();
                }
            }
        });
    }

    public void hide() {
        getView().setVisibility(View.GONE);
    }

    public void update(DateInfo dateInfo, HistoryTodayResult result) {
        if (result == null || result.response == null || result.response.result == null
                || result.response.result.items == null || result.response.result.items.isEmpty()) {
            hide();
            this.result = null;
        } else {
            // Results are compared by identity, so passing the same object again does not rebuild;
            // a new object with equal content does.
            if (this.result != result) {
                this.result = result;
                dateTitle = String.format("历史上的%1$d月%2$d日发生了什么", dateInfo.month, dateInfo.day);
                postRefresh();
            }
        }
    }

    /**
     * Removing and then posting collapses several updates made close together into one refresh,
     * which reads the latest result and title.
     */
    private void postRefresh() {
        UiKit.removeCallbacks(refreshTask);
        UiKit.post(refreshTask);
    }

    public void refresh() {
        getView().setVisibility(this.result == null ? View.GONE : View.VISIBLE);
        historyLayout.removeAllViews();
        itemViews.clear();

        // The title view is reused across refreshes, and Android's addView throws if a child still
        // has a parent, so it is detached first.
        if (titleView != null && titleView.getParent() != null) {
            ((ViewGroup) titleView.getParent()).removeView(titleView);
        }

        if (this.result != null) {
            buildItems();
        }
    }

    private void buildItems() {

        LayoutInflater inflater = LayoutInflater.from(this.getContext());
        if (titleView == null) {
            // The title is inflated once without a parent; the params passed to addView below give
            // it full width and wrapped height.
            titleView = (TextView) inflater.inflate(R.layout.almanac_card_history_today_title, null);
        }
        titleView.setText(dateTitle);
        historyLayout.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        for (HistoryTodayResult.Response.Result.Items content : result.response.result.items) {
            View view = inflater.inflate(R.layout.almanac_card_history_today_group, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvYear);
            TextView tvContent = (TextView) view.findViewById(R.id.tag_history_item);
            tvTitle.setText(String.format("%1$s年", content.year));
            tvContent.setText(content.title);
            historyLayout.addView(view);
            view.setOnClickListener(this);
            // The row keeps its item under this tag key, and onClick reads it back to find the act
            // to pass on.
            view.setTag(R.id.tag_history_item, content);
            itemViews.add(tvContent);
        }

        applyTextColors();
    }

    @Override
    public void onClick(View v) {
        // Any failure while reading the tag or calling the delegate is printed and swallowed, so
        // it never leaves the click handler.
        try {

            HistoryTodayResult.Response.Result.Items item = (HistoryTodayResult.Response.Result.Items) v.getTag(R.id.tag_history_item);
            if (delegate != null) {
                delegate.onTagClick(item.act);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDelegate(HistoryTodayControllerDelegate delegate) {
        this.delegate = delegate;
    }

    public void applyTheme(ThemeConfig themeConfig) {
        dividerView.setBackgroundColor(Color.parseColor(themeConfig.almanacPage.splitLineColor));
        // Both colors come from the theme but go to different views: titleColor to the title row,
        // textColor to the more link and the row contents.
        this.titleColor = Color.parseColor(themeConfig.almanacPage.normalTextColor);
        this.textColor = Color.parseColor(themeConfig.almanacPage.normalTextColor2);

        moreView.setTextColor(this.textColor);

        applyTextColors();
    }

    private void applyTextColors() {
        // This runs after each rebuild and after each theme change, so whichever of the two comes
        // second sets the final colors.
        if (titleView != null) {
            titleView.setTextColor(titleColor);
        }

        for (TextView item : itemViews) {
            item.setTextColor(textColor);
        }

    }
}

/*
 * Shows a divider line alongside an ad container: AlmanacAdCard fills the container, and a layout
 * listener copies the container's visibility onto the divider so the line shows only while the
 * container does.
 */
package com.ralrazo.UI.homecard;

import android.view.View;
import android.widget.LinearLayout;

import com.ralrazo.UI.R;
import com.ralrazo.almanac.card.AlmanacAdCard;
import com.nd.calendar.config.CalendarConstants;

public class LineHolder extends BaseHolder<String> implements View.OnLayoutChangeListener {
    private LinearLayout lineLayout;
    private View lineView;
    private AlmanacAdCard binder = new AlmanacAdCard();

    public LineHolder(View view) {
        super(view);

        lineLayout = (LinearLayout) view.findViewById(R.id.ad);
        lineView = view.findViewById(R.id.view_line);

        binder.setContainer(lineLayout, 2);
        lineLayout.addOnLayoutChangeListener(this);
    }

    public void bindData(String key) {
        binder.loadAdHtml(key);
    }

    /**
     * Loads the ad keyed by the default label constant.
     */
    public void bindDefault() {
        bindData(CalendarConstants.DefaultStrings.label);
    }

    public void release() {
        if (binder != null) {
            binder.isAdDisplayed();
        }
    }

    /**
     * Runs on every layout pass of the container, so visibility changes made by the binder reach
     * the divider on the next layout.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //广告加载就显示分割线
        lineView.setVisibility(lineLayout.getVisibility());
    }

}

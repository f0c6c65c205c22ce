/*
 * Shows a daily health tip card that loads its content over the network and opens a link when
 * tapped. setModel passes the card itself, as a HealthDailyView, to HealthDailyData.load. That
 * call invokes showLoading before the request, and then showContent or hide once the result
 * arrives. fetchUrl is the state shared between those callbacks and the click handler: it is
 * cleared while loading and set only when content arrives, so taps do nothing until then.
 */
package com.ralrazo.model.almanac.card;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralrazo.ComFun.ScreenUtil;
import com.ralrazo.Control.JumpUrlControl;
import com.ralrazo.UI.R;
import com.ralrazo.UI.theme.ThemeConfig;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.model.almanac.AlmanacBaseCard;
import com.ralrazo.request.AlmanacAndFortuneRequest.AlmanacAndFortuneResult;
import com.pnikosis.materialishprogress.ProgressWheel;

public class HealthDailyCard extends AlmanacBaseCard implements View.OnClickListener, HealthDailyData.HealthDailyView {

    private TextView contentView;
    private TextView titleView;
    private TextView cardTitleView;
    private ProgressWheel loadingWheel;
    private ViewGroup contentContainer;
    private TextView checkView;
    private ViewGroup cardCoverLayout;
    private String fetchUrl;


    @Override
    public void onAttach(Context context, ViewGroup parentView) {
        super.onAttach(context, parentView);
        initViews(parentView);
    }

    private void initViews(ViewGroup parent) {
        // Unlike the other cards, the layout is inflated on every attach with no rootView check,
        // so each attach builds fresh views.
        rootView = LayoutInflater.from(context).inflate(R.layout.hl_health_daily, parent, false);
        cardCoverLayout = (ViewGroup) rootView.findViewById(R.id.fl_health_card_coot);
        cardTitleView = (TextView) rootView.findViewById(R.id.tv_health_card_title);
        // The content and title ids come from the cn.jzvd R class, not from the app's own R.
        contentView = (TextView) rootView.findViewById(cn.jzvd.R.id.tv_content);
        titleView = (TextView) rootView.findViewById(cn.jzvd.R.id.tv_title);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.ll_content_container);
        loadingWheel = (ProgressWheel) rootView.findViewById(R.id.pw_loading);
        checkView = (TextView) rootView.findViewById(R.id.tv_check);
        contentContainer.setOnClickListener(this);
    }

    @Override
    public void onVisible() {
        super.onVisible();
    }

    @Override
    public void setModel(AlmanacAndFortuneResult.Response.Result.Almanacitems data) {
        super.setModel(data);
        HealthDailyData healthDailyData = (HealthDailyData) data;
        healthDailyData.load(HealthDailyCard.this);
        // Left and right padding are kept, while top and bottom padding take the values of getDay
        // and getCurrentDay from the data.
        cardCoverLayout.setPadding(cardCoverLayout.getPaddingLeft(), healthDailyData.getDay(),cardCoverLayout.getPaddingRight(),healthDailyData.getCurrentDay());
    }

    @Override
    public void applyTheme(ThemeConfig config) {
        super.applyTheme(config);
        // Returns before any recoloring when the theme has no almanac page section. Empty text
        // colors further down are also skipped.
        if (config.almanacPage == null) {
            return;
        }
        if (config.almanacPage.healthDailyCard != null) {
            Drawable bg = contentContainer.getBackground();
            // A GradientDrawable keeps its shape and gets the solid color plus a 1 dp stroke. Any
            // other background is replaced by a flat color with no stroke.
            if (bg instanceof GradientDrawable) {
                ((GradientDrawable) bg).setColor(Color.parseColor(config.almanacPage.healthDailyCard.bgSolidColor));
                ((GradientDrawable) bg).setStroke(ScreenUtil.dpToPxWithSystemDensity(1.0F), Color.parseColor(config.almanacPage.healthDailyCard.bgStrokeColor));
            } else {
                contentContainer.setBackgroundColor(Color.parseColor(config.almanacPage.healthDailyCard.bgSolidColor));
            }
        }
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor)) {
            titleView.setTextColor(Color.parseColor(config.almanacPage.normalTextColor));
        }
        if (!TextUtils.isEmpty(config.almanacPage.normalTextColor2)) {
            contentView.setTextColor(Color.parseColor(config.almanacPage.normalTextColor2));
        }
    }

    @Override
    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        fetchUrl = null;
        // Only a visible card switches to the spinner, so a card that hide set to GONE stays gone
        // until showContent makes it visible again.
        if (rootView.getVisibility() == View.VISIBLE) {
            loadingWheel.setVisibility(View.VISIBLE);
            checkView.setVisibility(View.INVISIBLE);
            cardTitleView.setVisibility(View.INVISIBLE);
            contentView.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showContent(String subTitle, String title, String description, String fetchUrl) {
        // Makes the root visible as well, which undoes an earlier hide.
        rootView.setVisibility(View.VISIBLE);
        checkView.setVisibility(View.VISIBLE);
        cardTitleView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        loadingWheel.setVisibility(View.INVISIBLE);
        cardTitleView.setText(subTitle);
        titleView.setText(title);
        contentView.setText(description);
        this.fetchUrl = fetchUrl;
    }

    @Override
    public void onClick(View v) {
        // A null or empty fetchUrl, as during loading, makes the tap do nothing; a null intent
        // from getJumpIntent is also ignored.
        if (!TextUtils.isEmpty(fetchUrl)) {
            Analytics.submitEvent(context, 163019);
            Intent intent = JumpUrlControl.getJumpIntent(context, fetchUrl);
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}
